/* Stand-in for the Baidu map SDK: navigation is done by another app, which is not installed here, so
 * every request answers that the map app is missing. */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("the map app is not installed");
	}
}
