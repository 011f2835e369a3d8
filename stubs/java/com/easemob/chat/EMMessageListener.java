/*
 * Stand-in for the Easemob chat SDK: told of each message that arrives for the logged-in user,
 * on the main thread (see EMChatManager.addMessageListener).
 */
package com.easemob.chat;

public interface EMMessageListener {

	void onNewMessage(EMMessage message);
}
