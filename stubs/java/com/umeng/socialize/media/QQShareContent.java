/* Stand-in for the Umeng share SDK: the content shared to QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
