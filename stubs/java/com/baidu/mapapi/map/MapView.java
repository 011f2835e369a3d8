/* Stand-in for the Baidu map SDK: the map renderer is a plain View that draws no map; its BaiduMap keeps
 * the markers and camera it is given. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing renders in the background, so there is nothing to pause or resume. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
