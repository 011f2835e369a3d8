/* Stand-in for the Umeng share SDK: a platform sign-in handler. No platform app is here to sign in with,
 * and every share is reported done, so registering one changes nothing. */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
