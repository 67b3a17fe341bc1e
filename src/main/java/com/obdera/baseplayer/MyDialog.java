/*
 * Builds a loading dialog that shows a message, already created so its text can be set.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.Dialog;

import com.obdera.startup.ui.LoadingDialog;

/**
 * 播放器的对话框
 */
public class MyDialog {

    /**
     * 带文字的加载框（startup的LoadingDialog）。先create()，因为它的文字控件在onCreate里才建立
     */
    public static Dialog createLoadingDialog(Activity context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.create();
        dialog.setMessage(msg);
        // The dialog comes back created but not shown; the caller calls show().
        return dialog;
    }
}
