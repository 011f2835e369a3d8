/*
 * Holds one comment's text, its Cre_start value, a nickname and the time used on the
 * message-reminder screen, all as strings with plain accessors.
 */
package com.welrerex.edui.entity;

public class CommentDetail {

	private String Comment;
	private String Cre_start;
	private String ToNick;
	/**
	 * 消息提醒界面用的时间
	 */
	private String commentTime;
	
	public String getToNick() {
		return ToNick;
	}
	public void setToNick(String toNick) {
		// Assigns the capitalised field directly; the lower-case parameter does not hide it.
		ToNick = toNick;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getCre_start() {
		return Cre_start;
	}
	public void setCre_start(String cre_start) {
		Cre_start = cre_start;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
