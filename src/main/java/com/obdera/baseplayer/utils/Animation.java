/*
 * Builds six 500 ms slide animations and plays them on up to three views. The title slides in from
 * 80 px above, tools from 80 px to the right, and control from 80 px below. registerListener
 * stores the views and binds a HideAnimationListener or ShowAnimationListener to each non-null
 * one. show and hide then play the matching set, skipping null views and skipping the title while
 * setScreenState marks portrait. Each animation object is shared, so registerListener must run
 * before show or hide for those listeners to be attached.
 */
package com.obdera.baseplayer.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.baseplayer.listener.HideAnimationListener;
import com.obdera.baseplayer.listener.ShowAnimationListener;

/**
 * Desc : 动画类
 */
public class Animation {
    private static final int DURATION = 500; // 动画时间

    // 各种动画
    private TranslateAnimation showTop, hideTop, showRight, hideRight, showControl, hideControl;

    private View tools;
    private View title,control;

    private boolean isPortrait;

    /**
     * 构造函数，初始化
     */
    public Animation() {
        // The fields are still null when the constructor runs, so each check passes.
        if (showTop == null) {
            // The arguments are absolute pixel deltas fromX, toX, fromY, toY, so (0, 0, -80, 0)
            // moves the view from 80 px above into place.
            showTop = new TranslateAnimation(0, 0, -80, 0);
            showTop.setDuration(DURATION);
        }
        if (hideTop == null) {
            hideTop = new TranslateAnimation(0, 0, 0, -80);
            hideTop.setDuration(DURATION);
        }

        if (showRight == null) {
            showRight = new TranslateAnimation(80, 0, 0, 0);
            showRight.setDuration(DURATION);
        }

        if (hideRight == null) {
            hideRight = new TranslateAnimation(0, 80, 0, 0);
            hideRight.setDuration(DURATION);
        }

        if (showControl == null) {
            showControl = new TranslateAnimation(0, 0, 80, 0);
            showControl.setDuration(DURATION);
        }

        if (hideControl == null) {
            hideControl = new TranslateAnimation(0, 0, 0, 80);
            hideControl.setDuration(DURATION);
        }
    }

    /**
     * 注册相关View的动画
     */
    public void registerListener(View title, View control, View tools) {
        this.title = title;
        this.tools = tools;
        this.control = control;
        // Calling again with a null view leaves the earlier listener on that view's animations,
        // while the stored field becomes null.
        if (tools != null) {
            hideRight.setAnimationListener(new HideAnimationListener(tools));
            showRight.setAnimationListener(new ShowAnimationListener(this.tools));
        }
        if (this.title != null) {
            hideTop.setAnimationListener(new HideAnimationListener(this.title));
            showTop.setAnimationListener(new ShowAnimationListener(this.title));
        }
        if (this.control != null){
            hideControl.setAnimationListener(new HideAnimationListener(this.control));
            showControl.setAnimationListener(new ShowAnimationListener(this.control));
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (control != null) {
            control.startAnimation(showControl);
        }
        if (title != null && !isPortrait) {
            title.startAnimation(showTop);
        }
        if (tools != null) {
            tools.startAnimation(showRight);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (control != null) {
            control.startAnimation(hideControl);
        }
        if (title != null && !isPortrait) {
            title.startAnimation(hideTop);
        }
        if (tools != null) {
            tools.startAnimation(hideRight);
        }
    }

    /**
     * Unlike show, there is no null check here, so tools must have been registered as a non-null
     * view.
     */
    public void showTools() {
        tools.startAnimation(showRight);
    }

    public void hideTools() {
        tools.startAnimation(hideRight);
    }

    public void setScreenState(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }
}
