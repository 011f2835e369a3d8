/*
 * Plain serializable holder for one row of the nearby-people list. It carries the user id,
 * nickname, portrait, age, sex, 堆值 and signature, plus one ready-made display string for distance
 * and update time. Every field has a plain getter and setter and there is no other logic.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 附近的人
 */
public class NearbyPersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userID;// 用户ID
	private String nickName;// 昵称
	private String potrait;// 头像
	private String age;// 年龄
	/**
	 * Sex is kept as text, with "0" for female and "1" for male, not as a number.
	 */
	private String sex;// 性别：0 女，1 男
	/**
	 * 堆值 is an int here, while UserInfo keeps the same value as a string.
	 */
	private int duiNum;// 堆值
	private String introduce;// 个人签名
	/**
	 * Preformatted by the list screen as "distance | update time".
	 */
	private String distanceAndUptime;// 距离和更新时间

	public NearbyPersonInfo() {
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPotrait() {
		return potrait;
	}

	public void setPotrait(String potrait) {
		this.potrait = potrait;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getDuiNum() {
		return duiNum;
	}

	public void setDuiNum(int duiNum) {
		this.duiNum = duiNum;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getDistanceAndUptime() {
		return distanceAndUptime;
	}

	public void setDistanceAndUptime(String distanceAndUptime) {
		this.distanceAndUptime = distanceAndUptime;
	}

}
