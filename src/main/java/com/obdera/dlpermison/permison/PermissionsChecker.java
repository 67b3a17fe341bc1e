/*
 * Answers whether any permission in a set is still ungranted. Each one is checked through
 * PermissionUtil against the application context.
 */
package com.obdera.dlpermison.permison;

import android.content.Context;

import com.obdera.dlconfig.util.utils.PermissionUtil;

/**
 * 权限检测器
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so the checker does not retain a shorter-lived Context
        // such as an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 是否缺少权限：任意一项未授权即为 true
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first ungranted permission. An empty argument list returns false.
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(mContext, permission)) {
                return true;
            }
        }
        return false;
    }
}
