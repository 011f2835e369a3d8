/* Stand-in for the AMap location SDK: the error state of a fix; the stand-in's fixes have none (code 0). */
package com.amap.api.location;

public class AMapLocException {

	/**
	 * Always 0 here, whereas AMap gives the fix's error code.
	 */
	public int getErrorCode() {
		return 0;
	}
}
