/*
 * Adds no state of its own; getInstance just returns ActivityManager.getScreenManager().
 */
package com.obdera.dlconfig.dlutil;

import com.obdera.framework.ActivityManager;

/**
 * 同 com.obdera.framework.ActivityManager，共用一个Activity栈
 */
public class DLActivityManager {

    public static ActivityManager getInstance() {
        return ActivityManager.getScreenManager();
    }
}
