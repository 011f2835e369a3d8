package com.welrerex.edui.entity;

import java.util.List;

/**
 * 一场活动的评论信息：发起人、活动、是否已评论，以及我发出的评论和别人对我的评论
 */
public class CommentInfo {

	private String nickName;// 发起人昵称
	private String activityId;// 活动编号
	/**
	 * "true" once I have commented on this activity; the server sends it as text.
	 */
	private String isRemark;// 是否评论
	private String toUserID;// 发起人用户ID
	private String themeTime;// 活动开始时间，秒级时间戳
	private List<CommentDetail> commentList;// 我发出的评论
	private List<CommentDetail> commentListToMe;// 别人对我的评论

	public CommentInfo() {
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setIsRemark(String isRemark) {
		this.isRemark = isRemark;
	}

	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

	public String getThemeTime() {
		return themeTime;
	}

	public void setThemeTime(String themeTime) {
		this.themeTime = themeTime;
	}

	public List<CommentDetail> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentDetail> commentList) {
		this.commentList = commentList;
	}

	public List<CommentDetail> getCommentListToMe() {
		return commentListToMe;
	}

	public void setCommentListToMe(List<CommentDetail> commentListToMe) {
		this.commentListToMe = commentListToMe;
	}

}
