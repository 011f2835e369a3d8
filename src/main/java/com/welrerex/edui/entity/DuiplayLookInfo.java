package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 堆玩活动中的一项：最佳组织者的活动、魅力之星的用户或邀请送礼的用户
 */
public class DuiplayLookInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imageID;// 图片
	private String nickName;// 昵称
	/**
	 * Holds the ActivityId, the CharmstaruserId or the UserId, depending on the screen that fills
	 * it.
	 */
	private String userID;
	private String peopleNum;// 报名人数或魅力值，数字
	private String sexLimit;// 性别限制
	private String isLike;// 是否已点赞或已报名，"True"/"False"
	private String invitationCode;// 邀请码
	private String invitationNum;// 邀请人数

	public DuiplayLookInfo() {
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getSexLimit() {
		return sexLimit;
	}

	public void setSexLimit(String sexLimit) {
		this.sexLimit = sexLimit;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getInvitationNum() {
		return invitationNum;
	}

	public void setInvitationNum(String invitationNum) {
		this.invitationNum = invitationNum;
	}

}
