/* Stand-in for the Umeng share SDK: the content shared to Tencent Weibo. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
