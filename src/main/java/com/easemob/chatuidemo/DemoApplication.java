package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * 聊天部分的Application：当前环信帐号、昵称和好友列表
 */
public class DemoApplication extends Application {

	private static DemoApplication instance;

	/** 当前用户的昵称 */
	public static String currentUserNick = "";

	private Map<String, User> contactList;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出环信登录，清掉密码和好友列表
	 * 
	 * @param callback
	 *            可以为null
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		password = null;
		contactList = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
