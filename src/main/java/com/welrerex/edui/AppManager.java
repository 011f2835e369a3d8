package com.welrerex.edui;

import android.app.Activity;

import com.easemob.chatuidemo.DemoApplication;

import java.util.Stack;

/**
 * 打开的Activity栈
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有界面并退出聊天账号
	 */
	public void logout() {
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.peek());
		}
		DemoApplication.getInstance().logout(null);
	}
}
