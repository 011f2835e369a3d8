/*
 * Returns the display width in pixels from the context's display metrics.
 */
package com.welrerex.universallib.util;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class DensityUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
