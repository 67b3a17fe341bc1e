/*
 * Dialog base that applies the LoadingDialogStyle theme. Subclasses size and place their window
 * through setWindowLayout, which also lets a tap outside dismiss the dialog.
 */
package com.obdera.startup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.startup.R;

/**
 * 基类的dialog
 *
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 跟新布局
	 */
	protected void setWindowLayout(int width, int gravity) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.gravity = gravity;
		// An alpha of 1 keeps the window fully opaque, and a dimAmount of 0.5 dims what lies
		// behind it by half.
		lp.alpha = 1f; // 表示透明度
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		// 设置点击外围解散
		setCanceledOnTouchOutside(true);
	}

}
