/*
 * Stores the class name of the activity at the top of the foreground task in a static field, so
 * other code can read it later through the getter.
 */
package com.obdera.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;

import com.obdera.framework.log.Logger;

public class ActivityUtils {

	public static String activityName = "";

	public static String getActivityName() {
		return activityName;
	}

	private static void setActivityName(String activityName) {
		ActivityUtils.activityName = activityName;
	}
	
	/***
	 * 
	 * @Description:获取正打开的activity
	 */
	public static void setRunningActivityName(Activity act){  
	    try {  
	        ActivityManager am =  (ActivityManager) act.getSystemService(Activity.ACTIVITY_SERVICE);  
	        // Asking for at most one running task yields the foreground one; an empty list makes
	        // get(0) throw, which the catch below handles.
	        ActivityManager.RunningTaskInfo info=am.getRunningTasks(1).get(0);  
	        String activityName=info.topActivity.getClassName();  
	        setActivityName(activityName);
	    } catch (Exception e) {  
		        // On any failure the previously stored name is kept unchanged.
		        Logger.e("ActivityUtils", "name error");
	        }     
	  
	}  
}
