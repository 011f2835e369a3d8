/*
 * Exercises password reset through the find-password screen opened from login, driving the UI by
 * typing into fields and clicking, and reading the sent verification code from the backend's codes
 * map. The first test resets with the real code, then checks that the login screen refuses the old
 * password and accepts the new one. The second test tries a wrong code, then the right code with
 * an unregistered mobile. It then checks that no screen opened and that a direct backend login
 * query still accepts the old password.
 */
package com.welrerex.edui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.AccountActions;

import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.login.FindPwdActivity;
import com.welrerex.edui.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Password reset from the login screen. */
public class FindPwdTest extends AppTestCase {

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		newUser("13700137000", "old111", "小李");
		FindPwdActivity find = openFindPwd();
		type(find, R.id.et_activity_findpwd_account, "13700137000");
		find.findViewById(R.id.tv_activity_findpwd_security).performClick();
		// The code arrives asynchronously, so the test polls until the codes map has an entry for
		// this mobile before reading it.
		waitFor(() -> AccountActions.codes.containsKey("13700137000"));
		type(find, R.id.et_activity_findpwd_security, AccountActions.codes.get("13700137000"));
		type(find, R.id.et_activity_findpwd_pwd, "new222");
		find.findViewById(R.id.tv_activity_findpwd_verify).performClick();
		// A one-element array lets the lambda keep the intent it polled, because a lambda may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		LoginActivity login = start(LoginActivity.class, next[0]);
		type(login, R.id.et_login_mobile, "13700137000");
		type(login, R.id.et_login_pwd, "old111");
		login.findViewById(R.id.tv_login).performClick();
		// A failed login must show the error toast and leave the login screen open rather than
		// finishing it.
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		type(login, R.id.et_login_pwd, "new222");
		login.findViewById(R.id.tv_login).performClick();
		// Login with the new password succeeds once the activity finishes; the intent it started
		// is then opened as the main screen.
		waitFor(() -> login.isFinishing());
		start(MainActivity.class, nextStarted());
	}

	@Test
	public void resetNeedsTheCodeSentToThatMobile() {
		newUser("13700137000", "old111", "小李");
		FindPwdActivity find = openFindPwd();
		type(find, R.id.et_activity_findpwd_account, "13700137000");
		find.findViewById(R.id.tv_activity_findpwd_security).performClick();
		waitFor(() -> AccountActions.codes.containsKey("13700137000"));
		String code = AccountActions.codes.get("13700137000");
		// Chooses a code that cannot match the sent one: if the sent code is 000000 the test types
		// 111111, otherwise it types 000000.
		type(find, R.id.et_activity_findpwd_security, "000000".equals(code) ? "111111" : "000000");
		type(find, R.id.et_activity_findpwd_pwd, "new222");
		find.findViewById(R.id.tv_activity_findpwd_verify).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// the right code, but for a mobile that has no account
		type(find, R.id.et_activity_findpwd_account, "13600136000");
		type(find, R.id.et_activity_findpwd_security, code);
		find.findViewById(R.id.tv_activity_findpwd_verify).performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// Lets pending work run, so that the absence of a started activity is checked after both
		// failed attempts have been handled.
		settle();
		assertNull(nextStarted());
		// The query reporting no error with the old password shows that neither refused attempt
		// changed the stored password.
		assertFalse(call("UserLoginQuery", "{\"Mobile\":\"13700137000\",\"Password\":\"old111\"}")
				.get("HasError").getAsBoolean());
	}

	private static FindPwdActivity openFindPwd() {
		// Opens the reset screen as a user would: builds the login screen, clicks its link and
		// starts whatever intent that click launched.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_findpwd).performClick();
		return start(FindPwdActivity.class, nextStarted());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
