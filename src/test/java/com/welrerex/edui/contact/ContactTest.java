/*
 * Drives the Contact tab's screens against the test backend: fans and follows with paging,
 * discussion groups and their member lists, nearby people with a sex filter, and search by
 * nickname. Users, follows and activities are made through call() commands, openFromContactTab
 * logs in and taps a tab entry, and start() brings up the screen that entry started. rows() and
 * row() force layout with populateItems and read only laid-out children, while rowCount reads the
 * adapter, so a count can include rows not yet laid out. Two tests swap a backend handler with
 * Backend.register and restore the defaults in a finally block.
 */
package com.welrerex.edui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.ContactActions;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonObject;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.MessageInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.ui.contact.DiscussGroupActivity;
import com.welrerex.edui.ui.contact.DuifriendsListActivity;
import com.welrerex.edui.ui.contact.DuifriendsListMasterActivity;
import com.welrerex.edui.ui.contact.FansListActivity;
import com.welrerex.edui.ui.contact.FollowListActivity;
import com.welrerex.edui.ui.contact.NearbyDuiFriendsActivity;
import com.welrerex.edui.ui.contact.SearchDuiFriendsActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Contact tab: follows and fans, discussion groups and their members, nearby people, search. */
public class ContactTest extends AppTestCase {

	/** Logs in and opens the Contact tab's entry with the given view id. */
	private static Intent openFromContactTab(String mobile, int entry) {
		// Every user made in these tests has password 123456, so logging in needs only the mobile.
		MainActivity main = logIn(mobile, "123456");
		main.findViewById(R.id.tv_main_contact).performClick();
		// Idling the main looper lets the tab switch finish so the contact fragment's views exist
		// before they are searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((View) main.findViewById(R.id.tv_fragment_contact_fansnum).getParent()).findViewById(entry).performClick();
		return nextStarted();
	}

	/** The text of the list's rows (not its headers and footers) once laid out, as the screen shows them. */
	private static String rows(ListView list) {
		// populateItems lays out the children so getChildAt has views to read.
		shadowOf(list).populateItems();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position first-visible plus i; with one header, three rows and
			// no footer, positions 1 to 3 are kept and 0 is dropped.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				out.append(texts(list.getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** Taps the list's "查看更多" footer. */
	private static void loadMore(ListView list) {
		shadowOf(list).populateItems();
		// clickText walks the whole list and taps every TextView whose text is exactly 查看更多.
		clickText(list, "查看更多");
	}

	private static int rowCount(ListView list) {
		// Gives 0 while no adapter is set, so waitFor conditions can be polled while the screen is
		// still loading.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown row (a laid-out child) whose text contains the nick. */
	private static View row(ListView list, String nick) {
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(nick)) {
				return list.getChildAt(i);
			}
		}
		// The message lists the texts the list held, to show which rows were present.
		throw new AssertionError(nick + " not in " + texts(list));
	}

	/** The adapter's view of the row whose text contains the nick, bound into the recycled row if one is given. */
	private static View bind(ListView list, String nick, View recycled) {
		// Positions are scanned from 0, header positions included since the adapter is the list's
		// own, until a row's text contains the nick.
		for (int i = 0;; i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(nick)) {
				// The row is asked for again with the recycled view, so the caller sees what the
				// adapter does when reusing a row bound to another user.
				return list.getAdapter().getView(i, recycled, list);
			}
		}
	}

	private static void follow(String follower, String followed) {
		// FollowUserId is the follower and UserId the one followed.
		call("addattentionCommand", "{\"FollowUserId\":\"" + follower + "\",\"UserId\":\"" + followed + "\"}");
	}

	private static String newUser(String mobile, String nick, int sex, double lat, double lng) {
		// Requesting a code first fills AccountActions.codes for this mobile, which
		// createusercommand then reads.
		call("sendverifycodecommand", "{\"Mobile\":\"" + mobile + "\"}");
		String id = call("createusercommand", "{\"Mobile\":\"" + mobile + "\",\"Code\":\""
				+ backend.AccountActions.codes.get(mobile) + "\",\"Password\":\"123456\",\"Sex\":" + sex + "}")
				.get("Value").getAsString();
		// Besides the nick, this sets the location that nearby distances are measured from.
		call("edituserbasecommand", "{\"UserId\":\"" + id + "\",\"Nick\":\"" + nick
				+ "\",\"Birthday\":631152000,\"Mood\":\"你好\",\"Lat\":" + lat + ",\"Lng\":" + lng + "}");
		return id;
	}

	private static void clickText(View root, String text) {
		// Only an exact text match is tapped; otherwise the search goes on into the children.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	@Test
	public void fansAndFollowsAreListedPagedAndOpenProfiles() {
		String me = newUser("13800000001", "123456", "阿明");
		String li = newUser("13800000002", "123456", "小李");
		follow(me, li);
		// Eleven fans plus 小李 make twelve, two more than the first page of ten, so loading more
		// brings the count to 12.
		for (int i = 0; i < 11; i++) {
			// %02d over 0..10 gives the mobiles 13900000000 to 13900000010.
			follow(newUser(String.format("139000000%02d", i), "123456", "粉丝" + i), me);
		}
		// 小李 follows last and is expected as the twelfth row.
		follow(li, me);

		FansListActivity fans = start(FansListActivity.class, openFromContactTab("13800000001", R.id.ll_fragment_contact_fans));
		ListView list = (ListView) fans.findViewById(R.id.lv_duifrieds_list);
		waitFor(() -> rowCount(list) == 10);
		assertTrue(rows(list).contains("粉丝0"));
		loadMore(list);
		waitFor(() -> rowCount(list) == 12);
		// Header count plus 11 is the twelfth row, 小李's.
		list.performItemClick(null, list.getHeaderViewsCount() + 11, 0);
		Intent profile = nextStarted();
		assertEquals(SeeInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(li, profile.getStringExtra("user_id"));

		FollowListActivity follows = start(FollowListActivity.class, new Intent(fans, FollowListActivity.class));
		ListView followList = (ListView) follows.findViewById(R.id.lv_duifrieds_list);
		waitFor(() -> rowCount(followList) == 1);
		assertTrue(rows(followList).contains("小李"));
		assertTrue(texts(follows).contains("关注的人"));
	}

	/** An organiser with three members (小李, 小王, 小张) in the activity "周末爬山". */
	String[] groupOfFour() {
		String[] ids = { newUser("13800000001", "123456", "阿明"), newUser("13800000002", "123456", "小李"),
				newUser("13800000003", "123456", "小王"), newUser("13800000004", "123456", "小张") };
		// Later checks use activity id 1 and group "g1", so this must be the first activity the
		// backend creates in the test.
		String activity = call("createactivitycommand", "{\"UserId\":\"" + ids[0] + "\",\"Title\":\"周末爬山\","
				+ "\"Description\":\"香山\",\"Sex\":2,\"Theme\":1,\"PeopleNum\":5,\"ExpenseType\":0,"
				+ "\"Address\":\"香山公园\",\"ExternaName\":\"香山\",\"NoticeFans\":false,\"StartTime\":1800000000,"
				+ "\"Lat\":39.99,\"Lng\":116.19,\"ExternalID\":\"\"}").get("Value").getAsString();
		// Indexes 1 to 3 join; index 0 is the organiser.
		for (int i = 1; i < 4; i++) {
			call("JoinActivityCommand", "{\"ActivityId\":\"" + activity + "\",\"UserId\":\"" + ids[i] + "\"}");
		}
		return ids;
	}

	static DuifriendsListActivity openMemberList(String mobile) {
		DiscussGroupActivity groups = start(DiscussGroupActivity.class,
				openFromContactTab(mobile, R.id.ll_fragment_contact_discussion_group));
		ListView list = (ListView) groups.findViewById(R.id.lv_discuss_group);
		// Exactly one group row is expected: the activity from groupOfFour.
		waitFor(() -> rowCount(list) == 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		ChatActivity chat = start(ChatActivity.class, nextStarted());
		// The chat's top-right button opens the group's member list.
		chat.findViewById(R.id.ll_top_menu_right).performClick();
		return start(DuifriendsListActivity.class, nextStarted());
	}

	@Test
	public void organiserListsGroupsOpensChatAndAcceptsRemovesMutesMembers() {
		String[] ids = groupOfFour();
		DiscussGroupActivity groups = start(DiscussGroupActivity.class,
				openFromContactTab("13800000001", R.id.ll_fragment_contact_discussion_group));
		ListView list = (ListView) groups.findViewById(R.id.lv_discuss_group);
		waitFor(() -> rowCount(list) == 1);
		// The row reads title, member count 4 (organiser plus three members) and description.
		assertEquals("周末爬山\n4\n香山\n", rows(list));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals("g1", chat.getStringExtra("groupId"));
		assertEquals("周末爬山", ((MessageInfo) chat.getSerializableExtra("info")).getNickName());

		start(ChatActivity.class, chat).findViewById(R.id.ll_top_menu_right).performClick();
		DuifriendsListActivity members = start(DuifriendsListActivity.class, nextStarted());
		ListView memberList = (ListView) members.findViewById(R.id.lv_duifrieds_list);
		waitFor(() -> rowCount(memberList) == 3);
		// The organiser is not listed among their own members, hence three rows.
		assertFalse(rows(memberList).contains("阿明"));
		assertFalse(texts(members).contains("屏蔽群消息"));
		// For the organiser each member row offers accept, remove and mute.
		assertTrue(texts(row(memberList, "小李")).contains("接受\n移除\n禁言"));

		// Each action waits for its own toast before the next, so one reply is not mistaken for
		// another.
		row(memberList, "小李").findViewById(R.id.tv_activity_black_list_cance).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		row(memberList, "小王").findViewById(R.id.cb_jinyan).performClick();
		waitFor(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
		row(memberList, "小张").findViewById(R.id.tv_move_group).performClick();
		waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));

		// onRefresh reloads from the backend so the three changes show.
		members.onRefresh();
		waitFor(() -> rowCount(memberList) == 2);
		assertFalse(rows(memberList).contains("小张"));
		assertFalse(texts(row(memberList, "小李")).contains("接受"));
		assertTrue(((CheckBox) row(memberList, "小王").findViewById(R.id.cb_jinyan)).isChecked());
		JsonObject query = call("groupmemberquery", "{\"ActivityId\":\"1\",\"UserId\":\"" + ids[0] + "\"}");
		// After 小张's removal the backend total is 3: the organiser plus two members.
		assertEquals("3", query.getAsJsonObject("Value").get("Total").getAsString());

		// a refresh whose reply has no Items shows the list emptied
		Backend.register("grouplistquery", r -> Backend.ok(new JsonObject()));
		try {
			groups.onRefresh();
			waitFor(() -> rows(list).isEmpty());
		} finally {
			// Restoring the contact handlers in finally keeps the swapped handler from reaching
			// later calls even when the wait fails.
			ContactActions.register();
		}
	}

	@Test
	public void memberSeesTheListWithoutControlsBlocksMessagesAndOpensTheMasterList() {
		String[] ids = groupOfFour();
		// 小王 has no phone number
		backend.AccountActions.user(ids[2]).addProperty("Mobile", "");
		DuifriendsListActivity members = openMemberList("13800000002");
		ListView list = (ListView) members.findViewById(R.id.lv_duifrieds_list);
		waitFor(() -> rowCount(list) == 3);
		String shown = rows(list);
		// The headline counts 4 sign-ups, the organiser included.
		assertTrue(texts(members).contains("目前已有4人报名"));
		// A member sees the organiser and the other two members, but not their own row.
		assertTrue(shown.contains("阿明") && shown.contains("小王") && !shown.contains("小李"));
		assertFalse(shown.contains("接受") || shown.contains("禁言"));
		// a row recycled from 阿明 for 小王 does not keep 阿明's phone
		View ming = bind(list, "阿明", null);
		assertTrue(texts(ming).contains("13800000001"));
		// Binding 小王 into 阿明's row must replace the phone text rather than leave 阿明's.
		assertFalse(texts(bind(list, "小王", ming)).contains("13800000001"));

		CheckBox block = (CheckBox) members.findViewById(R.id.cb_close_group_msg);
		assertFalse(block.isChecked());
		block.performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// Starting the screen again with the same intent shows the block setting is read back from
		// the backend, not kept by the old screen.
		DuifriendsListActivity again = start(DuifriendsListActivity.class, members.getIntent());
		ListView list2 = (ListView) again.findViewById(R.id.lv_duifrieds_list);
		waitFor(() -> rowCount(list2) == 3);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_close_group_msg)).isChecked());

		again.findViewById(R.id.ll_top_menu_right).performClick();
		DuifriendsListMasterActivity master = start(DuifriendsListMasterActivity.class, nextStarted());
		ListView masterList = (ListView) master.findViewById(R.id.lv_duifrieds_list);
		// The master list holds all four, the viewer 小李 included.
		waitFor(() -> rowCount(masterList) == 4);
		assertTrue(rows(masterList).contains("小李"));
		assertTrue(texts(master).contains("目前已有4人参与"));
	}

	@Test
	public void nearbyPeopleAreListedWithDistanceAndFiltered() {
		// 阿明 is the reference point; 小红 lies 0.01 degrees north, and the ten men start 0.0124
		// north and move off in 0.01 steps.
		newUser("13800000001", "阿明", 1, 39.9176, 116.3967);
		newUser("13800000002", "小红", 0, 39.9276, 116.3967);
		for (int i = 0; i < 10; i++) {
			newUser("1390000000" + i, "男生" + i, 1, 39.93 + i * 0.01, 116.3967);
		}
		NearbyDuiFriendsActivity nearby = start(NearbyDuiFriendsActivity.class,
				openFromContactTab("13800000001", R.id.ll_fragment_contact_nearby));
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_person);
		// Eleven other users and a first page of ten.
		waitFor(() -> rowCount(list) == 10);
		String first = texts(row(list, "小红"));
		// The distance is shown in km followed by a " | " separator.
		assertTrue(first, first.contains("km | "));
		loadMore(list);
		waitFor(() -> rowCount(list) == 11);

		// The top-right button is tapped before and after choosing the girl option; after that
		// only 小红 remains.
		nearby.findViewById(R.id.ll_top_menu_right).performClick();
		nearby.findViewById(R.id.rb_sex_girl).performClick();
		nearby.findViewById(R.id.ll_top_menu_right).performClick();
		waitFor(() -> rowCount(list) == 1);
		assertTrue(rows(list).contains("小红"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(SeeInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void searchFindsFansAndFollowsByNickAndShowsTheEmptyList() {
		String me = newUser("13800000001", "123456", "阿明");
		String hong = newUser("13800000002", "123456", "小红");
		String hua = newUser("13800000003", "123456", "小红花");
		newUser("13800000004", "123456", "小红帽");
		// 小红 is a fan and 小红花 a follow; 小红帽 is neither, so the search must not show it.
		follow(hong, me);
		follow(me, hua);
		SearchDuiFriendsActivity search = start(SearchDuiFriendsActivity.class,
				openFromContactTab("13800000001", R.id.ll_top_menu_right));
		TextView query = (TextView) search.findViewById(R.id.et_find_duifriends);
		ListView list = (ListView) search.findViewById(R.id.lv_search_duiyou);
		TextView hint = (TextView) search.findViewById(R.id.tv_tishi);

		query.setText("红");
		search.findViewById(R.id.tv_find_duifriends_search).performClick();
		// A one-character query is rejected as too short.
		assertEquals("字符过短，请重新输入！", hint.getText().toString());

		query.setText("小红");
		search.findViewById(R.id.tv_find_duifriends_search).performClick();
		waitFor(() -> rowCount(list) == 2);
		// Each row names its source: the fans list or the follows list.
		assertEquals("小红\n来自粉丝列表\n小红花\n来自关注列表\n", rows(list));
		// Tapping the portrait opens that user's profile.
		row(list, "小红花").findViewById(R.id.iv_activity_black_list_portrait).performClick();
		assertEquals(hua, nextStarted().getStringExtra("user_id"));

		query.setText("小绿");
		search.findViewById(R.id.tv_find_duifriends_search).performClick();
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("没有找到相关堆友！", hint.getText().toString());
		// The empty result also clears the rows of the earlier search.
		assertEquals("", rows(list));
	}

	@Test
	public void onlyTheOrganiserManagesTheGroupAndOnlyItsUsersSeeIt() {
		String[] ids = groupOfFour();
		String stranger = newUser("13800000005", "123456", "路人");
		String member = ids[1];
		for (String action : new String[] { "groupshieldspeechcommand", "pickgroupmembersCommand",
				"removegroupmembersCommand" }) {
			// One body carries the fields of all three commands with a plain member as manager, so
			// each command must be refused.
			JsonObject reply = call(action, "{\"ActivityId\":\"1\",\"UserId\":\"" + ids[2] + "\",\"IsShield\":true,"
					+ "\"PickUserIds\":[\"" + ids[2] + "\"],\"RemoveUserIds\":[\"" + ids[2] + "\"],"
					+ "\"ManagerUserId\":\"" + member + "\"}");
			assertTrue(action, reply.get("HasError").getAsBoolean());
		}
		// A user outside the group cannot query its members.
		assertTrue(call("groupmemberquery", "{\"ActivityId\":\"1\",\"UserId\":\"" + stranger + "\"}")
				.get("HasError").getAsBoolean());
		JsonObject value = call("groupmemberquery", "{\"ActivityId\":\"1\",\"UserId\":\"" + member + "\"}")
				.getAsJsonObject("Value");
		assertEquals("4", value.get("Total").getAsString());
		// IsManage is false for a member who is not the organiser.
		assertFalse(value.get("IsManage").getAsBoolean());

		// a removed member leaves the activity's groups list and its chat group
		call("removegroupmembersCommand", "{\"ActivityID\":\"1\",\"RemoveUserIds\":[\"" + member + "\"],"
				+ "\"ManagerUserID\":\"" + ids[0] + "\"}");
		// Total 0 means the removed member no longer has the group in their list.
		assertEquals("0", call("grouplistquery", "{\"UserId\":\"" + member + "\",\"Page\":1}")
				.getAsJsonObject("Value").get("Total").getAsString());
		// A false result is read as the member no longer being in chat group g1.
		assertFalse(EMChatServer.removeGroupMember("g1", "DuiDui_" + member));
	}
}
