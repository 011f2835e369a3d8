package com.welrerex.edui.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * 用户头像信息
 * */
public class PersonImage implements Serializable{
	private static final long serialVersionUID = 1L;
	private String ImageID;
	private String Image;
	/**
	 * Context is not serializable, so it is left out when an instance is serialized and reads
	 * back as null.
	 */
	private transient Context context;
	
	
	public PersonImage() {
	}

	/**
	 * @param Image
	 *            头像
	 * @param ImageID
	 *            头像ID
	 * @param context
	 *            上下文
	 * */
	public PersonImage(String ImageID, String Image,Context context) {
		this.ImageID = ImageID;
		this.Image = Image;
		this.context = context;
	}
	/**
	 * @param Image
	 *            头像
	 * @param ImageID
	 *            头像ID            
	 *            
	 * */
	public PersonImage(String ImageID, String Image) {
		super();
		this.ImageID = ImageID;
		this.Image = Image;
	}

	public String getImageID() {
		return ImageID;
	}

	public void setImageID(String imageID) {
		ImageID = imageID;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	/**
	 * Static accessor for the serialization id; changing serialVersionUID makes previously
	 * serialized instances unreadable.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	
	

}
