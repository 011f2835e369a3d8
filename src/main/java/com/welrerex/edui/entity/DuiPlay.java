/*
 * Serializable bean for one campaign entry: its ID, type, title, image, end date and status, each
 * stored as a string with pass-through getters and setters.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

public class DuiPlay implements Serializable{
	/**
	 * The UID is fixed at 1L so that serialized instances stay readable when fields change;
	 * missing fields come back as null.
	 */
	private static final long serialVersionUID = 1L;
	
	private String CampaignId;
	private String CampaignType;
	private String CampaignTitle;
	private String Image;
	/**
	 * EndDate and Status are plain strings, so any date comparison or status check must parse them
	 * first.
	 */
	private String EndDate;
	private String Status;
	
	public String getCampaignId() {
		return CampaignId;
	}
	public void setCampaignId(String campaignId) {
		CampaignId = campaignId;
	}
	public String getCampaignType() {
		return CampaignType;
	}
	public void setCampaignType(String campaignType) {
		CampaignType = campaignType;
	}
	public String getCampaignTitle() {
		return CampaignTitle;
	}
	public void setCampaignTitle(String campaignTitle) {
		CampaignTitle = campaignTitle;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	/**
	 * Static method that returns the serialization constant, not instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
