/*
 * Formatting helpers for epoch milliseconds with a caller-given pattern and for second counts as
 * zero-padded clock text.
 */
package com.obdera.jianshe.gujiashi.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String transLongToString(long time, String timePattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(timePattern);
        return sdf.format(new Date(time));
    }

    /**
     * 获得传入的视频秒数的格式
     */
    public static String getDurationFormat(int second) {
        String durationString = "";
        // Splits the count into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5.
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        StringBuffer sb = new StringBuffer();
        String hourPerfix = addZeroPrefixFormat(hour);
        // addZeroPrefixFormat never returns "0" (zero becomes "00"), so hours and minutes are
        // always appended: 75 seconds formats as "00:01:15".
        if (hourPerfix != null && !"".equals(hourPerfix) && !hourPerfix.equals("0")) {
            sb.append(addZeroPrefixFormat(hour)).append(":");
        }
        String minutePerfix = addZeroPrefixFormat(minute);
        if (minutePerfix != null && !"".equals(minutePerfix) && !minutePerfix.equals("0")) {
            sb.append(addZeroPrefixFormat(minute)).append(":");

        }
        sb.append(addZeroPrefixFormat(sec)).append("");
        durationString = sb.toString();
        return durationString;
    }

    /**
     * 对数字进行格式化
     */
    public static String addZeroPrefixFormat(int number) {
        String result = "";
        // Values under 10 get one leading zero, so 7 becomes "07"; larger values are unchanged, so
        // 125 stays "125".
        if (number < 10) {
            result = "0" + number;
        } else {
            result = "" + number;
        }
        return result;
    }
}
