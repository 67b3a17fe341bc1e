/*
 * Keeps the class name of the activity at the top of the most recent running task in one shared
 * static field. setRunningActivityName asks ActivityManager for that task and stores the name, and
 * getActivityName returns it. The field starts empty and keeps its previous value when the lookup
 * throws.
 */
package com.obdera.dlconfig.util.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.obdera.dlconfig.util.log.Logger;

/**
 * Activity的工具类，（获得正在运行的Activty的名字）
 */
public class ActivityUtils {

    public static String activityName = "";

    public static String getActivityName() {
        return activityName;
    }

    private static void setActivityName(String activityName) {
        ActivityUtils.activityName = activityName;
    }

    /**
     * 设置正在运行的Activity
     *
     * @param activity 上下文
     */
    public static void setRunningActivityName(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most one task. If the list is empty, get(0) throws,
            // and the catch below only logs the failure.
            String runningActivity = ((ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0)).topActivity
                    .getClassName();
            setActivityName(runningActivity);
        } catch (Exception e) {
            Logger.e("ActivityUtils", "name error");
        }
    }
}
