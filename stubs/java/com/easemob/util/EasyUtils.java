/* Stand-in for the Easemob chat SDK: whether the app is the one the user sees. */
package com.easemob.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class EasyUtils {

	/**
	 * True when the app's own process is running in the foreground.
	 */
	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String name = context.getApplicationInfo().processName;
		for (RunningAppProcessInfo process : processes) {
			if (process.processName.equals(name)) {
				return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
