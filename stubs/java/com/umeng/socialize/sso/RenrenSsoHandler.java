/* Stand-in for the Umeng share SDK: the Renren sign-in handler, made with the app's keys. */
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

	public RenrenSsoHandler(Context context, String appId, String apiKey, String secret) {
	}
}
