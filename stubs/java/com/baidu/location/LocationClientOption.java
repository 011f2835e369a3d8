/* Stand-in for the Baidu location SDK: the request options. The stand-in's fix comes from a setting
 * (see DeviceLocation), so none of these change it. */
package com.baidu.location;

public class LocationClientOption {

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPriority(int priority) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
