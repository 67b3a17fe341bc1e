/*
 * Base dialog themed with LoadingDialogStyle that lets subclasses size and place their window
 * through applyWindowLayout.
 */
package com.obdera.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.framework.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Overwrites width and gravity, forces full opacity with a half-strength dim behind, then lets
     * a touch outside the window cancel the dialog.
     */
    protected void applyWindowLayout(int width, int gravity) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.gravity = gravity;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.5f;
        dialogWindow.setAttributes(lp);

        this.setCanceledOnTouchOutside(true);
    }
}
