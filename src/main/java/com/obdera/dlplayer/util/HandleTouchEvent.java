/*
 * Turns raw touch events on a view into player gestures. A drag is classified once, after it
 * passes the system touch slop: horizontal drags adjust progress, and vertical drags adjust
 * brightness or volume depending on which half of the view the drag started in. The drag is then
 * reported as a running fraction of the view size. Taps go to a GestureDetector created on the
 * first event. The start point, type and last fraction live in fields and are reset on each
 * ACTION_DOWN, so an instance holds state for one touch sequence at a time.
 */
package com.obdera.dlplayer.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 播放器手势处理：横向滑动调进度(1)，左半边竖向滑动调亮度(2)，右半边竖向滑动调音量(3)，双击(4)，单击(5)。
 * 滑动的百分比是相对于view宽（进度，向右为正）或高（亮度、音量，向上为正）的比例。
 */
public class HandleTouchEvent {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_PROGRESS = 1;
    private static final int TYPE_BRIGHTNESS = 2;
    private static final int TYPE_VOLUME = 3;
    private static final int TYPE_DOUBLE_CLICK = 4;
    private static final int TYPE_SINGLE_CLICK = 5;

    private final GestureEvent gestureEvent;
    private GestureDetector gestureDetector;
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Stays TYPE_NONE until the drag passes touchSlop. Once set, it is kept until UP or CANCEL, so
     * a drag that bends later does not switch type.
     */
    private int gestureType = TYPE_NONE;
    /**
     * Last fraction sent to onGestureChange; the same value is sent again with onGestureEnd.
     */
    private float percentage;

    public HandleTouchEvent(GestureEvent gestureEvent) {
        this.gestureEvent = gestureEvent;
    }

    /**
     * 作为onTouch的返回值，消费全部事件（含DOWN），否则收不到后续的MOVE和UP
     */
    public boolean handleEvent(View v, MotionEvent event) {
        // Built on first use because both the touch slop and the detector need a Context, which
        // comes from the view.
        if (gestureDetector == null) {
            touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // 单击、双击交给GestureDetector判断，滑动过的手势不会再算作点击
            gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    gestureEvent.onGestureEnd(TYPE_SINGLE_CLICK, 0);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    gestureEvent.onGestureEnd(TYPE_DOUBLE_CLICK, 0);
                    return true;
                }
            });
        }
        // Every event reaches the detector before the switch, so tap detection sees the whole
        // sequence, including DOWN.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                gestureType = TYPE_NONE;
                percentage = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                if (gestureType == TYPE_NONE) {
                    // 移动超过touchSlop后按方向确定手势类型
                    if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                        break;
                    }
                    // Ties go to vertical. With touchSlop 24, a move of (30, 10) becomes progress,
                    // while (20, 30) and (30, 30) become brightness or volume.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        gestureType = TYPE_PROGRESS;
                    } else {
                        // Left or right half is decided by the DOWN point, not by where the finger
                        // is now.
                        gestureType = downX < v.getWidth() / 2f ? TYPE_BRIGHTNESS : TYPE_VOLUME;
                    }
                    gestureEvent.onGestureBegin(gestureType);
                }
                // The fraction is measured from the DOWN point, not from the previous move. With
                // width 1000, a 250px drag right gives 0.25. With height 800, a 200px drag up
                // gives deltaY -200, so 0.25.
                percentage = gestureType == TYPE_PROGRESS ? deltaX / v.getWidth() : -deltaY / v.getHeight();
                gestureEvent.onGestureChange(gestureType, percentage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only drags that passed the slop end here; taps end through the detector
                // callbacks. CANCEL ends a drag with the last fraction, just like UP.
                if (gestureType != TYPE_NONE) {
                    gestureEvent.onGestureEnd(gestureType, percentage);
                    gestureType = TYPE_NONE;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 手势回调
     */
    public interface GestureEvent {
        /**
         * 滑动手势(1、2、3)确定方向后回调一次
         */
        void onGestureBegin(int type);

        void onGestureChange(int type, float percentage);

        /**
         * 滑动结束，或单击(5)、双击(4)
         */
        void onGestureEnd(int type, float percentage);
    }
}
