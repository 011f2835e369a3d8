package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 幸运转盘上的一格奖品。Filled by Gson with FieldNamingPolicy.UPPER_CAMEL_CASE from the
 * "ItemId", "Name" and "SortOrder" keys; the field names must not change.
 */
public class LuckyItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String itemId;// 奖品ID
	private String name;// 奖品名称
	private int sortOrder;// 在转盘上的顺序

	public LuckyItem() {
	}

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public int getSortOrder() {
		return sortOrder;
	}

}
