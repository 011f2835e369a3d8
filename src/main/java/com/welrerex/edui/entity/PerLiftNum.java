/*
 * Describes one gift entry by ID, name, image and count, all held as Strings that are stored and
 * returned unchanged.
 */
package com.welrerex.edui.entity;

/**
 * 礼物列表信息
 * */
public class PerLiftNum {
	private String LiftID;
	private String LiftName;
	private String liftImage;
	private String LiftNum;
	public String getLiftImage() {
		return liftImage;
	}
	public void setLiftImage(String liftImage) {
		this.liftImage = liftImage;
	}
	public String getLiftID() {
		return LiftID;
	}
	/**
	 * Assigns to the field LiftID through the case difference from the parameter liftID, as the
	 * other capitalized setters here do.
	 */
	public void setLiftID(String liftID) {
		LiftID = liftID;
	}
	public String getLiftName() {
		return LiftName;
	}
	public void setLiftName(String liftName) {
		LiftName = liftName;
	}
	public String getLiftNum() {
		return LiftNum;
	}
	public void setLiftNum(String liftNum) {
		LiftNum = liftNum;
	}
	
	
}
