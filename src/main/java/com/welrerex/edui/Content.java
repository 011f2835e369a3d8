/*
 * Holds shared constants: the SharedPreferences file names such as USER, WHEEL and SHARE_ROOT, the
 * keys stored under them, a receiver message name, and two label arrays for sex limits and cost
 * types.
 */
package com.welrerex.edui;

public class Content {

	public static final String USER = "user_info";
	/**
	 * Key under which BaseActivity reads the user's JSON from the USER preferences.
	 */
	public static final String INFO = "UserInfo_";
	public static final String INDEXlOTTERY    ="indexlottery";

	public static final String SHARE_ROOT = "share_root";
	public static final String SHARE_USERNAME = "share_username";
	public static final String SHARE_PWD = "share_password";
	public static final String SHARE_UNLOCK = "share_unlock";
	public static final String SHARE_NOTIFICATION = "share_notification";

	public static final String SHARE_USER_PORTRAIT = "share_user_portrait";
	public static final String SHARE_PAGE_INDEX = "share_page_index";

	
	public static final String WHEEL = "wheel";
	public static final String ISSHARE    ="share";//分享

	public static final String LOCATIONINFO = "locationinfo";
	
	public static final String LOCATION = "location";//定位
	public static final String USER_USERNAME = "username";//账号
	public static final String USER_PWD = "pwd";//密码

	
	public static final String RECEIVER_MESSAGE = "receiver_message";
	
	public static final String[] sexLimitArray = { "限制女性","限制男性","男女不限"};
	
	public static final String[] costTypeArray = { "AA制","我请客","再议"};
	
	
}
