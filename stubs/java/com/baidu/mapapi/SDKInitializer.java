/* Stand-in for the Baidu map SDK: the map stand-in needs no key or engine, so initialising does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * This does nothing, and no stub class checks that it ran. Baidu's SDK needs this call before
	 * any MapView is created.
	 */
	public static void initialize(Context context) {
	}
}
