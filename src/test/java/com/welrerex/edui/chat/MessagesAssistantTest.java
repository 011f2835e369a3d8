package com.welrerex.edui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.MessageActions;

import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.XiaoMiShuActivity;
import com.welrerex.edui.ui.contact.FansListActivity;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.publish.ReceiveInvitationDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessagesAssistantTest extends MessagesTestCase {

	private static XiaoMiShuActivity openAssistant() {
		return start(XiaoMiShuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), XiaoMiShuActivity.class));
	}

	private static ListView list(XiaoMiShuActivity mishu) {
		return (ListView) mishu.findViewById(R.id.lv_mishu);
	}

	@Test
	public void theAssistantTellsOfANewFanAndLeadsToTheFans() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		MainActivity main = as("13800000002");
		call("addattentionCommand", "{\"FollowUserId\":\"" + zhang + "\",\"UserId\":\"" + li + "\"}");
		ListView lv = messagesTab(main);
		waitFor(() -> row(lv, 0).contains("张三关注了你"));
		assertEquals("系统小秘书\n1\n张三关注了你\n", row(lv, 0));
		assertEquals("消息(1)", title(lv));

		lv.performItemClick(null, 0, 0);
		XiaoMiShuActivity mishu = start(XiaoMiShuActivity.class, nextStarted());
		assertTrue(texts(mishu).contains("张三关注了你\n查看详情"));
		list(mishu).getAdapter().getView(0, null, list(mishu)).findViewById(R.id.tv_detail).performClick();
		Intent intent = nextStarted();
		assertEquals(FansListActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void newsKeptWhileLoggedOutDeletingAndClearingStay() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		String activityId = newActivity(li, "周末爬山");
		// news sent before 李四 logs in is kept when he does
		call("JoinActivityCommand", "{\"UserId\":\"" + zhang + "\",\"ActivityId\":\"" + activityId + "\"}");
		MessageActions.notify(li, 4, "7", "张三邀请你看电影");
		MessageActions.notify(li, 99, "", "未知的消息");
		as("13800000002");

		XiaoMiShuActivity mishu = openAssistant();
		ListView lv = list(mishu);
		assertEquals(3, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_detail).performClick();
		Intent intent = nextStarted();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activityId, intent.getStringExtra("ActivityID"));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_detail).performClick();
		intent = nextStarted();
		assertEquals(ReceiveInvitationDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("7", intent.getStringExtra("InvitationId"));
		assertEquals("1", intent.getStringExtra("Status"));
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_detail).performClick();
		assertNull(nextStarted());

		// delete one: the row goes, and stays gone when the screen opens again
		lv.getAdapter().getView(1, null, lv).performClick();
		confirm();
		assertEquals(2, lv.getAdapter().getCount());
		mishu = openAssistant();
		String shown = texts(mishu);
		assertFalse(shown, shown.contains("张三邀请你看电影"));
		assertTrue(shown, shown.contains("张三报名了你的活动") && shown.contains("未知的消息"));

		// clear all, which stays done too
		mishu.findViewById(R.id.iv_top_menu_right).performClick();
		confirm();
		assertEquals(0, list(mishu).getAdapter().getCount());
		assertEquals(0, list(openAssistant()).getAdapter().getCount());
	}
}
