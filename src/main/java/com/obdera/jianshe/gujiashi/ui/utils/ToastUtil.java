/*
 * showNOrmalToast shows a new short toast on each call without keeping it; cancel acts only on a
 * toast held in mToast and then clears that field.
 */
package com.obdera.jianshe.gujiashi.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;
	private static Toast mToastNormal;

	
	private static View view;

	public static void showNOrmalToast(Context con, String text) {
		Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 取消显示toast
	 */
	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
	

}
