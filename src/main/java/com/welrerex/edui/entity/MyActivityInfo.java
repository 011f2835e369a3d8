/*
 * Holds one of the user's own activities as plain text: name, ID, participant count, rank,
 * creation time, and invitation and like counts. Each value is a String that is stored and
 * returned with no parsing or checks, so callers convert numbers and times themselves.
 */
package com.welrerex.edui.entity;

/**
 * 我的活动信息
 * */
public class MyActivityInfo {
	private String myActivityName;
	private String myActivityID;//我的活动ID
	private String joinNum;//参加人数 
	private String Rank;//活动等级
	private String CreateTime;//创建时间
	private String invitationNum;//邀请数
	private String likeNum;//点赞数
	public String getMyActivityName() {
		return myActivityName;
	}
	public void setMyActivityName(String myActivityName) {
		this.myActivityName = myActivityName;
	}
	public String getMyActivityID() {
		return myActivityID;
	}
	public void setMyActivityID(String myActivityID) {
		this.myActivityID = myActivityID;
	}
	public String getJoinNum() {
		return joinNum;
	}
	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}
	public String getRank() {
		return Rank;
	}
	/**
	 * The parameter rank differs from the field Rank only in case, which is what lets the bare
	 * assignment reach the field. The same holds for setCreateTime. Renaming the parameter to
	 * match the field would make it assign to itself.
	 */
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getInvitationNum() {
		return invitationNum;
	}
	public void setInvitationNum(String invitationNum) {
		this.invitationNum = invitationNum;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	
	
}
