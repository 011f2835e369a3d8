/*
 * Holds the profile of a user other than the viewer: personal details, location, level and value
 * figures, follow flags, and per-category activity, invitation and gift counts. Every field is a
 * String with no parsing or validation, so numbers, coordinates and dates stay text until a caller
 * converts them. The count fields use snake_case names matching the keys in the class comment, and
 * their accessors keep the underscores. No constructor is declared, so a new instance starts with
 * every field null and is filled through setters.
 */
package com.welrerex.edui.entity;

/**
 * 其他用信息（非本人的用户信息）
 * { 
 * pro_activity：发布的活动，
 * join_activity：参与的活动，
 * pro_invitation：发布的邀约 
 * rec_invitation：接受的邀约 
 * rec_gifts：接受的礼物，
 * send_gifts：赠送的礼物，
 * cre_start：创建相册 
 * }
 * 
 */
public class UserInfoOther {

	private String birth;// 用户生日
	private String distance;// 距离
	private String job;// 用户职业
	private String emotion;// 情感状况
	private String labels;// 用户标签
	private String upDate;// 信息修改日期
	/**
	 * A String, not a boolean, so an unset flag reads as null rather than false.
	 */
	private String IsAttention;// 是否是用户的关注列表
	private String type;// 是标记是查看我的粉丝
	private String toUserID;// 是标记是查看我的粉丝记载用户ID
	private String sex;// 用户性别
	private String age;// 用户年龄
	private String phone;// 手机
	private String personLabel;// 个人标签
	private String userID;// 用户id
	private String nickName;// 用户名称
	private String grade;// 用户等级
	private String rankNum;// 等级值
	private String introduce;// 个人简介
	private String duiNum;// 用户堆值
	private String portrait;// 用户头像
	private String HXPwd;// 环信用户密码
	private String VisitTime;// 访问访问时间

	/**
	 * Latitude and longitude are Strings, so they must be null-checked and parsed before any
	 * numeric use.
	 */
	private String lat;// 维度
	private String lng;// 经度

	private String moneyNum;// 口币
	private String cre_start;// 发布的活动数量
	private String rec_gifts;// 接收的礼物数量
	private String send_gifts;// 赠送的礼物数量
	private String rec_invitation;// 邀约的获取数量
	private String pro_invitation;// 邀约数量
	private String join_activity;// 参与活动的数量
	private String pro_activity;// 发布或组织活动的数量
	/**
	 * These sit alongside join_activity, and nothing here relates the three, so none of them is
	 * derived from the others.
	 */
	private String joined_activity;// 参与已参与的活动数量
	private String joining_activity;// 正在参与的活动数量

	/**
	 * The getter and setter names keep the field's underscore, so they line up with the snake_case
	 * field names.
	 */
	public String getJoining_activity() {
		return joining_activity;
	}

	public void setJoining_activity(String joining_activity) {
		this.joining_activity = joining_activity;
	}

	public String getJoined_activity() {
		return joined_activity;
	}

	public void setJoined_activity(String joined_activity) {
		this.joined_activity = joined_activity;
	}

	public String getPro_activity() {
		return pro_activity;
	}

	public void setPro_activity(String pro_activity) {
		this.pro_activity = pro_activity;
	}

	public String getJoin_activity() {
		return join_activity;
	}

	public void setJoin_activity(String join_activity) {
		this.join_activity = join_activity;
	}

	public String getPro_invitation() {
		return pro_invitation;
	}

	public void setPro_invitation(String pro_invitation) {
		this.pro_invitation = pro_invitation;
	}

	public String getRec_invitation() {
		return rec_invitation;
	}

	public void setRec_invitation(String rec_invitation) {
		this.rec_invitation = rec_invitation;
	}

	public String getRec_gifts() {
		return rec_gifts;
	}

	public void setRec_gifts(String rec_gifts) {
		this.rec_gifts = rec_gifts;
	}

	public String getSend_gifts() {
		return send_gifts;
	}

	public void setSend_gifts(String send_gifts) {
		this.send_gifts = send_gifts;
	}

	public String getCre_start() {
		return cre_start;
	}

	public void setCre_start(String cre_start) {
		this.cre_start = cre_start;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}

	/**
	 * Returns the raw text, or null if it was never set.
	 */
	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPersonLabel() {
		return personLabel;
	}

	public void setPersonLabel(String personLabel) {
		this.personLabel = personLabel;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getRankNum() {
		return rankNum;
	}

	public void setRankNum(String rankNum) {
		this.rankNum = rankNum;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * duiNum is a String here, unlike the int duiNum of the activity and gift entities, so copying
	 * between them needs a conversion.
	 */
	public String getDuiNum() {
		return duiNum;
	}

	public void setDuiNum(String duiNum) {
		this.duiNum = duiNum;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getHXPwd() {
		return HXPwd;
	}

	/**
	 * The parameter hXPwd differs from the field HXPwd only in case, so the unqualified assignment
	 * targets the field. The same holds for setVisitTime and setIsAttention.
	 */
	public void setHXPwd(String hXPwd) {
		HXPwd = hXPwd;
	}

	public String getVisitTime() {
		return VisitTime;
	}

	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getUpDate() {
		return upDate;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

	public String getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(String isAttention) {
		IsAttention = isAttention;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Kept separate from userID, since this class stores both and leaves them independent.
	 */
	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

}
