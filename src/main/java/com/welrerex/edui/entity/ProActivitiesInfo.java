/*
 * Carries one published activity or invitation: the publisher's identity and value, theme, timing,
 * place, cost and sign-up details, plus a recorded voice file reference. It is Serializable with a
 * fixed serialVersionUID, so a serialized copy still reads back after fields are added, and the
 * new fields take their defaults. Only themeID and duiNum are ints, defaulting to 0. Every other
 * field is a String defaulting to null, and coded values such as status, sex limit and cost type
 * are kept as text without checks.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 活动信息/邀请实体
 */

public class ProActivitiesInfo implements Serializable {
	/**
	 * Keep this at 1L, because changing it makes earlier serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String voice;// 发布邀请的录音文件
	private int themeID;
	private String introduce;
	private String themeType;
	private String portrait1;
	private String invitationId;
	private String userID;// 用户ID
	private String usex;// 用户性别
	/**
	 * Unlike most value fields in this class, this is a primitive int, so an unset value reads as
	 * 0 rather than null.
	 */
	private int duiNum;// 用户堆值
	public int getDuiNum() {
		return duiNum;
	}

	public void setDuiNum(int duiNum) {
		this.duiNum = duiNum;
	}

	/** 发布邀请的用户名 */
	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 用户年龄 */
	private String age;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/** 活动说明 */
	private String activityIntro;
	/** 活动时间 */
	private String activityTime;
	/** 活动距离 */
	private String distance;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/** 活动创建时间 */
	private String CreateTime;
	/** 参与金额 */
	private String costNum;
	/**
	 * Held separately from invitationId, and nothing here ties the two together, so each setter
	 * changes only its own field.
	 */
	private String activityId;

	private String invitationStatus;// 邀请状态1是接受，2是发布，3是承认失败 4是设置 默认为0
	private String themeName;// 主题名称
	private String themeTime;// 主题时间 到此活动开始的总时间
	private String sexLimit;// 性别限制 1是传递发布者的性别 2是男 3是女
	private String costType;// 付费方式 1是AA 2是发费
	private String total;
	private String image;
	private String enrollNum;// 活动报名人次
	private String sitaName; // 活动地点
	private String withFirend;// 邀请好友
	private String peoNumLimit;// 邀请人数，
	private String address;// 活动地址

	public String getCostNum() {
		return costNum;
	}

	public void setCostNum(String costNum) {
		this.costNum = costNum;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * The parameter createTime differs from the field CreateTime only in case, which lets the
	 * unqualified assignment reach the field.
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getInvitationStatus() {
		return invitationStatus;
	}

	public void setInvitationStatus(String invitationStatus) {
		this.invitationStatus = invitationStatus;
	}

	public String getWithFirend() {
		return withFirend;
	}

	public void setWithFirend(String withFirend) {
		this.withFirend = withFirend;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Static, so it returns the serialization version without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns 0 when never set, which callers cannot tell apart from a real theme ID of 0.
	 */
	public int getThemeID() {
		return themeID;
	}

	public void setThemeID(int themeID) {
		this.themeID = themeID;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeType() {
		return themeType;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getEnrollNum() {
		return enrollNum;
	}

	public void setEnrollNum(String enrollNum) {
		this.enrollNum = enrollNum;
	}

	public String getSitaName() {
		return sitaName;
	}

	public void setSitaName(String sitaName) {
		this.sitaName = sitaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getThemeTime() {
		return themeTime;
	}

	public void setThemeTime(String themeTime) {
		this.themeTime = themeTime;
	}

	public String getSexLimit() {
		return sexLimit;
	}

	public void setSexLimit(String sexLimit) {
		this.sexLimit = sexLimit;
	}

	public String getCostType() {
		return costType;
	}

	public void setCostType(String costType) {
		this.costType = costType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Stored as text, so the limit has to be parsed before it is compared with the enrollNum
	 * count.
	 */
	public String getPeoNumLimit() {
		return peoNumLimit;
	}

	public void setPeoNumLimit(String peoNumLimit) {
		this.peoNumLimit = peoNumLimit;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getPortrait1() {
		return portrait1;
	}

	public void setPortrait1(String portrait1) {
		this.portrait1 = portrait1;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(String invitationId) {
		this.invitationId = invitationId;
	}

	public String getUsex() {
		return usex;
	}

	public void setUsex(String usex) {
		this.usex = usex;
	}
	
}
