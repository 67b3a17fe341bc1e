/*
 * Thin subclass that lets its own subclasses call the parent's window layout method under the name
 * setAttributes.
 */
package com.obdera.baseui.widget;

import android.content.Context;

/**
 * 基类的dialog，样式为LoadingDialogStyle
 */
public class BaseDialog extends com.obdera.framework.widget.BaseDialog {

	public BaseDialog(Context context) {
		super(context);
	}

	/**
	 * 设置宽度和位置；窗口创建后调用（同applyWindowLayout）
	 */
	protected void setAttributes(int width, int gravity) {
		applyWindowLayout(width, gravity);
	}
}
