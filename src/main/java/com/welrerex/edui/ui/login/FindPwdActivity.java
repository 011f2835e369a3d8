/*
 * Runs the password-recovery screen, where the user enters a mobile number, requests an SMS code,
 * then submits that code with a new password. Tapping the security text checks the number and
 * posts a send-code command. On success that view is disabled and a one-second Timer starts:
 * MyTask decrements the shared time counter and posts to the Handler, which shows the countdown
 * and re-enables the view at zero. Tapping the verify text posts the find-password command when
 * all three fields are filled, and on success opens the login screen after one second.
 */
package com.welrerex.edui.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	TextView tv_verify;
	TextView tv_verifycode;
	EditText et_mobile;
	EditText et_verifyCode;
	EditText et_newPwd;
	/**
	 * Created anew for each successful code send and cancelled by the handler once time reaches
	 * zero.
	 */
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. It is written by the timer thread in MyTask and read
	 * by the handler on the UI thread.
	 */
	private int time;

	/**
	 * Binds the shared top-menu include, showing the back icon, its text and the title and hiding
	 * the right side. Clicks on the back area go to onClick, which finishes the activity.
	 */
	private void initTopMenu() {
		View topMenu = findViewById(R.id.include_top_menu);
		tv_left = (TextView) topMenu.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) topMenu.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) topMenu.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) topMenu.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) topMenu.findViewById(R.id.tv_top_menu_right);
		ll_left = topMenu.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");

		tv_title.setText("找回密码");
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Both clickable texts use this activity as their listener, so onClick tells them apart by
		// view id.
		tv_verify = (TextView) findViewById(R.id.tv_activity_findpwd_verify);
		tv_verify.setOnClickListener(this);

		tv_verifycode = (TextView) findViewById(R.id.tv_activity_findpwd_security);
		tv_verifycode.setOnClickListener(this);

		et_mobile = (EditText) findViewById(R.id.et_activity_findpwd_account);
		et_verifyCode = (EditText) findViewById(R.id.et_activity_findpwd_security);
		et_newPwd = (EditText) findViewById(R.id.et_activity_findpwd_pwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before either init method runs, or their findViewById
		// lookups find nothing.
		setContentView(R.layout.activity_findpwd);
		initTopMenu();
		init();
	}

	/**
	 * 获取验证码请求
	 */
	private void getVerifyCode(String mobile) throws JSONException {
		// This reset happens before validation, so even a rejected number sets the counter back to
		// 60.
		time = 60;
		// Validation reads the field text rather than the mobile parameter; onClick passes that
		// same text.
		if (StringUtils.isNullOrEmpty(et_mobile.getText().toString())
				|| !StringUtils.isMobile(et_mobile.getText().toString())) {
			UIUtils.showToast(getApplicationContext(), "请输入正确的手机号码");
			return;
		}

		String command = "sendverifycodecommand";
		JSONObject params = new JSONObject();
		params.put("Mobile", mobile);
		API.apiPost(this, params.toString(), command,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (pd != null && !pd.isShowing()) {
							pd.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optBoolean returns false when HasError is absent, so a response without
						// the field is treated as success.
						if (!response.optBoolean("HasError")) {
							UIUtils.showToast(FindPwdActivity.this
									.getApplicationContext(), "验证码已发送，请及时接收");
							// Stays disabled for the whole countdown, so another code cannot be
							// requested until the handler re-enables it.
							tv_verifycode.setEnabled(false);

							timer = new Timer();
							// With zero delay the first tick fires at once, so the label shows 59s
							// first. After 60 ticks time is 0 and the label changes to the resend
							// text.
							timer.schedule(new MyTask(), 0, 1000);

						} else {
							MyUIUtil.showNetFailure(FindPwdActivity.this
									.getApplicationContext(), response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						UIUtils.showToast(FindPwdActivity.this
								.getApplicationContext(), "请求服务器失败!");
					}
				});
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views. The message code 1 is not inspected.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (time == 0) {
				tv_verifycode.setText("重新发送");
				timer.cancel();
				tv_verifycode.setEnabled(true);
			} else {
				tv_verifycode.setText(time + "s");
			}
		};
	};

	/**
	 * Runs on the Timer's own thread, so it only changes the counter and hands view updates to the
	 * handler.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			time--;
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 找回密码请求
	 */
	private void setFindPwd(String mobile, String code, String pwd) {
		JSONObject params = new JSONObject();

		// The toast appears only when all three values are empty.
		if (StringUtils.isNullOrEmpty(mobile)
				&& StringUtils.isNullOrEmpty(pwd)
				&& StringUtils.isNullOrEmpty(code)) {
			Toast.makeText(this, "请完善输入信息", Toast.LENGTH_LONG).show();
			return;
		} else {

			// A JSONException here is only printed, and the request is still sent.
			try {
				params.put("Mobile", mobile);
				params.put("Code", code);
				params.put("Password", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String command = "FindUserPasswordCommand";
			API.apiPost(this, params.toString(), command,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (pd != null && !pd.isShowing()) {
								pd.show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (!response.optBoolean("HasError")) {
								// The server's "Value" field is stored as the user ID when a user
								// is there (this screen is normally opened before login).
								if (AppContext.userInfo != null)
									AppContext.userInfo.setUserID(response.optString("Value").toString());
								
								UIUtils.showToast(FindPwdActivity.this
										.getApplicationContext(), "密码修改成功");
								// Opens the login screen one second after the success toast, from
								// a Timer thread. This activity is not finished here.
								new Timer().schedule(new TimerTask() {
									public void run() {
										startActivity(new Intent(
												FindPwdActivity.this,
												LoginActivity.class));
									}
								}, 1000);

							} else {
								MyUIUtil.showNetFailure(FindPwdActivity.this
										.getApplicationContext(), response);
							}
						}

						// This handler overrides the String-body failure callback, while
						// getVerifyCode overrides the JSONObject one.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							UIUtils.showToast(FindPwdActivity.this
									.getApplicationContext(), "请求服务器失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			this.finish();
			break;
		case R.id.tv_activity_findpwd_verify:

			// Submits only when every field has text; otherwise the tap does nothing and shows no
			// message.
			if (!StringUtils.isNullOrEmpty(et_mobile.getText().toString())
					&& !StringUtils.isNullOrEmpty(et_verifyCode.getText()
							.toString())
					&& !StringUtils.isNullOrEmpty(et_newPwd.getText()
							.toString())) {
				setFindPwd(et_mobile.getText().toString(),
						et_verifyCode.getText().toString(), et_newPwd.getText()
								.toString());
			}
			break;
		case R.id.tv_activity_findpwd_security:
			try {
				// If building the JSON fails, the exception is printed and no request is made.
				getVerifyCode(et_mobile.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
