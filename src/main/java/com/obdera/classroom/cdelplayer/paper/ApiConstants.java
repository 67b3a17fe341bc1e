package com.obdera.classroom.cdelplayer.paper;

/** 讲义接口地址常量类 */
public class ApiConstants {

	/**
	 * 讲义动态获取接口
	 */
	public static final String DOMAINAPI = "http://paper-service.example/analysisApi";
	/**
	 * 旧版讲义接口
	 */
	public static final String COURSE_PAPER_INTERFACE = "/wangxiao/api/getKcjy.ashx";
	/**
	 * 讲义时间点接口
	 */
	public static final String COURSE_TIMELIST_INTERFACE = "/wangxiao/api/getTime.ashx";
	/**
	 * 所有课程讲义一期接口
	 */
	public static final String COURSE_NEW_PAPER_INTEFACE = "/Netwangxiao/api/GetKcjy.aspx";
	/**
	 * 获取个人计划参考密钥
	 */
	public static final String PERSONAL_KEY = "YOUR_PERSONAL_KEY";
}
