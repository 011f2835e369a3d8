package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 讨论组信息
 */
public class DisGroupInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String total;// 讨论组个数

	public DisGroupInfo() {
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
