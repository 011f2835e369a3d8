package com.welrerex.edui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * <p>
 * All times taken and returned here are epoch milliseconds in the device time zone. The server
 * sends and expects epoch seconds, so callers multiply by 1000 before formatting and divide by
 * 1000 before sending.
 */
public class TimeUtil {

	/**
	 * 1000L makes these long, so 30 * DAY (2,592,000,000) does not overflow int.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 完整时间
	 * 
	 * @param time
	 *            毫秒
	 * @return "yyyy-MM-dd HH:mm"，如 "2015-06-01 18:30"
	 */
	public static String getAllTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * 评论、来访等列表中显示的时间
	 * 
	 * @param time
	 *            毫秒
	 * @return "yyyy年MM月dd日 HH:mm"，如 "2015年06月01日 18:30"
	 */
	public static String getCommentTime(long time) {
		return format("yyyy年MM月dd日 HH:mm", time);
	}

	/**
	 * 距现在多久，用于"最近登录"
	 * 
	 * @param time
	 *            毫秒
	 * @return 不到 1 分钟（或在将来）为"刚刚"，不到 1 小时为"N分钟前"，不到 1 天为"N小时前"，
	 *         不到 30 天为"N天前"，更早为 "yyyy-MM-dd"
	 */
	public static String getCommonTime(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Division truncates: 119 seconds gives "1分钟前".
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return getGernalTime(time);
	}

	/**
	 * 日期
	 * 
	 * @param time
	 *            毫秒
	 * @return "yyyy-MM-dd"，如 "1990-03-05"，可交给 {@link #getAge(String)} 和
	 *         {@link #convertDateToTemp5(String)}
	 */
	public static String getGernalTime(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 按生日计算周岁
	 * 
	 * @param birth
	 *            生日，毫秒
	 * @return 周岁，如 "25"
	 */
	public static String computeAge(long birth) {
		return String.valueOf(age(birth));
	}

	/**
	 * 按生日计算周岁
	 * 
	 * @param date
	 *            生日 "yyyy-MM-dd"（{@link #getGernalTime(long)} 的结果）
	 * @return 周岁；日期无法解析时为 0
	 */
	public static int getAge(String date) {
		Date birth = parseDate("yyyy-MM-dd", date);
		if (birth == null) {
			return 0;
		}
		return age(birth.getTime());
	}

	/**
	 * @param date
	 *            "yyyy-MM-dd  "（日期选择框写入的格式，后面带两个空格）
	 * @return 当天 0 点的毫秒数；无法解析时为 0
	 */
	public static long convertDateToTemp(String date) {
		return parse("yyyy-MM-dd", date);
	}

	/**
	 * @param date
	 *            "yyyy-MM-dd  HH:mm"（日期和时间之间两个空格；空格个数不限）
	 * @return 毫秒；无法解析时为 0
	 */
	public static long convertDateToTemp4(String date) {
		return parse("yyyy-MM-dd HH:mm", date);
	}

	/**
	 * @param date
	 *            "yyyy-MM-dd"，后面可以带空格
	 * @return 当天 0 点的毫秒数；无法解析时为 0
	 */
	public static long convertDateToTemp5(String date) {
		return parse("yyyy-MM-dd", date);
	}

	private static String format(String pattern, long time) {
		// A new format on each call, because SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static long parse(String pattern, String date) {
		Date d = parseDate(pattern, date);
		return d == null ? 0 : d.getTime();
	}

	/**
	 * Parses the text after trimming it and turning every run of spaces into one space, so the
	 * two-space separators that the date pickers write are accepted.
	 */
	private static Date parseDate(String pattern, String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		// Strict parsing rejects a day such as 02-30 instead of rolling it into March.
		sdf.setLenient(false);
		try {
			// parse(String) ignores text after the pattern, so "1990-03-05 18:30" parsed as
			// "yyyy-MM-dd" gives just the date.
			return sdf.parse(date.trim().replaceAll("\\s+", " "));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 周岁：今年减出生年，今年还没过生日再减一
	 */
	private static int age(long birth) {
		// Both the current time and the birth time are read in the device time zone.
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// On the day before the birthday one year is taken off; on the birthday itself it is not.
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now
						.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

}
