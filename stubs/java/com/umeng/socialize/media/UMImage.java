/* Stand-in for the Umeng share SDK: an image to share, given as a resource id, a Bitmap or a URL. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Object source;
	private String title;
	private String targetUrl;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		source = bitmap;
	}

	public UMImage(Context context, String url) {
		source = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
