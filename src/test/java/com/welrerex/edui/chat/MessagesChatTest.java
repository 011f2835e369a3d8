/*
 * Exercises one-to-one and group messaging end to end on one simulated device, with test users
 * taking turns through the shared as() helper, which logs out the current user and drops the
 * screens they started before logging the next one in. Each test makes users, and for the group
 * test an activity with members, through backend calls. It then drives the real screens: opening a
 * chat from a profile, a group list or the Messages tab, sending with send(), and reading rows
 * back as joined text. The first test switches between the two users so that each side's row,
 * unread count and history are checked after the other writes.
 */
package com.welrerex.edui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.ui.contact.DiscussGroupActivity;
import com.welrerex.edui.ui.contact.DuifriendsListActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessagesChatTest extends MessagesTestCase {

	@Test
	public void chatWithAnotherUserFromTheirProfile() {
		newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		MainActivity me = as("13800000001");
		// The profile screen is built directly with the other user's id, so "user_id" is the only
		// input it gets.
		SeeInformationActivity profile = Robolectric.buildActivity(SeeInformationActivity.class,
				new Intent().putExtra("user_id", li)).setup().get();
		// The profile loads asynchronously; the title turning to 李四 shows its data arrived before
		// the chat entry is tapped.
		waitFor(() -> "李四".equals(((TextView) profile.findViewById(R.id.tv_top_menu_title)).getText().toString()));
		profile.findViewById(R.id.ll_activity_person_edit_information_chat).performClick();
		// nextStarted() takes the intent the chat entry fired, and start() brings ChatActivity up
		// with it.
		ChatActivity chat = start(ChatActivity.class, nextStarted());
		assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_top_menu_title)).getText().toString());
		send(chat, "周末去爬山吗");
		// Own messages are labelled 我, so "我\n" followed by the text means the message was listed
		// as sent by the logged-in user.
		assertTrue(texts(chat).contains("我\n周末去爬山吗"));
		// An empty input box shows the text was cleared after the send succeeded.
		assertEquals("", ((TextView) chat.findViewById(R.id.et_chat_content)).getText().toString());
		// not answered yet: the Messages tab and the chat it opens name 李四
		ListView mine = messagesTab(me);
		// The row's text is passed as the assertion message so a failure shows what the row held.
		assertTrue(row(mine, 1), row(mine, 1).contains("李四\n"));
		mine.performItemClick(null, 1, 1);
		assertEquals("李四", ((TextView) start(ChatActivity.class, nextStarted()).findViewById(R.id.tv_top_menu_title)).getText().toString());

		// Switching to 李四 through as() ends 张三's session, so the checks that follow see the
		// receiver's side.
		MainActivity main = as("13800000002");
		ListView lv = messagesTab(main);
		// the assistant's notice of the profile visit and the message
		assertEquals("消息(2)", title(lv));
		String row = row(lv, 1);
		// "张三\n1\n" expects the sender's name followed by an unread count of 1 for this
		// conversation.
		assertTrue(row, row.contains("张三\n1\n") && row.contains("周末去爬山吗"));
		lv.performItemClick(null, 1, 1);
		ChatActivity answer = start(ChatActivity.class, nextStarted());
		assertEquals("张三", ((TextView) answer.findViewById(R.id.tv_top_menu_title)).getText().toString());
		assertTrue(texts(answer).contains("张三\n周末去爬山吗"));
		// This reply is what 张三 must find as unread after the switch back.
		send(answer, "好啊");

		main = as("13800000001");
		lv = messagesTab(main);
		row = row(lv, 1);
		assertTrue(row, row.contains("李四\n1\n") && row.contains("好啊"));
		lv.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		// The Messages tab passes the other party's id under "userId", the same extra the
		// refused-message test uses to open a chat directly.
		assertEquals(li, intent.getStringExtra("userId"));
		// Both messages appear in order: the own one labelled 我 first, then 李四's reply.
		assertTrue(texts(start(ChatActivity.class, intent)).contains("我\n周末去爬山吗\n李四\n好啊"));
	}

	@Test
	public void groupChatReachesEveryMember() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		String wang = newUser("13800000003", PWD, "王五");
		// The returned value is the activity id; its discussion group's id is "g" followed by this
		// id, as checked in the loop.
		String activityId = newActivity(zhang, "周末爬山");
		call("JoinActivityCommand", "{\"UserId\":\"" + li + "\",\"ActivityId\":\"" + activityId + "\"}");
		call("JoinActivityCommand", "{\"UserId\":\"" + wang + "\",\"ActivityId\":\"" + activityId + "\"}");

		as("13800000001");
		DiscussGroupActivity groups = start(DiscussGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiscussGroupActivity.class));
		ListView list = (ListView) groups.findViewById(R.id.lv_discuss_group);
		// The list is ready once the adapter holds more items than its headers and footers
		// together, meaning at least one group loaded.
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position getHeaderViewsCount() is the first real group row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ChatActivity chat = start(ChatActivity.class, nextStarted());
		assertTrue(texts(chat).contains("周末爬山"));
		send(chat, "明早八点集合");

		// Each member is checked in turn; as() logs out the previous one first.
		for (String mobile : new String[] { "13800000002", "13800000003" }) {
			MainActivity main = as(mobile);
			ListView lv = messagesTab(main);
			String row = row(lv, 1);
			assertTrue(row, row.contains("周末爬山\n1\n") && row.contains("明早八点集合"));
			lv.performItemClick(null, 1, 1);
			Intent intent = nextStarted();
			// chatType 2 marks a group chat, the same value the organiser's group list sends.
			assertEquals(2, intent.getIntExtra("chatType", 0));
			assertEquals("g" + activityId, intent.getStringExtra("groupId"));
			ChatActivity chat2 = start(ChatActivity.class, intent);
			assertTrue(texts(chat2).contains("张三\n明早八点集合"));
			// its members, as from the Contact tab's 讨论组
			chat2.findViewById(R.id.ll_top_menu_right).performClick();
			DuifriendsListActivity members = start(DuifriendsListActivity.class, nextStarted());
			// The member list is keyed by the plain activity id, without the "g" prefix.
			assertEquals(activityId, members.getIntent().getStringExtra("ActivityID"));
			ListView memberList = (ListView) members.findViewById(R.id.lv_duifrieds_list);
			waitFor(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() > memberList.getHeaderViewsCount() + memberList.getFooterViewsCount());
		}
	}

	@Test
	public void aRefusedMessageStaysInTheBoxAndEmptyTextIsNotSent() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		// 李四 defriends 张三, so 张三's messages to 李四 are refused.
		call("defriendcommand", "{\"userid\":\"" + li + "\",\"DefriendUserId\":\"" + zhang + "\"}");
		as("13800000001");
		ChatActivity chat = start(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", li));
		// A whitespace-only text must not be sent; the empty adapter checked at the end shows it
		// added no row.
		send(chat, "   ");
		send(chat, "在吗");
		assertEquals("发送失败：消息已被对方拒收", ShadowToast.getTextOfLatestToast());
		// After a refusal the draft stays in the input box, unlike a successful send, which clears
		// it.
		assertEquals("在吗", ((TextView) chat.findViewById(R.id.et_chat_content)).getText().toString());
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}
}
