/*
 * Turns touch events on an ImageView into zoom, drag and tap behaviour. onTouch feeds each event
 * to the scale detector and then the gesture detector. Pinches change mScale and mSuppMatrix, and
 * drags move mSuppMatrix but only while zoomed. Both then call update(), which rebuilds the drawn
 * matrix from the fit-center base and keeps the image within the view. mScale and mSuppMatrix are
 * the shared state, and update() resets both once the scale falls back to 1.
 */
package com.obdera.baseui.picture.imagewidget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handling for an ImageView: a single tap goes to OnViewTapListener, two fingers zoom
 * between 1x and MAX_SCALE, and a zoomed image can be dragged. At 1x the view is left in
 * FIT_CENTER; while zoomed it draws with MATRIX = fit-center matrix followed by the user's matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Upper zoom limit relative to the fitted size; the lower limit is 1.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    // 用户的缩放和拖动
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Rebuilt in full on every update(), so it carries no state between calls.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Running zoom factor, kept within [1, MAX_SCALE] by onScale and set back to 1 by update().
     */
    private float mScale = 1f;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Called only once the detector has ruled out a double tap, so it fires a
                        // little after the finger lifts.
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // Drags at 1x are ignored, so a swipe can page the parent instead.
                        if (mScale > 1f) {
                            // The distances are previous minus current position, so they are
                            // negated to move the image with the finger.
                            mSuppMatrix.postTranslate(-distanceX, -distanceY);
                            update();
                        }
                        return true;
                    }
                });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Clamps the running product: at mScale 2.5 with a pinch factor of 1.5 the
                        // product 3.75 is limited to 3, so factor becomes 3 / 2.5 = 1.2 and only
                        // that step is applied.
                        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                        float factor = target / mScale;
                        mScale = target;
                        // Scales about the pinch focus, so the point under the fingers stays in
                        // place.
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        update();
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 放大时不让父控件（ViewPager）翻页
        v.getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        // The scale detector runs first, so onScroll for the same event already sees the updated
        // mScale.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event, so the detectors receive the whole gesture from ACTION_DOWN
        // on.
        return true;
    }

    /**
     * 按当前缩放刷新图片矩阵
     */
    private void update() {
        Drawable drawable = mImageView.getDrawable();
        // With no drawable, or once the scale is back at 1, all user transforms are dropped and
        // FIT_CENTER is restored, so the next zoom starts from the plain fitted image.
        if (mScale <= 1f || drawable == null) {
            mScale = 1f;
            mSuppMatrix.reset();
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        // Recomputes the fit-center base from the current drawable and view sizes each time, then
        // applies the user matrix after it.
        mDrawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mDrawMatrix.postConcat(mSuppMatrix);

        // Keeps the image on screen: an edge may not come inside the view while the image is
        // larger than the view, and a smaller side stays centred.
        RectF rect = new RectF(src);
        // Maps the drawable bounds into view coordinates to find where the image edges now lie.
        mDrawMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.width() <= dst.width()) {
            // Example: with a view width of 1000 and an 800-wide image at left 50, dx = (1000 -
            // 800) / 2 - 50 = 50, which moves the image to left 100 and centres it.
            dx = (dst.width() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // For an image wider than the view, a left edge at 30 gives dx = -30, and a right edge
            // at 950 in a 1000-wide view gives dx = 50.
            dx = -rect.left;
        } else if (rect.right < dst.right) {
            dx = dst.right - rect.right;
        }
        if (rect.height() <= dst.height()) {
            dy = (dst.height() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < dst.bottom) {
            dy = dst.bottom - rect.bottom;
        }
        // The correction goes into mSuppMatrix so later gestures start from the corrected
        // position, and into mDrawMatrix so this frame shows it.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);

        // The MATRIX scale type is needed for setImageMatrix to take effect.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * 单击图片的回调
     */
    public interface OnViewTapListener {
        /**
         * Receives the tapped view and the tap position in that view's own pixel coordinates.
         */
        void onViewTap(View view, float x, float y);
    }
}
