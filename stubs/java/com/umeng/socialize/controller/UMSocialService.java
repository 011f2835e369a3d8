/* Stand-in for the Umeng share SDK: keeps the share text and per-platform content, and reports every
 * share as done (onStart at once, then onComplete with status 200 posted to the main looper). */
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(BaseShareContent media) {
		shareMedia.add(media);
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		// Nothing is posted and context is ignored; 200 is the SDK's success code.
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, new SocializeEntity(descriptor));
			}
		});
	}
}
