package com.welrerex.universallib.util;

import java.util.regex.Pattern;

/**
 * String checks shared by the screens.
 */
public class StringUtils {

	/**
	 * 手机号：11位，以1开头，第二位为3-9
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, "" and text made only of blanks.
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * A Chinese mobile number, e.g. "13812345678"; blanks or a "+86" prefix are not accepted.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Pads to at least two digits, e.g. 7 gives "07" and 2015 gives "2015".
	 */
	public static String get2Number(int number) {
		return String.format("%02d", number);
	}
}
