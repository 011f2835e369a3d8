/* Stand-in for the Umeng share SDK: the content shared to WeChat, with its image. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {

	public void setShareMedia(UMImage image) {
		setShareImage(image);
	}
}
