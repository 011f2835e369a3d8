/* Stand-in for the Umeng share SDK: the QQ sign-in handler, made with the app's keys, with the link QQ
 * shares point to. */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

	private String targetUrl;

	public UMQQSsoHandler(Context context, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
