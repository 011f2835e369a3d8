/*
 * Serializable bean for one venue listing. Beside the venue's own data it can carry a single
 * comment (text, time, image, ID and author), comment and like counts, group-buy prices and
 * quantity, and map coordinates. Every accessor is a plain pass-through with no parsing or
 * checking. distance is the only numeric field; all the others, ratings, prices and coordinates
 * included, are strings a caller must convert before using them in arithmetic or on a map.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

public class HallInfo  implements Serializable{
	/**
	 * The UID is fixed at 1L; fields absent from an older stream come back as null, or as 0.0 for
	 * distance.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * hall_address1 and hall_address are separate fields with their own accessors; neither setter
	 * touches the other.
	 */
	private String hall_address1;
	private String phone;
	private String hall_address;
	/**
	 * The decoration grade, service grade and average rating are kept as text, so sorting them as
	 * strings would put "10" before "9".
	 */
	private String decoration_grade;
	private String service_grade;
	private String avg_rating;
	private String hallID;			//酒楼ID
	private String hallImage;		//酒楼图片
	/**
	 * This is the only primitive here, so an unset distance reads as 0.0 and not as null; callers
	 * cannot tell "unknown" from "zero" by the value alone.
	 */
	private double distance;		//距离
	private String hallName;		//酒楼名称
	private String avg_cost;		//平均花费
	private String cuisine;			//菜系
	private String followNum;		//关注数量
	/**
	 * Latitude and longitude are strings; a caller must parse them to double, for example "31.2"
	 * to 31.2, and handle null or bad text.
	 */
	private String latitude;		//纬度
	private String longitude;		//经度
	
	/**
	 * The comment fields describe a single comment carried with the venue, not a list, so one
	 * object holds at most one comment.
	 */
	private String comment; //评论内容
	private String commentTime; //评论时间
	private String commentUrl; //评论图片
	private String commentId; //评论号
	private String commentPeo;		//评论人
	private String commentNum; //评论数
	private String favor; //喜欢数
	/**
	 * Both prices are strings, so computing a discount means parsing each first; for example,
	 * "100" and "80" give 20 off.
	 */
	private String beforePrice; //原价
	private String nowPrice; //现价
	private String groupBuyNum; //团购数量
	/**
	 * Group-buy availability is a string flag rather than a boolean, so callers must compare its
	 * text.
	 */
	private String ifGroup;		//是否有团购
	public String getFavor() {
		return favor;
	}
	public void setFavor(String favor) {
		this.favor = favor;
	}
	public String getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
	public String getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(String beforePrice) {
		this.beforePrice = beforePrice;
	}
	public String getGroupBuyNum() {
		return groupBuyNum;
	}
	public void setGroupBuyNum(String groupBuyNum) {
		this.groupBuyNum = groupBuyNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getCommentPeo() {
		return commentPeo;
	}
	public void setCommentPeo(String commentPeo) {
		this.commentPeo = commentPeo;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getAvg_rating() {
		return avg_rating;
	}
	public void setAvg_rating(String avg_rating) {
		this.avg_rating = avg_rating;
	}
	public String getDecoration_grade() {
		return decoration_grade;
	}
	public void setDecoration_grade(String decoration_grade) {
		this.decoration_grade = decoration_grade;
	}
	public String getService_grade() {
		return service_grade;
	}
	public void setService_grade(String service_grade) {
		this.service_grade = service_grade;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getHallID() {
		return hallID;
	}
	public void setHallID(String hallID) {
		this.hallID = hallID;
	}
	public String getHallImage() {
		return hallImage;
	}
	public void setHallImage(String hallImage) {
		this.hallImage = hallImage;
	}
	public String getHallName() {
		return hallName;
	}
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}
	public String getAvg_cost() {
		return avg_cost;
	}
	public void setAvg_cost(String avg_cost) {
		this.avg_cost = avg_cost;
	}
	public String getHall_address() {
		return hall_address;
	}
	public void setHall_address(String hall_address) {
		this.hall_address = hall_address;
	}
	public String getCuisine() {
		return cuisine;
	}
	public void setCuisine(String cuisine) {
		this.cuisine = cuisine;
	}
	public String getFollowNum() {
		return followNum;
	}
	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}
	/**
	 * Returns the raw double, with no rounding or unit conversion.
	 */
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * Static method that returns the serialization constant, not per-venue data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getHall_address1() {
		return hall_address1;
	}
	public void setHall_address1(String hall_address1) {
		this.hall_address1 = hall_address1;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCommentUrl() {
		return commentUrl;
	}
	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getIfGroup() {
		return ifGroup;
	}
	public void setIfGroup(String ifGroup) {
		this.ifGroup = ifGroup;
	}
	
	
}
