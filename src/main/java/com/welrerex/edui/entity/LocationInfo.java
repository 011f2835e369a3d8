package com.welrerex.edui.entity;

import java.io.Serializable;

/**
 * 当前定位信息，保存在 AppContext.locationInfo 中。经纬度以字符串保存，使用前需转成数字。
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lat;// 纬度
	private String lng;// 经度
	private String city;// 城市

	public LocationInfo() {
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
