/* Stand-in for the Easemob chat SDK: the logged-in user's contacts and blacklist. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMChatServer.contacts(loggedIn());
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return EMChatServer.blackList(loggedIn());
	}

	/** Replaces the logged-in user's blacklist. */
	public void saveBlackList(List<String> blackList) {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user != null) {
			EMChatServer.setBlackList(user, blackList);
		}
	}

	private String loggedIn() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("未登录");
		}
		return user;
	}
}
