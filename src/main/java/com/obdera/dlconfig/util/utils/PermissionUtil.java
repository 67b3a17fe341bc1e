package com.obdera.dlconfig.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 类描述：权限检查工具类<br>
 */
public class PermissionUtil {

	/**
	 * 判断应用是否已获得某项权限
	 * 
	 * @param context
	 *            Context
	 * @param permission
	 *            权限名，如 android.permission.READ_PHONE_STATE
	 * @return boolean
	 */
	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
