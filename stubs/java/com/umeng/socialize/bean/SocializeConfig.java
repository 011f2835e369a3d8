/* Stand-in for the Umeng share SDK: a service's configuration; it keeps the sign-in handlers set. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}
}
