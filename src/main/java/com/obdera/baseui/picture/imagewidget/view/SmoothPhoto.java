/*
 * Extends a zoomable photo view with an enter and an exit animation. The image moves between a
 * given source rectangle and a centred fit-to-view rectangle while a black backdrop fades.
 * transformIn and transformOut only set the state and a flag. The next onDraw builds the Transfrom
 * geometry once, seeds the current rectangle, draws that frame and starts a 300 ms ValueAnimator.
 * Each animator tick writes scale, rectangle and backdrop alpha into the shared Transfrom and
 * redraws it through a canvas translate, clip and matrix. When the animator ends, entering returns
 * to NORMAL drawing and exiting notifies the TransformListener.
 */
package com.obdera.baseui.picture.imagewidget.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obdera.baseui.picture.imagewidget.PhotoView;

import java.lang.reflect.Field;

/**
 * 专门用于图片查看的PhotoView
 */
@SuppressLint({"DrawAllocation", "MissingSuperCall", "InlinedApi"})
public class SmoothPhoto extends PhotoView {

    // TRANSOUT's value 2 is the mode passed to TransformListener when the exit animation finishes.
    private static final int NORMAL = 0;      // 正常状态
    private static final int TRANSIN = 1;      // 进入动画状态
    private static final int TRANSOUT = 2;    // 退出动画状态

    private int mState = NORMAL;               // 当前状态
    private Transfrom mTransfrom;             // 动画包含数据类
    private Bitmap mBitmap;                    // 图像Bitmap
    private Matrix mMatrix;                    // 图像Matrix
    // True from transformIn or transformOut until the first frame that actually starts the
    // animator.
    private boolean flag = false;              // 动画启动标识位
    private Paint mPaint;                      // 背景绘制类
    private int mOriLocX, mOriLocY;            // 起始位置参数
    private int mOriWidth, mOriHeight;        // 起始尺寸参数
    // Backdrop alpha during animations, from 0 to 255; NORMAL drawing always uses 255.
    private int mBgAlpha = 0;                  // 背景透明度

    private TransformListener transListener;

    public SmoothPhoto(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initInfo();
    }

    public SmoothPhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPhoto(Context context) {
        this(context, null);
    }


    //初始化内部数据
    private void initInfo() {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置图片原始信息
     *
     * @param ori_locX   左边位置X轴
     * @param ori_locY   上边位置Y轴
     * @param ori_width  属性宽
     * @param ori_height 属性高
     */
    public void setOriginalInfo(int ori_locX, int ori_locY, int ori_width, int ori_height) {
        mOriHeight = ori_height;
        mOriWidth = ori_width;
        mOriLocX = ori_locX;
        // The Y origin is shifted up by the status bar height, or by 0 when that height cannot be
        // looked up.
        mOriLocY = ori_locY - getStatusBarHeight(getContext());
    }

    /**
     * 得到状态栏的高度
     */
    private int getStatusBarHeight(Context context) {
        // Reads the platform's internal dimension resource id by reflection and resolves it to
        // pixels; any failure along the way is printed and yields 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 触发进入特效
     */
    public void transformIn() {
        mState = TRANSIN;
        flag = true;
        invalidate();
    }

    /**
     * 触发跳出特效
     */
    public void transformOut() {
        mState = TRANSOUT;
        flag = true;
        invalidate();
    }

    /**
     * onDraw是无法变化图像尺寸的
     * setImageBitmap/setImageDrawable是瞬间进行的，之后就是透明度渐变
     * 因此在onDraw里面直接对图像进行变换是无效的，但是，可以对画布（Canvas）进行变换
     * 由于传入两个矩形，所以只需要计算出中间的尺寸、位置变动
     * 用了一个变量来控制状态，绘制图像时首先获取当前状态的四个参数（放大倍率，矩形位置，尺寸等），
     * 如过状态为特效状态，则在onDraw中进行画布变换和缩放，其他情况正常缩放状态都在PhotoView完成
     * 如果状态时特效状态，在最后一次绘制由super(canvas)完成
     */
    public void initTransFrom() {
        // Needs a drawable, a bitmap and a laid-out size, and getDrawable must be a BitmapDrawable
        // or the cast below throws. If a check fails it returns with mTransfrom null, and onDraw
        // then draws plainly and retries on the next frame while flag stays set.
        if (getDrawable() == null)
            return;
        // 如果Bitmap为空或者受回收，重新从drawable里面取一次
        if (mBitmap == null || mBitmap.isRecycled())
            mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();

        // 如果动画没有结束或者控件没有初始化传递参数
        if (mTransfrom != null)
            return;

        // 由于需要大小的取值，所以控制的初始化必须传递在onMeasure或者onLayout里面
        if (getWidth() == 0 || getHeight() == 0)
            return;

        // Computed only once per view: later calls return early above, so the exit animation
        // reuses the rectangles from this first computation.
        mTransfrom = new Transfrom();

        // 以宽度或者高度最适合的为最小缩放倍率（而不是整个图像塞入屏幕）
        float start_wScale = (float) mOriWidth / mBitmap.getWidth();
        float start_hScale = (float) mOriHeight / mBitmap.getHeight();
        // The larger ratio makes the bitmap cover the source rectangle. E.g. a 1000x500 bitmap
        // into a 100x100 source gives 0.1 and 0.2, so 0.2: the image scales to 200x100 and is
        // clipped to 100x100.
        float star_scale = (start_wScale > start_hScale) ? start_wScale : start_hScale;
        mTransfrom.startScale = star_scale;

        // 末尾最大缩放处理（充满父控件，或者图片先显示完全，否则大图放不下，操作不了）
        float end_lScale = (float) getWidth() / mBitmap.getWidth();
        float end_hScale = (float) getHeight() / mBitmap.getHeight();
        // The smaller ratio makes the whole bitmap fit; e.g. the same bitmap in a 1080x1920 view
        // gives 1.08 and 3.84, so 1.08.
        float end_scale = (end_lScale < end_hScale) ? end_lScale : end_hScale;
        mTransfrom.endScale = end_scale;

        mTransfrom.starRect = new LoctionSizeF();
        mTransfrom.starRect.left = (mOriLocX);
        mTransfrom.starRect.top = (mOriLocY);
        mTransfrom.starRect.width = (mOriWidth);
        mTransfrom.starRect.height = (mOriHeight);

        mTransfrom.endRect = new LoctionSizeF();
        float endWidth = mBitmap.getWidth() * mTransfrom.endScale;
        float endHeight = mBitmap.getHeight() * mTransfrom.endScale;
        // Centres the fitted image: 1080x540 in 1080x1920 gives left 0 and top (1920-540)/2 = 690.
        mTransfrom.endRect.left = ((getWidth() - endWidth) / 2f);
        mTransfrom.endRect.top = ((getHeight() - endHeight) / 2f);
        mTransfrom.endRect.width = endWidth;
        mTransfrom.endRect.height = endHeight;

        //初始化当前缩放倍率和位置
        mTransfrom.rect = new LoctionSizeF();
    }

    // Puts a page straight into NORMAL without animating, still preparing the geometry if the
    // drawable and size are already available.
    public void endTransfinish() {
        initTransFrom();
        mState = NORMAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;

        int state = mState;
        if (state == TRANSIN || state == TRANSOUT) {
            if (flag) {
                initTransFrom();
            }

            if (mTransfrom == null) {
                super.onDraw(canvas);
                return;
            }

            // Resets the moving rectangle to the starting end of the direction about to play, so
            // this frame matches the animator's first value.
            if (flag) {
                if (mState == TRANSIN)
                    mTransfrom.initStartIn();
                else
                    mTransfrom.initStartOut();
            }
            if (flag) {
                Log.d("SmoothPhoto", "mTransfrom.startScale:" + mTransfrom.startScale);
                Log.d("SmoothPhoto", "mTransfrom.endtScale:" + mTransfrom.endScale);
                Log.d("SmoothPhoto", "mTransfrom.scale:" + mTransfrom.scale);
                Log.d("SmoothPhoto", "mTransfrom.startRect:" + mTransfrom.starRect.toString());
                Log.d("SmoothPhoto", "mTransfrom.endRect:" + mTransfrom.endRect.toString());
                Log.d("SmoothPhoto", "mTransfrom.rect:" + mTransfrom.rect.toString());
            }

            // The backdrop covers the whole canvas at the animated alpha, and the image is drawn
            // over it.
            mPaint.setAlpha(mBgAlpha);
            canvas.drawPaint(mPaint);
            // Saving and restoring keeps the translate, clip and matrix from leaking into anything
            // drawn after this view.
            int checkPoint = canvas.getSaveCount();
            canvas.save();
            //绘制矩阵
            getBitMapMatrix();

            //按照当前的动画矩形，取出相应位置
            canvas.translate(mTransfrom.rect.left, mTransfrom.rect.top);
            // Clips to the moving rectangle so the cover-scaled image is cropped to it, as in the
            // source thumbnail.
            canvas.clipRect(0, 0, mTransfrom.rect.width, mTransfrom.rect.height);
            canvas.concat(mMatrix);
            Drawable draw = getDrawable();
            draw.draw(canvas);
            canvas.restoreToCount(checkPoint);

            // Cleared before starting, so redraws from animator ticks neither reset the geometry
            // nor start another animator.
            if (flag) {
                //开始动画之前恢复标识
                flag = false;
                startTransfrom(mState);
            }
        } else {
            // Outside animations the view draws an opaque black backdrop and leaves zoom and pan
            // to PhotoView.
            mPaint.setAlpha(255);
            canvas.drawPaint(mPaint);
            super.onDraw(canvas);
        }
    }

    // 开启属性动画
    private void startTransfrom(final int mode) {
        if (mTransfrom == null)
            return;

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300l);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Entering runs the start-to-end values and fades the backdrop in; exiting runs the same
        // values in reverse.
        if (mode == TRANSIN) {
            animator.setValues(PropertyValuesHolder.ofFloat("scale", mTransfrom.startScale, mTransfrom.endScale)
                    , PropertyValuesHolder.ofFloat("left", mTransfrom.starRect.left, mTransfrom.endRect.left)
                    , PropertyValuesHolder.ofFloat("top", mTransfrom.starRect.top, mTransfrom.endRect.top)
                    , PropertyValuesHolder.ofFloat("width", mTransfrom.starRect.width, mTransfrom.endRect.width)
                    , PropertyValuesHolder.ofFloat("height", mTransfrom.starRect.height, mTransfrom.endRect.height)
                    , PropertyValuesHolder.ofInt("alpha", 0, 255));
        } else {
            animator.setValues(PropertyValuesHolder.ofFloat("scale", mTransfrom.endScale, mTransfrom.startScale)
                    , PropertyValuesHolder.ofFloat("left", mTransfrom.endRect.left, mTransfrom.starRect.left)
                    , PropertyValuesHolder.ofFloat("top", mTransfrom.endRect.top, mTransfrom.starRect.top)
                    , PropertyValuesHolder.ofFloat("width", mTransfrom.endRect.width, mTransfrom.starRect.width)
                    , PropertyValuesHolder.ofFloat("height", mTransfrom.endRect.height, mTransfrom.starRect.height)
                    , PropertyValuesHolder.ofInt("alpha", 255, 0));
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public synchronized void onAnimationUpdate(ValueAnimator animation) {
                mTransfrom.scale = (Float) animation.getAnimatedValue("scale");
                mTransfrom.rect.left = (Float) animation.getAnimatedValue("left");
                mTransfrom.rect.top = (Float) animation.getAnimatedValue("top");
                mTransfrom.rect.width = (Float) animation.getAnimatedValue("width");
                mTransfrom.rect.height = (Float) animation.getAnimatedValue("height");
                mBgAlpha = (Integer) animation.getAnimatedValue("alpha");
                invalidate();
                // The context must be an Activity or this cast throws on the first tick; the
                // window's decor view is redrawn as well as this view.
                Activity context = (Activity) (getContext());
                Window win = context.getWindow();
                View decorView = win.getDecorView();
                decorView.invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After entering, state returns to NORMAL and interaction is restored. After
                // exiting, state stays TRANSOUT, so the last small, transparent frame remains
                // until the listener acts.
                if (mode == TRANSIN) {
                    mState = NORMAL;
                    setClickable(true);
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }
                if (mode == TRANSOUT) {
                    clearAnimation();
                    valueAnimalFinish(mode);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        // 动画启动
        animator.start();
        // 禁止交互
        this.setClickable(false);
        // Touch and focus stay disabled while the animator runs, and only the enter path's end
        // handler turns them back on.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    //根据 动画矩阵 和 当前图片矩阵 动态设置图片矩阵参数
    private void getBitMapMatrix() {
        if (getDrawable() == null)
            return;
        if (mTransfrom == null)
            return;
        if (mBitmap == null || mBitmap.isRecycled())
            mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // Scales the bitmap and shifts it so its centre lands on the centre of the moving
        // rectangle. E.g. scale 0.2 on a 1000-wide bitmap in a 100-wide rectangle gives mat_x =
        // -(100 - 50) = -50.
        mMatrix.setScale(mTransfrom.scale, mTransfrom.scale);
        float mat_x = -(mTransfrom.scale * mBitmap.getWidth() / 2 - mTransfrom.rect.width / 2);
        float mat_y = -(mTransfrom.scale * mBitmap.getHeight() / 2 - mTransfrom.rect.height / 2);
        mMatrix.postTranslate(mat_x, mat_y);
    }

    // 动画运行完成回调
    private void valueAnimalFinish(int mode) {
        // Only the exit path calls this, so listeners receive mode 2.
        if (this.transListener != null) {
            this.transListener.onTransformComplete(mode);
        }
    }

    public void setOntransformListener(TransformListener transListener) {
        this.transListener = transListener;
    }

    public interface TransformListener {
        void onTransformComplete(int mode);
    }


    /**
     * 位置尺寸类
     */
    private class LoctionSizeF implements Cloneable {
        float left;
        float top;
        float width;
        float height;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * 图像动画控制类
     */
    private class Transfrom {
        /**
         * scale and rect hold the live values written by each animator tick, while the start and
         * end values stay fixed once computed.
         */
        float scale;
        float startScale;
        float endScale;
        LoctionSizeF rect;
        LoctionSizeF starRect;
        LoctionSizeF endRect;

        /**
         * rect is cloned rather than shared, so animating it never changes starRect or endRect.
         */
        void initStartIn() {
            scale = startScale;
            try {
                rect = (LoctionSizeF) starRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        void initStartOut() {
            scale = endScale;
            try {
                rect = (LoctionSizeF) endRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
