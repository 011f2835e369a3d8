/*
 * Holds one city or district entry for the pinyin-sorted address list; the class shown has only
 * setters, so its values are written here and not read back.
 */
package com.welrerex.edui.ui.publish.site.pinyincity;

/**
 * 城市或区县：按拼音首字母排序的地址项
 * 
 */
public class SortModel {
	private String id;
	private String name;
	/** 拼音首字母，A-Z 以外为 "#" */
	private String sortLetters;
	/** 区县所属城市的ID */
	private String parentId;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
