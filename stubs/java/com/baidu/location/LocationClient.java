/* Stand-in for the Baidu location SDK: like a device, it answers start()/requestLocation() with one fix
 * (from the stub.location setting, see DeviceLocation), posted to the main looper. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	// start() followed at once by requestLocation() yields a single fix, not two
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	/** Stops the client: requestLocation gives no fix until it is started again. */
	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started || pending) {
			return;
		}
		pending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				BDLocation location = new BDLocation(DeviceLocation.read());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
