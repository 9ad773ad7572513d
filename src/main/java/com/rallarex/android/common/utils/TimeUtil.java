package com.rallarex.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 毫秒时间转成显示用的文字
 */
public class TimeUtil {

	public static String getDateToString(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 消息时间，如 2015-06-01 12:30 */
	public static String getDateToString(long time) {
		return getDateToString(time, "yyyy-MM-dd HH:mm");
	}

	/** 订单详情时间，如 2015-06-01 12:30:45 */
	public static String getDateToStringss(long time) {
		return getDateToString(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 列表时间，如 06-01 12:30 */
	public static String getDateToStringOrder(long time) {
		return getDateToString(time, "MM-dd HH:mm");
	}

	/** 时刻，如 12:30 */
	public static String getDateToStringHour(long time) {
		return getDateToString(time, "HH:mm");
	}
}
