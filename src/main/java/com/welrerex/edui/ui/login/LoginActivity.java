/*
 * Logs the user in by mobile number and password, then logs in to the chat service and opens
 * MainActivity. On create, a user saved as Gson JSON under Content.INFO becomes
 * AppContext.userInfo, and the chat login starts at once without any layout being set. Otherwise
 * the form is shown, and a login posts UserLoginQuery and builds a UserInfo from the reply's
 * Value. That user is written to AppContext.userInfo and the preferences before the chat login
 * runs. The progress dialog pd is shown when the request starts and is closed on each failure path
 * or in openMain.
 */
package com.welrerex.edui.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号和密码，保存用户信息后登录环信并进入主界面；已保存的用户直接进入主界面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

	EditText et_mobile, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// kept is non-null only when a user was stored under INFO, and a stored user skips the
		// form entirely.
		UserInfo kept = new Gson().fromJson(share.getString(Content.INFO, ""), UserInfo.class);
		if (kept != null) {
			AppContext.userInfo = kept;
			// With false, a failed chat login still opens the main screen, so a restored user
			// never lands on the form. et_mobile and et_pwd stay null on this path, and no layout
			// or buttons exist to reach them.
			loginHX(false);
			return;
		}
		setContentView(R.layout.activity_login);
		et_mobile = (EditText) findViewById(R.id.et_login_mobile);
		et_pwd = (EditText) findViewById(R.id.et_login_pwd);
		// The success handler removes USER_PWD, so after a login here only the mobile number comes
		// back prefilled.
		et_mobile.setText(share.getString(Content.USER_USERNAME, ""));
		et_pwd.setText(share.getString(Content.USER_PWD, ""));
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_findpwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// Both inputs are trimmed, so surrounding spaces never reach the check or the server.
			setLogin(et_mobile.getText().toString().trim(), et_pwd.getText().toString().trim());
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_findpwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;
		}
	}

	private void setLogin(final String mobile, final String pwd) {
		if (StringUtils.isNullOrEmpty(mobile)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isNullOrEmpty(pwd)) {
			Toast.makeText(this, "请输入密碼", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject loginObject = new JSONObject();
		try {
			loginObject.put("Mobile", mobile);
			loginObject.put("Password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// There is no onFinish override, so each outcome closes pd itself. On success the dialog
		// stays up through the chat login until openMain or the chat error handler closes it.
		API.apiPost(this, loginObject.toString(), "UserLoginQuery", new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				if (pd != null && !pd.isShowing())
					pd.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// When the server reports an error, the dialog is closed and the server's message
				// is shown, and no user is stored.
				if (response.optBoolean("HasError")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					MyUIUtil.showNetFailure(getApplicationContext(), response);
					return;
				}
				AppContext.userInfo = readUser(response.optJSONObject("Value"));
				// The reply carries no mobile number or password, so both are copied from the
				// inputs.
				AppContext.userInfo.setAmmount(mobile);
				AppContext.userInfo.setPwd(pwd);
				SharedPreferences.Editor edit = share.edit();
				edit.putString(Content.USER_USERNAME, mobile);
				edit.remove(Content.USER_PWD);
				// This JSON is what onCreate restores on the next launch to skip the form.
				edit.putString(Content.INFO, new Gson().toJson(AppContext.userInfo));
				edit.commit();
				// With true, a failed chat login keeps the user on this form and shows a toast.
				loginHX(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Two onFailure overloads cover a plain-text error body and a JSON error body.
				// Both show the same toast and close the dialog.
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}
		});
	}

	/**
	 * 统计数字（登录回复的Statistic，或userstatisticsquery的Value）存入用户信息
	 */
	public static void readStatistic(UserInfo user, JSONObject statistic) {
		// Missing keys do not throw and simply leave that counter without a number. Note the
		// crossed mapping: Follows fills fans and Attentions fills follows.
		user.setPro_activity(statistic.optString("MyActivitys"));
		user.setJoin_activity(statistic.optString("JoinedActivitys"));
		user.setEnroll_activity(statistic.optString("JoiningActivitys"));
		user.setPro_invitation(statistic.optString("SendInvites"));
		user.setRec_invitation(statistic.optString("RecieveInvites"));
		user.setRec_gifts(statistic.optString("RecieveGifts"));
		user.setSend_gifts(statistic.optString("SendGifts"));
		user.setFans(statistic.optString("Follows"));
		user.setFollows(statistic.optString("Attentions"));
	}

	/**
	 * UserLoginQuery的Value转成用户信息，键名与注册后的登录相同
	 */
	private UserInfo readUser(JSONObject object) {
		UserInfo user = new UserInfo();
		// Statistic and images are optional. Without them the counters stay unset and the image
		// list is empty but not null.
		JSONObject statistic = object.optJSONObject("Statistic");
		if (statistic != null) {
			readStatistic(user, statistic);
		}
		JSONArray array = object.optJSONArray("images");
		List<PersonImage> imageList = new ArrayList<PersonImage>();
		for (int i = 0; array != null && i < array.length(); i++) {
			PersonImage pi = new PersonImage();
			pi.setImage(array.optJSONObject(i).optString("Image"));
			pi.setImageID(array.optJSONObject(i).optString("ImageId"));
			imageList.add(pi);
		}
		user.setListImage(imageList);
		user.setUserID(object.optString("UserId"));
		// UserId fills both the user ID and the DuiduiNum field.
		user.setDuiduiNum(object.optString("UserId"));
		user.setMoneyNum(object.optString("Amount"));
		user.setPortrait(object.optString("Image"));
		user.setNickName(object.optString("Nick"));
		user.setSex(object.optString("Sex"));
		user.setBirth(object.optString("Birthday"));
		user.setDuiNum(object.optString("DuiZhi"));
		user.setCre_start(object.optString("Credit"));
		// EasemobPassword is the password loginHX uses for the chat login.
		user.setHXPwd(object.optString("EasemobPassword"));
		user.setHeight(object.optString("Height"));
		user.setEmotion(object.optString("Emotion"));
		user.setJob(object.optString("Job"));
		user.setIntroduce(object.optString("Mood"));
		user.setSalary(object.optString("Salary"));
		user.setUpDateTime(object.optString("UpdateTime"));
		return user;
	}

	/**
	 * 登录环信后进入主界面
	 * 
	 * @param showError
	 *            登录失败时是否提示并留在登录页
	 */
	private void loginHX(final boolean showError) {
		// The chat account name is the user ID with a fixed prefix. For example, user ID 123 logs
		// in as DuiDui_123.
		final String username = "DuiDui_" + AppContext.userInfo.getUserID();
		final String pwd = AppContext.userInfo.getHXPwd();
		DemoApplication.currentUserNick = AppContext.userInfo.getNickName();
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The credentials are kept in DemoApplication, and groups and conversations are
				// loaded before the UI thread is asked to open the main screen.
				DemoApplication.getInstance().setUserName(username);
				DemoApplication.getInstance().setPassword(pwd);
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				// openMain closes the dialog and starts an activity, so it is posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						openMain();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// For a restored user, the error is ignored and the main screen opens
						// anyway.
						if (!showError) {
							openMain();
							return;
						}
						if (pd != null && pd.isShowing())
							pd.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Closes the dialog, opens the main screen and finishes, so Back does not return to the login
	 * form.
	 */
	private void openMain() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
