/* Stand-in for the Umeng share SDK: the platforms the code configures. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, RENREN, TENCENT, WEIXIN
}
