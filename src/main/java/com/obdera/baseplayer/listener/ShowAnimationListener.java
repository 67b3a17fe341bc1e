/*
 * Shows a view as soon as its animation starts, so a show animation is visible from its first
 * frame.
 */
package com.obdera.baseplayer.listener;

import android.view.View;
import android.view.animation.Animation;

/**
 * 显示动画开始时显示View
 */
public class ShowAnimationListener implements Animation.AnimationListener {

    private View view;

    public ShowAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set at start rather than at end; otherwise a hidden view would stay invisible for the
        // whole animation.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
