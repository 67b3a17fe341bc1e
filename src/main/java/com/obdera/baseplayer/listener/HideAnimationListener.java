/*
 * Hides a view when the animation it listens to ends, so the view stays visible while the hide
 * animation plays.
 */
package com.obdera.baseplayer.listener;

import android.view.View;
import android.view.animation.Animation;

/**
 * 隐藏动画结束后隐藏View
 */
public class HideAnimationListener implements Animation.AnimationListener {

    private View view;

    public HideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
