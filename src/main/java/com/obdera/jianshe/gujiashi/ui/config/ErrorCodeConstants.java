/*
 * Error strings for course loading and sign-up failures. Most pair a Chinese message with a
 * trailing numeric code from -1000 to -1008, so the message and its code travel as one string.
 */
package com.obdera.jianshe.gujiashi.ui.config;

public class ErrorCodeConstants {
    /**
     * The only entry with no message text, just the bare code.
     */
    public final static String ERROR_MY_COURSE_CODE = "-1001";
    public final static String ERROR_PARSE_JIJIAO_COURSE_CODE = "获取课程失败-1002";
    public final static String ERROR_COURSE_TYPE_CODE = "获取课程分类失败-1003";
    public final static String ERROR_COURSE_TYPE_EMPTY_CODE = "课程分类无数据-1004";
    public final static String ERROR_COURSE_LIST_EMPTY_CODE = "课程列表无数据-1005";
    public final static String ERROR_COURSE_LIST_CODE = "获取课程列表失败-1006";
    public final static String ERROR_COURSE_DETAIL_EMPTY_CODE = "课程详情无数据-1007";
    public final static String ERROR_COURSE_DETAIL_CODE = "获取课程详情失败-1008";
    public final static String ERROR_APPLY_CODE = "报名失败-1000";
}
