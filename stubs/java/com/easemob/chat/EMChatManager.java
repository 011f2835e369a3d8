/*
 * Stand-in for the Easemob chat SDK: the app's side of chat. It logs one account in (checking the
 * password kept by EMChatServer), sends messages, gives the logged-in user's conversations and
 * keeps the reminder options. Calls answer at once, on the caller's thread; new-message listeners
 * are called on the main thread.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static final int ERROR_LOGIN = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;
	private static final int ERROR_SEND = 3;

	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * This calls back before it returns, on the caller's thread. Easemob's own SDK logs in on a
	 * thread of its own and calls back there.
	 */
	public void login(String username, String password, EMCallBack callback) {
		String name = EMChatServer.normalize(username);
		if (!EMChatServer.checkPassword(name, password)) {
			callback.onError(ERROR_LOGIN, "用户名或密码错误");
			return;
		}
		currentUser = name;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in username (lower case), or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are kept in memory by EMChatServer, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		String user = currentUser;
		if (user == null) {
			return false;
		}
		EMChatServer.setNick(user, nick);
		return true;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions.copy();
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options.copy();
	}

	/** Sends as the logged-in user; the callback is told at once whether it was delivered. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = currentUser;
		if (user == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "未登录");
			return;
		}
		message.setSent(user, System.currentTimeMillis());
		try {
			EMChatServer.deliver(message);
		} catch (EaseMobException e) {
			callback.onError(ERROR_SEND, e.getMessage());
			return;
		}
		callback.onSuccess();
	}

	/** The logged-in user's conversation with a user or in a group (made empty if new). */
	public EMConversation getConversation(String username) {
		String user = currentUser;
		if (user == null) {
			return new EMConversation(EMChatServer.normalize(username));
		}
		return EMChatServer.conversation(user, EMChatServer.normalize(username));
	}

	/** The logged-in user's conversations by username or group id, empty ones included. */
	public Map<String, EMConversation> getAllConversations() {
		return EMChatServer.conversations(currentUser);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** Called by EMChatServer with each receiver's copy of a delivered message. */
	void onReceived(Map<String, EMMessage> received) {
		final EMMessage message = received.get(currentUser);
		if (message == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EMMessageListener listener : listeners) {
					listener.onNewMessage(message);
				}
			}
		});
	}

	synchronized void reset() {
		currentUser = null;
		chatOptions = new EMChatOptions();
		listeners.clear();
	}
}
