package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 粉丝或关注列表中的一个用户。Filled by Gson with FieldNamingPolicy.UPPER_CAMEL_CASE, so each field
 * name maps to the server key with its first letter upper-cased (userId ← "UserId", duiZhi ←
 * "DuiZhi"); the field names must not change.
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;// 用户ID
	private String nick;// 昵称
	private String mood;// 个人签名
	private String image;// 头像
	private String sex;// 性别：0 女，1 男
	private String duiZhi;// 堆值，数字

	public Friend() {
	}

	public String getUserId() {
		return userId;
	}

	public String getNick() {
		return nick;
	}

	public String getMood() {
		return mood;
	}

	public String getImage() {
		return image;
	}

	public String getSex() {
		return sex;
	}

	public String getDuiZhi() {
		return duiZhi;
	}

}
