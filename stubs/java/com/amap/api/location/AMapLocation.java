/* Stand-in for the AMap location SDK: one fix, built from the stub.location setting (see
 * com.baidu.location.DeviceLocation); it never carries an error. */
package com.amap.api.location;

import com.baidu.location.DeviceLocation;

public class AMapLocation {

	private final DeviceLocation fix;
	private final AMapLocException exception = new AMapLocException();

	AMapLocation(DeviceLocation fix) {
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

	public AMapLocException getAMapException() {
		return exception;
	}
}
