/* Stand-in for the Umeng share SDK: the content shared to Sina Weibo, made with its image. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

	public SinaShareContent(UMImage image) {
		setShareImage(image);
	}
}
