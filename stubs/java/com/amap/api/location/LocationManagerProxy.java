/* Stand-in for the AMap location SDK: like a device, it answers each requestLocationData() with one fix
 * (from the stub.location setting, see com.baidu.location.DeviceLocation), posted to the main looper.
 * Periodic updates are not repeated: nothing keeps running after the fix. removeUpdates() drops a fix not yet
 * delivered. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.DeviceLocation;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(new AMapLocation(DeviceLocation.read()));
			}
		});
	}

	/** Drops the fix not yet delivered, so the listener is called no more. */
	public void removeUpdates(AMapLocationListener listener) {
		// Ignores the listener and drops every pending fix; AMap removes only that listener's
		// updates.
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
	}

	/** The fix comes from a setting, not from GPS, so this changes nothing. */
	public void setGpsEnable(boolean enable) {
	}
}
