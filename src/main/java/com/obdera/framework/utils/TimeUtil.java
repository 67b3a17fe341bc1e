/*
 * Adds the inverse parser for the inherited seconds formatter.
 */
package com.obdera.framework.utils;

/**
 * 秒数与时间字符串互转；getString(int)沿用dlplayer的实现（"mm:ss"或"hh:mm:ss"）
 */
public class TimeUtil extends com.obdera.dlplayer.util.TimeUtil {

	/**
	 * 将"mm:ss"或"hh:mm:ss"（也接受纯秒数）转换为秒数，是getString的逆运算
	 */
	public static int getSecond(String time) {
		int second = 0;
		for (String part : time.trim().split(":")) {
			// Each field multiplies the earlier total by 60, so "1:02:03" gives 3723.
			second = second * 60 + Integer.parseInt(part.trim());
		}
		return second;
	}
}
