/*
 * Drives LoginActivity against the test backend. A first login fills AppContext.userInfo and opens
 * the main screen. A second start of LoginActivity skips the form for a user who stayed logged in.
 * The tests also cover an empty password and a wrong one. Each test creates its user with newUser
 * and uses the inherited helpers to wait and to read started intents.
 */
package com.welrerex.edui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void aUserLogsInAndLandsOnTheMainScreen() {
		String id = newUser("13800000001", "secret1", "小明");
		MainActivity main = logIn("13800000001", "secret1");
		assertEquals(id, AppContext.userInfo.getUserID());
		assertEquals("小明", AppContext.userInfo.getNickName());
		assertTrue(texts(main).contains("发现"));
		// The stored user_info preferences, turned into text, must not contain the plain password.
		assertFalse(main.getSharedPreferences("user_info", 0).getAll().toString().contains("secret1"));
	}

	@Test
	public void aKeptUserGoesStraightToTheMainScreen() {
		newUser("13800000001", "secret1", "小明");
		logIn("13800000001", "secret1");
		// With the in-memory user cleared, only what login stored is left, so the new
		// LoginActivity must restore the nickname from it and finish on its own.
		AppContext.userInfo = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> again.isFinishing());
		assertEquals("小明", AppContext.userInfo.getNickName());
		start(MainActivity.class, nextStarted());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() {
		newUser("13800000001", "secret1", "小明");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_mobile)).setText("13800000001");
		// Only the mobile field is filled, so the click is refused on the device with a toast and
		// nothing is sent.
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入密碼", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.et_login_pwd)).setText("wrong");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login keeps the screen open and sets no user.
		assertFalse(login.isFinishing());
		assertNull(AppContext.userInfo);
	}
}
