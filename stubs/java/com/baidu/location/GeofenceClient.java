/* Stand-in for the Baidu location SDK: the geofence client is created by the code but never used. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
