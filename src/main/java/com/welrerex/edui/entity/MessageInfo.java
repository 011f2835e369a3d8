/*
 * Serializable bean holding the group ID, introduction, manager flag, avatar, nickname, unread
 * count, distance and friend ID for one chat entry. Every field is a string with a plain getter
 * and setter, and none of them converts or checks its value.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	/**
	 * 私聊消息用户个人实体类
	 */
	private static final long serialVersionUID = 1L;
	private String groupID;			//群ID
	private String introduce;		//介绍
	/**
	 * The manager flag is a string and not a boolean, so callers compare its text.
	 */
	private String isManager;
	private String portrait;		//头像
	private String nickName;        //昵称
	/**
	 * The unread count is text; showing a badge or adding counts means parsing it and handling
	 * null.
	 */
	private String messageNum;      //未读消息数量
	private String distance_chat;   //距离
	private String duiFriendsID;    //好友ID
	
	public String getDuiFriendsID() {
		return duiFriendsID;
	}

	public void setDuiFriendsID(String duiFriendsID) {
		this.duiFriendsID = duiFriendsID;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}

	public String getDistance_chat() {
		return distance_chat;
	}

	public void setDistance_chat(String distance_chat) {
		this.distance_chat = distance_chat;
	}

	/**
	 * Static method that returns the serialization constant, not per-entry data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getIsManager() {
		return isManager;
	}

	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}
	

}
