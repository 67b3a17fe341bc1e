/*
 * Returns the current time as milliseconds or as "yyyy-MM-dd HH:mm:ss" text, and formats a given
 * date as "yyyy-MM-dd".
 */
package com.obdera.startup.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具类
 * 
 */
public class TimeUtil {
	/**
	 * These shared SimpleDateFormat instances are not synchronized, so calls should not overlap
	 * across threads.
	 */
	private final static SimpleDateFormat dateFormater_hms = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat dateFormater_nohms = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * 获取当前的毫秒数
	 */
	public static long getTimemillisecond() {

		return System.currentTimeMillis();
	}

	/** 获取当前的时间串 */
	public static String getCurrentDate() {
		Date date = new Date();
		return dateFormater_hms.format(date);
	}
	
	/**
	 * 获取日期string
	 */
	public static String getDateString(Date date) {
		// A null date gives an empty string.
		if (date != null) {
			return dateFormater_nohms.format(date);
		} else {
			return "";
		}
	}
	
}
