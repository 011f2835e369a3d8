/*
 * Pair of id and name for one address-library entry such as a province; it has setters but no
 * getters.
 */
package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 地址库中的一条记录（如省份）：编号和名称
 */
public class SimpleAddressEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 编号
	private String name;// 名称

	public SimpleAddressEntity() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
