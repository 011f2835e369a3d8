/*
 * Stand-in for the Easemob chat SDK: the app's side of chat groups. Groups are made and filled by
 * EMChatServer; here the group's owner mutes and unmutes members.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Groups are kept in memory by EMChatServer, so there is nothing to load. */
	public void loadAllGroups() {
	}

	/** Groups are read from EMChatServer when used; this only checks that a user is logged in. */
	public void getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("未登录");
		}
	}

	/** Mutes a member: his messages to the group are refused. Only the group's owner may. */
	public void blockUser(String groupId, String username) throws EaseMobException {
		EMChatServer.setBlocked(groupId, EMChatManager.getInstance().getCurrentUser(), username, true);
	}

	public void unblockUser(String groupId, String username) throws EaseMobException {
		EMChatServer.setBlocked(groupId, EMChatManager.getInstance().getCurrentUser(), username, false);
	}
}
