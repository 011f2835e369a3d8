/* Stand-in for the Baidu location SDK: one fix, built from the stub.location setting (see DeviceLocation). */
package com.baidu.location;

public class BDLocation {

	private final DeviceLocation fix;

	BDLocation(DeviceLocation fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.latitude;
	}

	public double getLongitude() {
		return fix.longitude;
	}

	public String getCity() {
		return fix.city;
	}

	/** The setting carries no street address, so the address is the city. */
	public String getAddrStr() {
		return fix.city;
	}
}
