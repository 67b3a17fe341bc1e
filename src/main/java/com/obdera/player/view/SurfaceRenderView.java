/*
 * A SurfaceView implementation of IRenderView. It registers itself on its own holder, keeps the
 * holder it receives in surfaceCreated, and forwards the three surface events to a single
 * registered IRenderCallback. Layout is handed to MeasureHelper: it receives the video size and
 * aspect ratio, and onMeasure applies its result. setSurface needs surfaceCreated to have run
 * first, because mSurfaceHolder is null before then and after release().
 */
package com.obdera.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.util.LogUtil;

/**
 * 自定义基于系统的带有回调的SurfaceView子类
 */
public class SurfaceRenderView extends SurfaceView implements SurfaceHolder.Callback, IRenderView {
    /**
     * Set only in surfaceCreated and cleared by release().
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * 调整各种屏幕比的类
     */
    private MeasureHelper mMeasureHelper;
    /**
     * 保存渲染视图的回调
     */
    private IRenderCallback callback;

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Registering in init means both constructors receive surface events.
        getHolder().addCallback(this);
        mMeasureHelper = new MeasureHelper(this);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero sizes are accepted, while a negative width or height drops the whole call.
        // setFixedSize matches the buffer to the video resolution, and requestLayout makes
        // onMeasure run again with the new size.
        if (videoWidth >= 0 && videoHeight >= 0) {
            if (mSurfaceHolder != null) {
                mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
            }
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {

    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        // Only one callback is kept, so a second call replaces the first.
        this.callback = callback;
    }

    @Override
    public void removeRenderCallback() {
        callback = null;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public Surface getSurface() {
        return mSurfaceHolder != null ? mSurfaceHolder.getSurface() : null;
    }

    @Override
    public void setSurface(BasePlayerListener mediaPlayer) {
        // Push-buffer type matters only on old platform versions and is ignored from API 11
        // onward. Calling this before surfaceCreated dereferences a null holder.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mediaPlayer.setDisplay(getSurfaceHolder());
    }

    @Override
    public void release() {
        // Only the reference is dropped and the view stays registered on its holder, so a later
        // surfaceCreated sets it again.
        mSurfaceHolder = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.i("SurfaceRenderView", "surfaceCreated");
        mSurfaceHolder = surfaceHolder;
        if (callback != null) {
            // Passes 0 for both sizes, because the real dimensions first arrive in surfaceChanged.
            callback.onSurfaceCreated(this, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.i("SurfaceRenderView", "surfaceChanged " + width + "-" + height);
        if (callback != null) {
            callback.onSurfaceChanged(this, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.i("SurfaceRenderView", "surfaceDestroyed");
        if (callback != null) {
            callback.onSurfaceDestroyed(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure must finish with setMeasuredDimension, or Android throws
        // IllegalStateException. The size comes from MeasureHelper instead of super.onMeasure.
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }
}
