/*
 * A contract for a view that displays player video. It reports surface lifecycle events through
 * one IRenderCallback, hands its surface to a BasePlayerListener, and takes the video size, aspect
 * ratio and rotation it needs for layout.
 */
package com.obdera.player.view;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.obdera.player.baseplayer.BasePlayerListener;

/**
 * 自定义播放器渲染视图接口
 */
public interface IRenderView {

    /**
     * 渲染视图相关回调
     */
    interface IRenderCallback {
        /**
         * Width and height may be 0 when the size is not yet known at creation, as
         * SurfaceRenderView passes.
         */
        void onSurfaceCreated(IRenderView holder, int width, int height);

        void onSurfaceChanged(IRenderView holder, int format, int width, int height);

        void onSurfaceDestroyed(IRenderView holder);
    }

    void setSurface(BasePlayerListener baseplayer);


    void setAspectRatio(int aspectRatio);


    void addRenderCallback(IRenderCallback callback);


    void removeRenderCallback();


    SurfaceHolder getSurfaceHolder();


    Surface getSurface();


    void setVideoSize(int videoWidth, int videoHeight);


    void setVideoRotation(int degree);

    void release();

    View getView();
}
