/*
 * Tests the settings screens: the message-remind switches and the chat SDK options they change,
 * the blacklist with unblocking and paging, and logging out. Each test creates its users, signs in
 * with switchTo from ActivityRecordsTest, and opens screens from SettingsActivity, reading the
 * started intents with nextStarted.
 */
package com.welrerex.edui.personcenter;

import static com.welrerex.edui.personcenter.ActivityRecordsTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.ProfileActions;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMChatServer;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.login.LoginActivity;
import com.welrerex.edui.ui.personcenter.BlackListActivity;
import com.welrerex.edui.ui.personcenter.MessageRemindActivity;
import com.welrerex.edui.ui.personcenter.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: message remind switches, the blacklist and logging out. */
public class SettingsTest extends AppTestCase {

	static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void remindSwitchesChangeTheChatOptions() {
		newUser("13800000001", "123456", "小明");
		switchTo("13800000001");
		settings().findViewById(R.id.ll_activity_settings_message_remind).performClick();
		MessageRemindActivity remind = start(MessageRemindActivity.class, nextStarted());
		// The new-message switch starts out on.
		assertTrue(((CheckBox) remind.findViewById(R.id.cb_new_msg)).isChecked());

		remind.findViewById(R.id.cb_new_msg).performClick();
		// Turning it off disables chat notifications and hides the sound and vibrate rows.
		assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
		assertEquals(View.GONE, remind.findViewById(R.id.ll_message_remind_sound).getVisibility());
		remind.findViewById(R.id.cb_new_msg).performClick();
		remind.findViewById(R.id.cb_audio_remind).performClick();
		remind.findViewById(R.id.cb_shake_remind).performClick();
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		assertTrue(options.getNotificationEnable());
		// Toggling sound and vibrate once each turns both off, so both started on.
		assertFalse(options.getNoticedBySound() || options.getNoticedByVibrate());

		// A newly built screen shows the audio switch off, so the choice outlasts the screen that
		// made it.
		MessageRemindActivity again = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_audio_remind)).isChecked());
	}

	@Test
	public void blacklistListsBlockedUsersAndUnblocks() {
		String me = newUser("13800000001", "123456", "小明");
		String pest = newUser("13800000002", "123456", "骚扰者");
		String spammer = newUser("13800000003", "123456", "广告号");
		// pest is blocked twice, spammer once.
		for (String blocked : new String[] { pest, spammer, pest }) {
			call("defriendcommand", "{\"userid\":\"" + me + "\",\"DefriendUserId\":\"" + blocked + "\"}");
		}
		// one entry per pair, however often the same user is blocked
		assertEquals(2, ProfileActions.blocks.size());
		switchTo("13800000001");
		settings().findViewById(R.id.ll_activity_settings_message_blacklist).performClick();
		BlackListActivity list = start(BlackListActivity.class, nextStarted());
		// Both blocked users are listed in the order they were blocked, each row followed by its
		// unblock button text.
		waitFor(() -> texts(list).contains("骚扰者\n取消拉黑\n广告号"));

		// findViewById finds the first row's button, the one for 骚扰者.
		list.findViewById(R.id.tv_activity_black_list_cance).performClick();
		waitFor(() -> "取消拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(list).contains("骚扰者"));
		assertEquals(1, ProfileActions.blocks.size());
		// After the unblock, pest's chat messages get through and spammer's are still refused.
		assertTrue(EMChatServer.sendTextMessage("DuiDui_" + pest, "DuiDui_" + me, "你好"));
		assertFalse(EMChatServer.sendTextMessage("DuiDui_" + spammer, "DuiDui_" + me, "广告"));
		// unblocked meanwhile from another phone: the list says it failed and keeps the row
		call("UnDeFriendCommand", "{\"userid\":\"" + me + "\",\"DeFriendId\":\"" + spammer + "\"}");
		list.findViewById(R.id.tv_activity_black_list_cance).performClick();
		waitFor(() -> "取消拉黑失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(list).contains("广告号"));
	}

	@Test
	public void comingBackReloadsTheFirstPageOnly() {
		String me = newUser("13800000001", "123456", "小明");
		for (int i = 0; i < 12; i++) {
			String blocked = newUser(String.format("139000000%02d", i), "123456", "用户" + i);
			call("defriendcommand", "{\"userid\":\"" + me + "\",\"DefriendUserId\":\"" + blocked + "\"}");
		}
		switchTo("13800000001");
		ActivityController<BlackListActivity> controller = Robolectric.buildActivity(BlackListActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_black_list);
		// The adapter holds two items besides the data rows, so a first page of ten shows as 12.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		// Loading more adds the remaining two of the twelve blocked users.
		controller.get().onLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 12 + 2);
		// Resuming reloads only the first page, so the count drops back to ten rows.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);
		// settle, then the check again, so that a late second page would be caught.
		settle();
		assertEquals(10 + 2, list.getAdapter().getCount());
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartAsksAgain() {
		newUser("13800000001", "123456", "小明");
		switchTo("13800000001");
		SettingsActivity settings = settings();
		settings.findViewById(R.id.tv_exit).performClick();
		// Confirms the logout dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_dialog_sure).performClick();
		assertNull(AppContext.userInfo);
		assertTrue(settings.isFinishing());
		LoginActivity login = start(LoginActivity.class, nextStarted());
		assertTrue(texts(login).contains("登录"));

		LoginActivity nextStart = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logout cleared the kept user, so a new LoginActivity stays open with an empty password
		// and starts nothing.
		assertFalse(nextStart.isFinishing());
		assertEquals("", ((TextView) nextStart.findViewById(R.id.et_login_pwd)).getText().toString());
		assertNull(nextStarted());
	}
}
