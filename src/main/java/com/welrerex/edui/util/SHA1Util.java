package com.welrerex.edui.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口请求签名工具类
 * <p>
 * Every request carries timecode (the request time in ms) and authcode =
 * SHA-1(timecode + APP_KEY), written as 40 lower-case hex digits. The server checks a request by
 * computing the same value from the timecode it received.
 */
public class SHA1Util {

	/**
	 * 应用密钥，与服务端共用
	 */
	public static final String APP_KEY = "edui_android_4f9a2c7d";

	/**
	 * @param timeCode
	 *            请求时间（毫秒），与 URL 中的 timecode 相同
	 * @return SHA-1(timeCode + APP_KEY) 的 40 位小写十六进制串
	 */
	public static String getAuthCode(long timeCode) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// timeCode is written in decimal, then APP_KEY is appended, and the whole string is
			// encoded as UTF-8.
			byte[] bytes = digest.digest((timeCode + APP_KEY).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff keeps negative bytes from printing with ffffff; %02x pads, so 20 bytes
				// always give 40 digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
