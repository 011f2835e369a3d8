/*
 * Serializable bean describing one activity together with its participant, theme, venue, media and
 * group-chat settings. Each getter and setter just reads or writes its field, with no validation,
 * conversion or copying. Only status, duiNum and portrait are int and isWithFriend is boolean;
 * every other field, counts and distance included, is a String that callers must parse themselves.
 * An unset field keeps its Java default: null for strings, 0 for ints and false for the boolean.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

public class ActivitiesInfo implements Serializable{
	
	/**
	 * The UID is fixed at 1L, so a stream written before fields were added or removed still
	 * deserializes. Fields missing from that stream come back as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identifiers such as activityId, groupId, ownerID and hallId are held as text and never
	 * parsed here.
	 */
	private String activityId;
	private String groupId;
	private String activityName;
	private String UserID;					//用户ID
	private String ownerID;
	/**
	 * A status that was never set stays 0, not -1, so an unset object counts as shown under the
	 * rule noted beside the field.
	 */
	private int status;						//status：-1：不显示；
	/**
	 * A value that was never set stays 0, which matches neither role listed beside the field.
	 */
	private int duiNum;						//1：队员；2：队长；
	private String phone;					//活动电话
	private String hallId;					//酒楼ID
	/**
	 * The user's avatar is held as an int here, while the group avatar in portrait1 is a String,
	 * so the two cannot be swapped without conversion.
	 */
	private int portrait;				   //用户头像
	private String nickName;               //用户昵称
	private String sex;                    //用户性别
	private String age;                    //年龄
	private String grade;                  //档次
	private String themeID;                //活动主题ID
	private String themeName;              //活动主题名称
	private String themeType;              //主题类型
	private String invitationID;           //邀请函查询
	/**
	 * Counts such as enrollNum, peoNumLimit and rankNum are strings; a caller needing arithmetic
	 * must parse them and handle null or non-numeric text.
	 */
	private String enrollNum;              //报名人数
	private String sitaName;
	private String address;                //活动地址
	/**
	 * Unlike HallInfo, which keeps distance as a double, this class keeps it as a string.
	 */
	private String distance;               //距离
	private String themeTime;              //活动时间
	private String sexLimit;               //性别限制
	private String costType;               //费用类型
	private String declaration;            //活动宣言
	private String image;                  //活动主图
	private String voice;                  //语音地址
	private String rankNum;
	private String introduce;              //商家介绍
	private String overtime;
	private String activityStar;           //活动得分
	private String comment;                //评价内容
	private String personLabel;            //个人宣言
	private String peoNumLimit;            //人数限制
	private String activityIntro;          //活动说明
	private String totalBlack;
	private String portrait1;              //群头像
	private String IsManager;              //是否管理员
	private String BlockMessage;           //禁言标志
	private String ShieldSpeech;           //屏蔽标志
	private String IsAccecp;               //接收标志
	private String video;                   //活动视频
	private String sexSelect;              //性别倾向
	private String videoPic;               //视频缩略图
	private String voiceTime;              //语音时间
	private String birth;                  //生日
	/**
	 * Defaults to false, so an object that was never set reads as signing up without a friend.
	 */
	private boolean isWithFriend;              //点击报名时，判断是否带好友
	private String toUserID;				//对方聊天ID
	private String cost;					//活动费用
	private String cre_start;				//是否过期
	private String toNick;					//群聊天昵称
	private String isRemark;				//已评价标志
	
	/**
	 * Most accessors follow the same pattern: the getter returns its field and the setter assigns
	 * it unchanged.
	 */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * Static method that returns the serialization constant, not per-instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the raw int; callers compare it with 1 or 2 as listed beside the field.
	 */
	public int getDuiNum() {
		return duiNum;
	}

	public void setDuiNum(int duiNum) {
		this.duiNum = duiNum;
	}

	public String getThemeID() {
		return themeID;
	}

	public void setThemeID(String themeID) {
		this.themeID = themeID;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	/**
	 * Returns the int avatar value; getPortrait1 returns the group avatar string.
	 */
	public int getPortrait() {
		return portrait;
	}

	public void setPortrait(int portrait) {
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

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getActivityStar() {
		return activityStar;
	}

	public void setActivityStar(String activityStar) {
		this.activityStar = activityStar;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPersonLabel() {
		return personLabel;
	}

	public void setPersonLabel(String personLabel) {
		this.personLabel = personLabel;
	}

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

	public String getUserID() {
		return UserID;
	}

	/**
	 * Assigns the capitalised field UserID without "this", which works because the lower-case
	 * parameter userID does not hide it.
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getTotalBlack() {
		return totalBlack;
	}

	public void setTotalBlack(String totalBlack) {
		this.totalBlack = totalBlack;
	}

	public String getPortrait1() {
		return portrait1;
	}

	public void setPortrait1(String portrait1) {
		this.portrait1 = portrait1;
	}

	public String getIsManager() {
		return IsManager;
	}

	/**
	 * Writes IsManager, which is a String flag and not a boolean; the same capitalised-field
	 * pattern is used for BlockMessage, ShieldSpeech and IsAccecp below.
	 */
	public void setIsManager(String isManager) {
		IsManager = isManager;
	}

	public String getBlockMessage() {
		return BlockMessage;
	}

	public void setBlockMessage(String blockMessage) {
		BlockMessage = blockMessage;
	}

	public String getShieldSpeech() {
		return ShieldSpeech;
	}

	public void setShieldSpeech(String shieldSpeech) {
		ShieldSpeech = shieldSpeech;
	}

	public String getIsAccecp() {
		return IsAccecp;
	}

	public void setIsAccecp(String isAccecp) {
		IsAccecp = isAccecp;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getSexSelect() {
		return sexSelect;
	}

	public void setSexSelect(String sexSelect) {
		this.sexSelect = sexSelect;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	/**
	 * The boolean getter is named isWithFriend and the setter setWithFriend, so under bean naming
	 * the property is withFriend.
	 */
	public boolean isWithFriend() {
		return isWithFriend;
	}

	public void setWithFriend(boolean isWithFriend) {
		this.isWithFriend = isWithFriend;
	}

	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

	public String getInvitationID() {
		return invitationID;
	}

	public void setInvitationID(String invitationID) {
		this.invitationID = invitationID;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * Returns the int status; a hidden entry is marked by -1 as noted beside the field.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCre_start() {
		return cre_start;
	}

	public void setCre_start(String cre_start) {
		this.cre_start = cre_start;
	}

	public String getToNick() {
		return toNick;
	}

	public void setToNick(String toNick) {
		this.toNick = toNick;
	}

	public String getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	public String getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}
	
	
}
