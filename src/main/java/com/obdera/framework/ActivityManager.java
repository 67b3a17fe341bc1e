/*
 * Keeps a stack of live activities in one shared instance, so all of them can be finished at once
 * when the app exits.
 */
package com.obdera.framework;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：创建时入栈，销毁时出栈，退出应用时全部关闭
 */
public class ActivityManager {
    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 入栈
     */
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 出栈
     */
    public void popActivity(Activity activity) {
        // Removes the first matching entry wherever it sits, not only the top one; an activity not
        // in the stack is ignored.
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有Activity并清空
     */
    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            // Pops from the top, so the most recently pushed activity is finished first.
            activityStack.pop().finish();
        }
    }
}
