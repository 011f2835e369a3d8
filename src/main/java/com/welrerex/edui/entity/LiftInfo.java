/*
 * Serializable bean for one gift: its ID, image, name, description and price, along with send
 * counts, a thank-you message, a time and the sending user's ID and nickname. Every field is a
 * string, read and written through plain pass-through accessors.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

public class LiftInfo implements Serializable{
	/**
	 * The UID is fixed at 1L so that older serialized gifts still load; fields they lack come back
	 * as null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String liftID;			   //礼物ID
	private String liftImage;		   //礼物图片
	/**
	 * The price is text, so totals such as price times perNum need both values parsed first.
	 */
	private String price;			   //礼物价格
	/**
	 * perNum, sendNum and total are three separate counters; no setter derives one from another,
	 * so callers keep them consistent.
	 */
	private String perNum;			   //某人发送礼物数量
	private String liftName;		   //礼物名字
	private String sendNum;			   //礼物被送数量
	private String sendTalk;		   //感谢话
	private String total;              //总的数量
	private String liftdescription;    //礼物描述
	private String time;               //时间
	private String userID;             //用户ID
	private String nick;               //昵称
	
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
	public String getLiftName() {
		return liftName;
	}
	public void setLiftName(String liftName) {
		this.liftName = liftName;
	}
	public String getSendTalk() {
		return sendTalk;
	}
	public void setSendTalk(String sendTalk) {
		this.sendTalk = sendTalk;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSendNum() {
		return sendNum;
	}
	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}
	/**
	 * Static method that returns the serialization constant, not per-gift data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getPerNum() {
		return perNum;
	}
	public void setPerNum(String perNum) {
		this.perNum = perNum;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getLiftdescription() {
		return liftdescription;
	}
	public void setLiftdescription(String liftdescription) {
		this.liftdescription = liftdescription;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	
}
