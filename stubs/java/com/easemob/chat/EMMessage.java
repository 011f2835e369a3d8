/*
 * Stand-in for the Easemob chat SDK: one chat message. Made with createSendMessage, given a body,
 * a receiver (a username, or a group id for ChatType.GroupChat) and string attributes, then sent
 * with EMChatManager.sendMessage, which sets the sender and the time.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private final String msgId;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, String msgId) {
		this.type = type;
		this.msgId = msgId;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, UUID.randomUUID().toString());
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The receiver's own copy of a sent message. */
	synchronized EMMessage copy() {
		EMMessage copy = new EMMessage(type, msgId);
		copy.chatType = chatType;
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.attributes.putAll(attributes);
		return copy;
	}

	synchronized void setSent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public synchronized ChatType getChatType() {
		return chatType;
	}

	public synchronized void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public synchronized MessageBody getBody() {
		return body;
	}

	public synchronized void addBody(MessageBody body) {
		this.body = body;
	}

	public synchronized String getFrom() {
		return from;
	}

	public synchronized String getTo() {
		return to;
	}

	/** Sets the receiver: a username, or a group id for a group message. */
	public synchronized void setReceipt(String to) {
		this.to = EMChatServer.normalize(to);
	}

	public synchronized long getMsgTime() {
		return msgTime;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public synchronized String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}
}
