/*
 * Checks how a chat message delivered through EMChatServer.sendTextMessage, from one test user's
 * chat id to another's, is surfaced as a system notification. The notices() helper reads the
 * shadow of the application's NotificationManager so both tests can count what was posted. The
 * first test puts another screen in front of the Messages tab and expects one notice whose ticker
 * ends with the message text and whose tap intent starts MainActivity; the second switches notices
 * off in the chat options and expects the tab to update with no notice posted.
 */
package com.welrerex.edui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMChatServer;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.XiaoMiShuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class MessagesNoticeTest extends MessagesTestCase {

	private static ShadowNotificationManager notices() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void aMessageWhileAScreenIsInFrontPostsANoticeThatOpensTheMainScreen() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		MainActivity main = as("13800000002");
		ListView lv = messagesTab(main);
		start(XiaoMiShuActivity.class, new Intent(RuntimeEnvironment.getApplication(), XiaoMiShuActivity.class));

		// Chat ids are the user ids prefixed with "DuiDui_", the form used for group members in
		// the contact tests too.
		assertTrue(EMChatServer.sendTextMessage("DuiDui_" + zhang, "DuiDui_" + li, "在吗"));
		// An exact size of 1 means a single message posts a single notice.
		waitFor(() -> notices().size() == 1);
		Notification notice = notices().getAllNotifications().get(0);
		assertTrue(String.valueOf(notice.tickerText), notice.tickerText.toString().endsWith(": 在吗"));
		// getSavedIntent yields the intent inside the notice's PendingIntent; starting it acts as
		// the user tapping the notice.
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		start(MainActivity.class, intent);
		// the Messages tab was brought up to date too
		assertEquals("消息(1)", title(lv));
	}

	@Test
	public void noNoticeWhenNoticesAreSwitchedOff() {
		String zhang = newUser("13800000001", PWD, "张三");
		String li = newUser("13800000002", PWD, "李四");
		MainActivity main = as("13800000002");
		ListView lv = messagesTab(main);
		// what the new-message settings screen does when notices are switched off
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// The options are read, changed and written back whole, so the other settings keep their
		// values.
		options.setNotificationEnable(false);
		EMChatManager.getInstance().setChatOptions(options);

		assertTrue(EMChatServer.sendTextMessage("DuiDui_" + zhang, "DuiDui_" + li, "在吗"));
		// Waiting on the tab title makes sure the message was processed before checking that no
		// notice was posted.
		waitFor(() -> title(lv).equals("消息(1)"));
		assertEquals(0, notices().size());
	}
}
