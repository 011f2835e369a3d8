/*
 * Base for the app's activities. On creation each one opens its preference files and registers
 * with AppManager. Unless its class name contains Welcome, Login, Register or FindPwd activity, it
 * restores the cached user from stored JSON, and when none exists it logs out, opens the login
 * screen and finishes. It then sets up a notification manager, the application context and a
 * progress dialog. Resume and pause are reported to the analytics agent, and destroy removes the
 * activity from AppManager.
 */
package com.welrerex.edui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.login.LoginActivity;

/**
 * 所有Activity基类
 * 
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {

	protected SharedPreferences share = null;
	protected SharedPreferences location = null;
	protected SharedPreferences shareWheel = null;
	public AppContext appContext;
	public ProgressDialog pd = null;

	public SharedPreferences sharePreference;
	
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;
	
	
	protected void notifyNewMessage(EMMessage message) {

		// Posts only while the app is in the foreground; otherwise the message produces no
		// notification.
		if (EasyUtils.isAppRunningForeground(BaseActivity.this)) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(this.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			
			// 提示消息
			String ticker = CommonUtils.getMessageDigest(message,
					BaseActivity.this);
			// Bracketed tokens of two or three characters in text messages are replaced by the
			// emoji label, so "hi[abc]" becomes "hi[表情]".
			if (message.getType() == EMMessage.Type.TXT)
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			mBuilder.setTicker(message.getFrom() + ": " + ticker);

			Intent intent = new Intent(BaseActivity.this,
					MainActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 获取PendingIntent
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);
		
	        // Reusing the fixed notifiId replaces the previous message notification instead of
	        // adding another.
	        notificationManager.notify(notifiId, mBuilder.build());

		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		share = getSharedPreferences(Content.USER,
				Activity.MODE_PRIVATE);
		shareWheel = getSharedPreferences(Content.WHEEL,
				Activity.MODE_PRIVATE);
		AppManager.getAppManager().addActivity(this);
		
		// 如果缓存中找不到用户信息，重新拿
				if (AppContext.userInfo == null
						&& !this.getClass().getName()
								.contains("WelcomeActivity")
						&& !this.getClass().getName().contains("LoginActivity")
						&& !this.getClass().getName()
								.contains("RegisterActivity")
						&& !this.getClass().getName()
								.contains("FindPwdActivity")) {
					// The name checks use contains, so any class whose name includes one of the
					// four names skips this restore; an empty stored string makes Gson return
					// null, which leads to the logout below.
					Gson gson = new Gson();
					String user = this.getSharedPreferences(Content.USER,
							Activity.MODE_PRIVATE).getString(Content.INFO, "");
					AppContext.userInfo = gson.fromJson(user, UserInfo.class);

					// 再次为空跳转到登陆页面
					if (AppContext.userInfo == null) {
						AppManager.getAppManager().logout();
						// finish does not stop onCreate, so the rest of the setup below still runs
						// on this finishing activity.
						startActivity(new Intent(this, LoginActivity.class));
						finish();
					}
				}
		
		super.onCreate(savedInstanceState);
		
		notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		appContext = (AppContext) this.getApplicationContext();
		init();

	}

	private void init() {
		// The dialog is built once per activity instance and cannot be dismissed by touching
		// outside it.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);

		}
		sharePreference = this.getSharedPreferences(Content.SHARE_ROOT,Context.MODE_PRIVATE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Empty hooks for subclasses to override; nothing in this class calls them.
	 */
	protected void sendData() {
		
		
	}
	protected void getData() {
		
		
	}

	
	
}
