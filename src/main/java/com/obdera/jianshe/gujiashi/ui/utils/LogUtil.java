/*
 * Wraps android.util.Log so that messages are written only while the static isDebug flag is true.
 * Each level has one overload that takes the caller's tag and one that uses the fixed TAG. Every
 * message passes through createLog before it is logged.
 */
package com.obdera.jianshe.gujiashi.ui.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "cdel_gdjl";
	/**
	 * Defaults to false, so nothing is logged until a caller sets it.
	 */
	public static boolean isDebug;
	
	public static void i(String tag, String msg)
	{
		if(isDebug)
		{
			Log.i(tag,createLog(msg));
		}
		
	}
	
	public static void d(String tag, String msg)
	{
		if(isDebug)
		{
			Log.d(tag, createLog(msg));
		}
		
	}
	
	public static void e(String tag, String msg)
	{
		if(isDebug)
		{
			Log.e(tag, createLog(msg));
		}
		
	}
	
	public static void v(String tag, String msg)
	{
		if(isDebug)
		{
			Log.v(tag,createLog(msg));
		}
		
	}
	public static void i(String msg)
	{
		if(isDebug)
		{
			Log.i(TAG,createLog(msg));
		}
		
	}
	
	public static void d(String msg)
	{
		if(isDebug)
		{
			Log.d(TAG, createLog(msg));
		}
		
	}
	
	public static void e(String msg)
	{
		if(isDebug)
		{
			Log.e(TAG, createLog(msg));
		}
		
	}
	
	public static void v(String msg)
	{
		if(isDebug)
		{
			Log.v(TAG,createLog(msg));
		}
		
	}
	/**
	 * 获取log的语句
	 * @param log
	 * @return
	 */
	private static String createLog(String log)
	{
		// Puts the prefix "[:]" before the text, e.g. "ok" becomes "[:]ok".
		StringBuffer buffer = new StringBuffer("[");
		buffer.append(":");
		buffer.append("]");
		buffer.append(log);
		return buffer.toString();
	}
}
