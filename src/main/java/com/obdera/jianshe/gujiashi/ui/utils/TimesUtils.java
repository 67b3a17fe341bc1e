/*
 * Converts int durations between milliseconds and seconds; the ms-to-s direction truncates, e.g.
 * 1999 gives 1.
 */
package com.obdera.jianshe.gujiashi.ui.utils;

public class TimesUtils {

    public static int msTos(int duration) {
        return duration / 1000;
    }

    public static int sToms(int msUs) {
        return msUs * 1000;
    }
}
