/* Stand-in for the Umeng share SDK: the content shared to Renren, with the app's web site. */
package com.umeng.socialize.media;

public class RenrenShareContent extends BaseShareContent {

	private String appWebSite;

	public void setAppWebSite(String appWebSite) {
		this.appWebSite = appWebSite;
	}
}
