/*
 * Stand-in for the Easemob chat SDK: this is the stand-in's SERVER side, the part the real SDK
 * reaches over the network. It keeps everything in static memory: accounts, each account's
 * conversations, groups with their members and muted members, contacts and blacklists. The
 * backend stand-in creates accounts and groups through its public methods, tests clear it with
 * reset(); the app-side classes of this package (EMChatManager, EMGroupManager, EMContactManager)
 * use its package-private methods. Usernames and group ids are compared in lower case.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EMChatServer {

	private static class Group {
		final String owner;
		final Set<String> members = new LinkedHashSet<String>();
		final Set<String> blocked = new HashSet<String>();

		Group(String owner) {
			this.owner = owner;
			members.add(owner);
		}
	}

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, String> nicks = new HashMap<String, String>();
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private static final Map<String, Group> groups = new HashMap<String, Group>();
	private static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
	private static final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

	static String normalize(String name) {
		return name == null ? null : name.toLowerCase(Locale.ROOT);
	}

	/** Makes a chat account; false when the name is empty or already taken. */
	public static synchronized boolean createAccount(String username, String password) {
		username = normalize(username);
		if (username == null || username.isEmpty() || passwords.containsKey(username)) {
			return false;
		}
		passwords.put(username, password);
		return true;
	}

	/** Makes a group whose first member is its owner; false when the id is taken. */
	public static synchronized boolean createGroup(String groupId, String owner) {
		groupId = normalize(groupId);
		if (groupId == null || groupId.isEmpty() || groups.containsKey(groupId)) {
			return false;
		}
		groups.put(groupId, new Group(normalize(owner)));
		return true;
	}

	/** False when there is no such group. */
	public static synchronized boolean addGroupMember(String groupId, String username) {
		Group group = groups.get(normalize(groupId));
		if (group == null) {
			return false;
		}
		group.members.add(normalize(username));
		return true;
	}

	/** Takes a member (and any mute on him) out of a group; the owner cannot be removed. */
	public static synchronized boolean removeGroupMember(String groupId, String username) {
		Group group = groups.get(normalize(groupId));
		username = normalize(username);
		if (group == null || group.owner.equals(username)) {
			return false;
		}
		group.blocked.remove(username);
		return group.members.remove(username);
	}

	/** Makes two users each other's contact. */
	public static synchronized void addContact(String username, String contact) {
		username = normalize(username);
		contact = normalize(contact);
		contactsOf(username).add(contact);
		contactsOf(contact).add(username);
	}

	/** From now on messages from blocked to username are refused. */
	public static synchronized void addToBlackList(String username, String blocked) {
		List<String> list = blackListOf(normalize(username));
		blocked = normalize(blocked);
		if (!list.contains(blocked)) {
			list.add(blocked);
		}
	}

	public static synchronized void removeFromBlackList(String username, String blocked) {
		blackListOf(normalize(username)).remove(normalize(blocked));
	}

	/** Sends a text message as another user, as if from his device; false when it is refused. */
	public static boolean sendTextMessage(String from, String to, String text) {
		return sendTextMessage(from, to, text, new HashMap<String, String>());
	}

	/** The same, with string attributes on the message. */
	public static boolean sendTextMessage(String from, String to, String text, Map<String, String> attributes) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			message.setAttribute(attribute.getKey(), attribute.getValue());
		}
		message.setReceipt(to);
		message.setSent(normalize(from), System.currentTimeMillis());
		try {
			deliver(message);
			return true;
		} catch (EaseMobException e) {
			return false;
		}
	}

	/** Forgets everything and logs the app side out (for tests). */
	public static void reset() {
		synchronized (EMChatServer.class) {
			passwords.clear();
			nicks.clear();
			conversations.clear();
			groups.clear();
			contacts.clear();
			blackLists.clear();
		}
		EMChatManager.getInstance().reset();
	}

	static synchronized boolean checkPassword(String username, String password) {
		String stored = passwords.get(username);
		return stored != null && stored.equals(password);
	}

	static synchronized void setNick(String username, String nick) {
		nicks.put(username, nick);
	}

	/** The owner's conversation with a user or in a group, made empty when there is none yet. */
	static synchronized EMConversation conversation(String owner, String id) {
		Map<String, EMConversation> all = conversations.get(owner);
		if (all == null) {
			all = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, all);
		}
		EMConversation conversation = all.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			all.put(id, conversation);
		}
		return conversation;
	}

	static synchronized Map<String, EMConversation> conversations(String owner) {
		Map<String, EMConversation> all = conversations.get(owner);
		return all == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(all);
	}

	static synchronized List<String> contacts(String username) {
		return new ArrayList<String>(contactsOf(username));
	}

	static synchronized List<String> blackList(String username) {
		return new ArrayList<String>(blackListOf(username));
	}

	static synchronized void setBlackList(String username, List<String> list) {
		List<String> stored = blackListOf(username);
		stored.clear();
		for (String name : list) {
			stored.add(normalize(name));
		}
	}

	/** Mutes or unmutes a group member; only the group's owner may. */
	static synchronized void setBlocked(String groupId, String operator, String member, boolean blocked)
			throws EaseMobException {
		Group group = groups.get(normalize(groupId));
		member = normalize(member);
		if (operator == null) {
			throw new EaseMobException("未登录");
		}
		if (group == null) {
			throw new EaseMobException("群组不存在");
		}
		if (!group.owner.equals(operator)) {
			throw new EaseMobException("只有群主可以禁言");
		}
		if (!group.members.contains(member)) {
			throw new EaseMobException("该用户不是群成员");
		}
		if (blocked) {
			group.blocked.add(member);
		} else {
			group.blocked.remove(member);
		}
	}

	/**
	 * Keeps a sent message (sender and time already set) in the sender's conversation and a copy,
	 * unread, in each receiver's, then tells the app side.
	 */
	static void deliver(EMMessage message) throws EaseMobException {
		Map<String, EMMessage> received = new HashMap<String, EMMessage>();
		synchronized (EMChatServer.class) {
			String from = message.getFrom();
			String to = message.getTo();
			if (to == null || to.isEmpty()) {
				throw new EaseMobException("没有接收者");
			}
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				Group group = groups.get(to);
				if (group == null) {
					throw new EaseMobException("群组不存在");
				}
				if (!group.members.contains(from)) {
					throw new EaseMobException("你不是该群成员");
				}
				if (group.blocked.contains(from)) {
					throw new EaseMobException("你已被禁言");
				}
				conversation(from, to).addMessage(message, false);
				for (String member : group.members) {
					if (!member.equals(from)) {
						EMMessage copy = message.copy();
						conversation(member, to).addMessage(copy, true);
						received.put(member, copy);
					}
				}
			} else {
				if (!passwords.containsKey(to)) {
					throw new EaseMobException("用户不存在");
				}
				if (blackListOf(to).contains(from)) {
					throw new EaseMobException("消息已被对方拒收");
				}
				conversation(from, to).addMessage(message, false);
				if (!to.equals(from)) {
					EMMessage copy = message.copy();
					conversation(to, from).addMessage(copy, true);
					received.put(to, copy);
				}
			}
		}
		EMChatManager.getInstance().onReceived(received);
	}

	private static Set<String> contactsOf(String username) {
		Set<String> set = contacts.get(username);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(username, set);
		}
		return set;
	}

	private static List<String> blackListOf(String username) {
		List<String> list = blackLists.get(username);
		if (list == null) {
			list = new ArrayList<String>();
			blackLists.put(username, list);
		}
		return list;
	}
}
