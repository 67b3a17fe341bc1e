/*
 * Shows short, long or centred toasts, and every public overload funnels into the private show,
 * which ignores a null context.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示工具类，context为null时不提示
 */
public class MyToast {

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, false);
	}

	public static void show(Context context, int resId) {
		// The null check is needed here too, because the resource id must be resolved through the
		// context before the private show is reached.
		if (context != null) {
			show(context, context.getString(resId), Toast.LENGTH_SHORT, false);
		}
	}

	/** 屏幕居中提示 */
	public static void showAtCenter(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, true);
	}

	public static void showAtCenter(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId), Toast.LENGTH_SHORT, true);
		}
	}

	/** 长时间提示 */
	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG, false);
	}

	public static void showLong(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId), Toast.LENGTH_LONG, false);
		}
	}

	/**
	 * 调试提示，只在debuggable的应用中显示
	 */
	public static void showDebugHint(Context context, String text) {
		// FLAG_DEBUGGABLE is set only for debuggable builds, so release builds show nothing; debug
		// hints are shown long and centred.
		if (context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			show(context, text, Toast.LENGTH_LONG, true);
		}
	}

	private static void show(Context context, String text, int duration, boolean center) {
		if (context == null) {
			return;
		}
		Toast toast = Toast.makeText(context, text, duration);
		if (center) {
			// Offsets of 0,0 keep the toast exactly in the centre.
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
}
