package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 小秘书消息。Read back with Gson (default naming) from the content column of the mishu table, so
 * the JSON keys are the field names: id, type, content, description, createtime.
 */
public class MiShuInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The same value as the row's msgid column, so that the row can be deleted by it.
	 */
	private String id;// 消息ID
	/**
	 * 消息类型 1-16, which decides the screen a tap opens.
	 */
	private int type;
	/**
	 * The id the message points at: a user, activity or invitation id, or "kind_playId" for the
	 * campaign messages.
	 */
	private String content;
	private String description;// 消息内容
	private String createtime;// 创建时间，毫秒级时间戳

	/**
	 * Gson creates instances through this constructor and sets the private fields directly, so the
	 * class needs no setters to be read back.
	 */
	public MiShuInfo() {
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getCreatetime() {
		return createtime;
	}

}
