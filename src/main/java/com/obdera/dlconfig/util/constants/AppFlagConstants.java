/*
 * String flag codes "0" to "5", with no "4"; being strings, they are compared with equals, not
 * numerically.
 */
package com.obdera.dlconfig.util.constants;

public interface AppFlagConstants {

	/**
	 * Android手机版本标识
	 */
	String APPFLAG_PHONE = "0";

	/**
	 * Android手机版本标识
	 */
	String APPFLAG_MOBILE = "1";

	/**
	 * Android手机版本标识
	 */
	String APPFLAG_MINI = "2";
	
	/**
	 * Android职业考试标识
	 */
	String APPFLAG_PHONE_FY = "3";
	/**
	 * Android手机版本标识
	 */
	String APPFLAG_OTHER = "5";

}
