package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表的本地保存。只在内存中保存，进程内有效
 */
public class UserDao {

	private static final Map<String, User> users = new LinkedHashMap<String, User>();

	public UserDao(Context context) {
	}

	/**
	 * 保存好友列表，替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		synchronized (users) {
			users.clear();
			for (User user : contactList) {
				users.put(user.getUsername(), user);
			}
		}
	}
}
