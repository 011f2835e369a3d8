/* Stand-in for the Umeng share SDK: the QZone sign-in handler, made with the app's keys. */
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Context context, String appId, String appKey) {
	}
}
