/* Stand-in for the Umeng analytics SDK: there is no analytics service here, so every call does nothing. */
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
	}
}
