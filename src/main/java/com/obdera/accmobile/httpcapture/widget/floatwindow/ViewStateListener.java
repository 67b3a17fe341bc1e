/*
 * Receives a view's new x and y position, show, hide and dismiss events, and move-animation start
 * and end.
 */
package com.obdera.accmobile.httpcapture.widget.floatwindow;

/**
 * View state listener.
 */
public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();
}
