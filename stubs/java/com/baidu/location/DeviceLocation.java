/* Stand-in helper shared by the Baidu and AMap location stand-ins: the "device" position is read from
 * the system property stub.location ("lat,lng,city", e.g. 31.2304,121.4737,上海), default Beijing. */
package com.baidu.location;

public final class DeviceLocation {

	public final double latitude;
	public final double longitude;
	public final String city;

	private DeviceLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	/** Reads the setting at each call, so a test may change it between fixes. */
	public static DeviceLocation read() {
		String[] p = System.getProperty("stub.location", "39.91763621,116.39671326,北京").split(",", 3);
		return new DeviceLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
				p.length > 2 ? p[2].trim() : "");
	}
}
