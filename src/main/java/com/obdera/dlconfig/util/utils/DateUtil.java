/*
 * Formats, parses and compares dates and builds Chinese relative-time strings. On failure toDate
 * returns the current time, getDate returns null, checkTime returns false, and the string helpers
 * return an empty string. getDate and checkTime first try the local "yyyy-MM-dd HH:mm:ss" format
 * and then a US Date.toString-style format. The relative-time methods work in whole seconds with
 * fixed 30-day months and 360-day years, except timeToString, which counts hours and days from
 * milliseconds and uses 365-day years.
 */
package com.obdera.dlconfig.util.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 获取日期相关的工具类
 */
public class DateUtil {
    public static final String PATTERN_FYMDHMS = "yyyy/MM/dd";
    public static final String PATTERN_MDY = "MM/dd/yyyy";
    public static final String PATTERN_YMD = "yyyy-MM-dd";
    public static final String PATTERN_MD = "MM-dd";
    public static final String PATTERN_MDYHMS = "MM/dd/yyyy HH:mm:ss";
    public static final String PATTERN_DISPMDY = "yy'年'MMMd'日'";
    public static final String PATTERN_DISPMDYHM = "yy'年'MMMd'日' HH'时'mm'分'";
    public static final String PATTERN_HM = "HH:mm";
    public static final String PATTERN_HMS = "HH:mm:ss";
    public static final String PATTERN_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat keeps mutable parse state, so every method that uses dateFormater_hms or
     * dateFormater_us is static synchronized.
     */
    private static final SimpleDateFormat dateFormater_hms = new SimpleDateFormat(PATTERN_YMDHMS);
    private static final SimpleDateFormat dateFormater_nohms = new SimpleDateFormat(
            PATTERN_YMD);
    private static final SimpleDateFormat dateFormater_us = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss z yyyy", Locale.US);

    /**
     * Durations in seconds. A month is 30 days and a year is 360 days, so twelve ONE_MONTH values
     * make exactly one ONE_YEAR.
     */
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 360 * ONE_DAY;

    public static Calendar calendar = Calendar.getInstance();

    /**
     * 将日期转换为format格式的日期字符串
     *
     * @param date   要转换的日期
     * @param format 要转换成的格式
     * @return 日期字符串，失败时返回空字符串
     */
    public static String getString(Date date, String format) {
        // An invalid pattern or a failed format is caught, and the method returns an empty string.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将日期转换为yyyy-MM-dd HH:mm:ss的日期字符串
     */
    public static String getString(Date date) {
        return getString(date, PATTERN_YMDHMS);
    }

    /**
     * 将日期转换为yyyy-MM-dd的日期字符串
     */
    public static String getDateString(Date date) {
        return getString(date, PATTERN_YMD);
    }

    /**
     * 将yyyy-MM-dd格式的日期字符串转换为日期
     */
    public static Date toDate(String dateStr) {
        return toDate(dateStr, PATTERN_YMD);
    }

    /**
     * 将format格式的日期字符串转换为日期，失败时返回当前时间
     */
    public static Date toDate(String dateStr, String format) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat(format);
            // Because a failed parse returns the current time, callers cannot tell bad input from
            // "now".
            return sf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static synchronized Date getDate(String sDate) {
        if (StringUtil.isNotNull(sDate)) {
            try {
                return dateFormater_hms.parse(sDate);
            } catch (ParseException e) {
                try {
                    return dateFormater_us.parse(sDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    public static int getDayNums(String date) {
        if (!StringUtil.isNotNull(date)) {
            return -1;
        }
        // The string is parsed to midnight of that day. For a date two days back, read at 15:00,
        // the gap is 2 days 15 hours, and the division truncates it to 2. An unparseable date
        // becomes "now" through toDate and yields 0.
        Date d = toDate(date);
        if (d == null) {
            return -1;
        }
        Date curDate = new Date();
        // abs() makes past and future dates give the same count.
        return Math.abs((int) ((curDate.getTime() - d.getTime()) / (24 * 60 * 60 * 1000)));
    }

    public static String timeToString(String createTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = null;
        try {
            time = format.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Hours and days are truncated. 45 days gives "1月前", 400 days gives "1年前", and under one
        // hour gives "刚刚". A time more than a day in the future matches no branch and returns "".
        long diff = new Date().getTime() - time.getTime();// 这样得到的差值是毫秒级别
        long hours = diff / (1000 * 60 * 60);
        long dayNum = hours / 24;
        String dis = "";
        if (dayNum == 0) {
            if ((int) hours == 0) {
                dis = "刚刚";
            } else {
                dis = (int) hours + "小时前";
            }
        } else if (dayNum < 30 && dayNum > 0) {
            dis = dayNum + "天前";
        } else if (dayNum >= 365) {
            dis = (int) (dayNum / 365) + "年前";
        } else if (dayNum >= 30) {
            dis = (int) (dayNum / 30) + "月前";
        }
        return dis;
    }

    public static String getCreateAt(Date createTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createTime);
        long cTime = createTime.getTime() / 1000;
        Date date = new Date();
        // Each boundary is inclusive. 90 s gives "1分钟前", and 100,000 s (over one day, at most two)
        // gives "昨天". Months and years use the 30- and 360-day units.
        long difference = date.getTime() / 1000 - cTime;
        if (difference <= ONE_MINUTE) {
            return "刚刚";
        } else if (difference <= ONE_HOUR) {
            return (difference / ONE_MINUTE) + "分钟前";
        } else if (difference <= ONE_DAY) {
            return difference / ONE_HOUR + "小时前";
        } else if (difference <= 2 * ONE_DAY) {
            return "昨天";
        } else if (difference <= 3 * ONE_DAY) {
            return "前天";
        } else if (difference <= ONE_MONTH) {
            return difference / ONE_DAY + "天前";
        } else if (difference <= ONE_YEAR) {
            int month = (int) (difference / ONE_MONTH);
            int number = (int) (difference % ONE_MONTH / ONE_DAY);
            return month + "个月前";
        } else {
            int year = (int) (difference / ONE_YEAR);
            int month = calendar.get(Calendar.MONTH);
            return year + "年前";
        }
    }

    public static String fromDeadline(Date deadline) {
        long now = new Date().getTime() / 1000;
        // A past deadline gives a negative diff, which falls into the first branch as negative
        // minutes. 5,400 s gives "只剩下1小时30分钟", and 90,000 s gives 1天1小时0分钟.
        long diff = deadline.getTime() / 1000 - now;
        if (diff <= ONE_HOUR) {
            return "只剩下" + diff / ONE_MINUTE + "分钟";
        } else if (diff <= ONE_DAY) {
            return "只剩下" + (diff / ONE_HOUR) + "小时" + ((diff % ONE_HOUR)
                    / ONE_MINUTE) + "分钟";
        } else {
            int day = (int) (diff / ONE_DAY);
            int restTime = (int) (diff % ONE_DAY);
            return "只剩下" + day + "天" + (restTime / ONE_HOUR) + "小时" +
                    (restTime % ONE_HOUR / ONE_MINUTE) + "分钟";
        }
    }

    public static synchronized boolean checkTime(String date) {
        if (StringUtil.isNotNull(date)) {
            Date currentDate = new Date();
            Date beginDate;
            try {
                beginDate = dateFormater_hms.parse(date);
                // True only when the string parses and names a moment after now; an empty or
                // unparseable string gives false.
                return currentDate.before(beginDate);
            } catch (ParseException e) {
                try {
                    beginDate = dateFormater_us.parse(date);
                    return currentDate.before(beginDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * 返回传入日期距今的时长描述
     *
     * @param date 传入的日期
     * @return 时长描述
     */
    public static String toToday(Date date) {
        long cTime = date.getTime() / 1000;
        Date now = new Date();
        long difference = now.getTime() / 1000 - cTime;
        if (difference <= ONE_HOUR) {
            return difference / ONE_MINUTE + "分钟";
        } else if (difference <= ONE_DAY) {
            return difference / ONE_HOUR + "小时"
                    + ((difference % ONE_HOUR) / ONE_MINUTE) + "分钟";
        } else if (difference <= 2 * ONE_DAY) {
            // The 点/分 values are the elapsed time left after removing whole days, not a clock
            // reading. For example, 93,600 s leaves 7,200 s, which prints "昨天2点0分".
            long restTime = difference - ONE_DAY;
            return "昨天" + restTime / ONE_HOUR + "点" + (restTime % ONE_HOUR / ONE_MINUTE) + "分";
        } else if (difference <= 3 * ONE_DAY) {
            long restTime = difference - 2 * ONE_DAY;
            return "前天" + restTime / ONE_HOUR + "点" + (restTime % ONE_HOUR / ONE_MINUTE) + "分";
        } else if (difference <= ONE_MONTH) {
            int day = (int) (difference / ONE_DAY);
            long restTime = difference % ONE_DAY;
            return day + "天前" + restTime / ONE_HOUR + "点" + (restTime % ONE_HOUR / ONE_MINUTE) + "分";
        } else if (difference <= ONE_YEAR) {
            int month = (int) (difference / ONE_MONTH);
            long restTime = difference % ONE_MONTH;
            int day = (int) (restTime / ONE_DAY);
            restTime = restTime % ONE_DAY;
            return month + "个月" + day + "天" + restTime / ONE_HOUR + "点" + (restTime % ONE_HOUR / ONE_MINUTE) + "分前";
        } else {
            // Beyond 360 days, the remainder is split into 30-day months and whole days, and hours
            // are dropped.
            int year = (int) (difference / ONE_YEAR);
            long restTime = difference % ONE_YEAR;
            int month = (int) (restTime / ONE_MONTH);
            restTime = restTime % ONE_MONTH;
            int day = (int) (restTime / ONE_DAY);
            return year + "年前" + month + "月" + day + "天";
        }
    }

    /**
     * 返回距传入的秒级时间戳是否已满一天
     */
    public static boolean isOneDay(long src) {
        // src must be in seconds. Exactly 86,400 seconds already counts as one day.
        long currentDate = new Date().getTime() / 1000;
        long difference = currentDate - src;
        return difference >= ONE_DAY;
    }

    public static synchronized String getCurrentDate() {
        Date date = new Date();
        return dateFormater_hms.format(date);
    }

    public static String getDate() {
        // Calendar.MONTH is zero-based, hence the +1. No zero padding is added, so the third month
        // and fifth day give "-3-5".
        return getYear() + "-" + getMonth() + "-" + getDay();
    }

    public static String getDateAndMinute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance()
                .getTime());
    }

    public static String getFullDate() {
        return new SimpleDateFormat(PATTERN_YMDHMS).format(Calendar.getInstance().getTime());
    }

    public static String getYear() {
        return "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getMonth() {
        return "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDay() {
        return "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String get24Hour() {
        return "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static String getMinute() {
        return "" + Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getSecond() {
        return "" + Calendar.getInstance().get(Calendar.SECOND);
    }

    public static String getMdDate(String date) {
        String mdDate = "";
        try {
            // Converts "yyyy-MM-dd" to "MM月dd日". A parse failure returns an empty string.
            Date da = new SimpleDateFormat(PATTERN_YMD).parse(date);
            mdDate = new SimpleDateFormat("MM月dd日").format(da);
            return mdDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mdDate;
    }
}
