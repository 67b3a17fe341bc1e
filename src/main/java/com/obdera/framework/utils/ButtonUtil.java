/*
 * Detects rapid repeat clicks by comparing the current time with the time of the previous check,
 * kept in one static field.
 */
package com.obdera.framework.utils;

public class ButtonUtil {

	public static long lastTime = 0;

	public static boolean isFrequentClick() {
		long time = System.currentTimeMillis();
		long span = time - lastTime;
		// Example: checks at 1000 and 1500 ms give a span of 500, so true; lastTime updates either
		// way, restarting the window.
		if (span < 800) {
			lastTime = time;
			return true;
		} else {
			lastTime = time;
			return false;
		}
	}
	
	/**
	 * Same test with a caller-given threshold, sharing lastTime with the 800 ms version.
	 */
	public static boolean isFrequentClick(int timeSpan) {
        long time = System.currentTimeMillis();
        long span = time - lastTime;
        if (span < timeSpan) {
            lastTime = time;
            return true;
        } else {
            lastTime = time;
            return false;
        }
    }
}
