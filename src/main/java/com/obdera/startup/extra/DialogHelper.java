/*
 * Static helpers for two kinds of UI. One is a single shared loading dialog that showLoading
 * replaces and destroyLoading dismisses. The other is a two-button AlertDialog whose clicks go to
 * a DialogClickListener. The login variants only fill in fixed title and button texts before
 * delegating to showDialog.
 */
package com.obdera.startup.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdera.startup.ui.LoadingDialog;

/**
 * 
 * @Description: 对话框帮助类
 */
public abstract class DialogHelper {

	/**
	 * Only one loading dialog is tracked at a time; each showLoading cancels the previous one
	 * before replacing it.
	 */
	public static LoadingDialog loading;

	/**
	 * 显示读取中对话框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showLoading(Context context, String message) {
		// The context must be an Activity, since it is cast to check isFinishing; nothing is shown
		// for a null or finishing one.
		if (context != null && !((Activity) context).isFinishing()) {
			if (loading != null) {
				loading.cancel();
			}
			loading = new LoadingDialog(context);
			loading.show();
			loading.setMessage(message);
		}
	}

	/**
	 * 销毁读取中对话框
	 * 
	 * @param context
	 */
	public static void destroyLoading(Context context) {
		if (context != null && loading != null) {
			try {
				loading.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even if cancel threw, so the next showLoading starts fresh.
			loading = null;
		}
	}

	/**
	 * 显示默认提示的登录对话框
	 * 
	 * @param context
	 */
	public static void showLoginDialog(Context context,
			DialogClickListener listener) {
		showLoginDialog("抱歉，该功能暂不提供试用，网校交费学员请登录后继续。", context, listener);
	}

	/**
	 * 显示登录对话框
	 * 
	 * @param title
	 * @param context
	 * @param listener
	 */
	public static void showLoginDialog(String title, Context context,
			DialogClickListener listener) {
		showDialog(context, "提示", title, "登录", "取消", listener);
	}

	/**
	 * 显示一个 弹出对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param btn_ok
	 * @param btn_no
	 * @param listener
	 */
	public static void showDialog(Context context, String title,
			String message, String btn_ok, String btn_no,
			final DialogClickListener listener) {
		// Either button may be pressed with a null listener; the click then only closes the
		// dialog.
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onPositiveClick();
						}
					}
				}).setNegativeButton(btn_no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onNegativeClick();
						}
					}
				}).show();
	}

	/**
	 * 用户登录或取消操作完毕回调监听
	 * 
	 */
	public interface DialogClickListener {

		abstract void onPositiveClick();

		abstract void onNegativeClick();
	}

}
