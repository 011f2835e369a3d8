/*
 * A share-result listener whose start and completion callbacks are both empty, so any share using
 * it ignores the outcome and status code.
 */
package com.welrerex.edui.util;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class MySnsPostLister implements SocializeListeners.SnsPostListener {

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode,
			SocializeEntity entity) {
	}

	@Override
	public void onStart() {
	}

}
