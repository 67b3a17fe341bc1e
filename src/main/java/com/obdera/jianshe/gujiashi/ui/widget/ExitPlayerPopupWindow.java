/*
 * A full-screen popup inflated from popup_exit_player. Both of its buttons report to the one
 * listener passed in, so that listener must tell them apart, for example by view id.
 */
package com.obdera.jianshe.gujiashi.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.jianshe.gujiashi.R;

public class ExitPlayerPopupWindow extends PopupWindow {
    private View mMenuView;
    private Button bt_continue;
    private Button bt_reconsideration;

    public ExitPlayerPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_exit_player, null);

        bt_continue = (Button) mMenuView.findViewById(R.id.bt_exit);
        bt_reconsideration = (Button) mMenuView.findViewById(R.id.bt_cancel);

        bt_continue.setOnClickListener(itemsOnClick);
        bt_reconsideration.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The AnimBottom style controls how the popup enters and leaves.
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB 0x44000000 is black at alpha 0x44 out of 0xFF, which dims the screen behind the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x44000000);
        this.setBackgroundDrawable(dw);

    }
}
