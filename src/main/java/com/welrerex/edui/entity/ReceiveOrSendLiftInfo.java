/*
 * Describes one gift that was sent or received. It holds the other user's profile fields, the
 * gift's ID, name, image, price and send time, the attached message, and whether thanks were
 * given. It is Serializable with a fixed serialVersionUID. All fields are Strings except duiNum,
 * which is an int.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 *收到的或发送礼物
 * */
public class ReceiveOrSendLiftInfo implements Serializable{
	/**
	 * isThanks 1已谢谢过
	 * */
	private static final long serialVersionUID = 1L;
	private String nickName;// 用户名
	private String portrait;// 头像
	private String age;// 用户年龄
	private String sex;// 用户性别
	private String uLiftID;// 礼物关系ID
	private String userID;// 用户ID
	private String grade;// 用户等级
	private String sendTalk;// 赠言
	private String liftName;// 礼物名称
	private String liftImage;// 礼物图片
	private String liftID;// 礼物ID
	private String liftTime;// 赠送时间
	private String cost;//礼物价格
	/**
	 * duiZhi and duiNum are kept independently, so each setter changes only its own field and the
	 * two can disagree.
	 */
	private String duiZhi;//堆值
	private int duiNum;// 堆值
	private String isThanks;// 是否谢谢过
	public String getLiftID() {
		return liftID;
	}
	public void setLiftID(String liftID) {
		this.liftID = liftID;
	}
	public String getLiftImage() {
		return liftImage;
	}
	public void setLiftImage(String liftImage) {
		this.liftImage = liftImage;
	}
	public String getSendTalk() {
		return sendTalk;
	}
	public void setSendTalk(String sendTalk) {
		this.sendTalk = sendTalk;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getLiftName() {
		return liftName;
	}
	public void setLiftName(String liftName) {
		this.liftName = liftName;
	}
	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getLiftTime() {
		return liftTime;
	}
	public void setLiftTime(String liftTime) {
		this.liftTime = liftTime;
	}
	/**
	 * Returns 0 if never set, since the field is a primitive int.
	 */
	public int getDuiNum() {
		return duiNum;
	}
	public void setDuiNum(int duiNum) {
		this.duiNum = duiNum;
	}
	public String getIsThanks() {
		return isThanks;
	}
	public void setIsThanks(String isThanks) {
		this.isThanks = isThanks;
	}
	/**
	 * The accessors keep the lowercase u. Under JavaBeans naming, getuLiftID maps to the property
	 * uLiftID, whereas getULiftID would map to ULiftID.
	 */
	public String getuLiftID() {
		return uLiftID;
	}
	public void setuLiftID(String uLiftID) {
		this.uLiftID = uLiftID;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getDuiZhi() {
		return duiZhi;
	}
	public void setDuiZhi(String duiZhi) {
		this.duiZhi = duiZhi;
	}
	
}
