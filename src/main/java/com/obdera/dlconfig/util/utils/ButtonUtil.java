/*
 * Detects rapid repeated clicks by comparing the current time with a single static timestamp
 * shared by every caller, so clicks on different buttons count against each other. Both overloads
 * store the current time on every call, whether or not the click is flagged.
 */
package com.obdera.dlconfig.util.utils;

/**
 * 介绍： 快速点击检查
 */
public class ButtonUtil {
    public static long lastTime;

    /**
     * @return 是否重复快速点击
     */
    public static boolean isFrequentClick() {
        long curtime = System.currentTimeMillis();
        // With the 800 ms default, a call at 1000 ms after one at 500 ms returns true. A later
        // call at 1900 ms returns false, because the gap is measured from the last call, not from
        // the last accepted one.
        if (curtime - lastTime < 800) {
            lastTime = curtime;
            return true;
        }
        lastTime = curtime;
        return false;
    }

    /**
     * @param time : 判定为重复点击的时间间隔（毫秒）
     * @return 是否重复快速点击
     */
    public static boolean isFrequentClick(int time) {
        long curtime = System.currentTimeMillis();
        if (curtime - lastTime < time) {
            lastTime = curtime;
            return true;
        }
        lastTime = curtime;
        return false;
    }

}
