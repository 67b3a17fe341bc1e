/*
 * Keeps at most one loading dialog in a static field. showLoading cancels any previous dialog and
 * shows a new IProgressDialog with the message. destroyLoading dismisses it and clears the field,
 * so the next showLoading starts fresh. getInstance lazily creates a shared instance with
 * double-checked locking.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class DialogManager {

    private static DialogManager dialogManager;
    private static IProgressDialog loading;

    public static DialogManager getInstance() {
        if (dialogManager == null) {
            synchronized (DialogManager.class) {
                if (dialogManager == null) {
                    dialogManager = new DialogManager();
                }
            }
        }
        return dialogManager;
    }

    public static void showLoading(Context context, String message) {

        // The context is cast to Activity, so it must be one; a finishing activity gets no dialog.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (loading != null) {
            // Failures from cancel and show are printed and otherwise ignored, so a broken old
            // dialog does not stop the new one.
            try {
                loading.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loading = new IProgressDialog(context);
        loading.setMessage(message);
        try {
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dismisses and releases the dialog, also while the activity is finishing.
     */
    public static void destroyLoading(Context context) {

        if (context == null || loading == null) {
            return;
        }
        if (context != null && loading != null) {

            try {
                Log.i("TAG", "onError hideProgressDialog destroyLoading = ");
                loading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading = null;
        }
    }
}
