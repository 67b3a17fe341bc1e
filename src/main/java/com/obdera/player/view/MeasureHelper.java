/*
 * Computes the width and height a video render view should take, from the parent's measure specs,
 * the video size, its rotation and the chosen aspect mode. The setters only store values;
 * doMeasure combines them and stores the result, which the two getters then return, so doMeasure
 * must run first for the getters to be current. The constructor ignores its view.
 */
package com.obdera.player.view;

import android.view.View;

import com.obdera.player.constant.PlayerConstant;

/**
 * 根据视频尺寸、旋转角度和画面比例 {@link PlayerConstant.AspectRatio} 计算渲染view的大小
 */
public class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotationDegree;
    private int mCurrentAspectRatio = PlayerConstant.AspectRatio.AR_ASPECT_FIT_PARENT;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    /**
     * @param view 被测量的渲染view，其onMeasure中调用doMeasure
     */
    public MeasureHelper(View view) {
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    public void setVideoRotation(int videoRotationDegree) {
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 旋转90/270度时view本身被转过来，父容器的宽高要对调
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // View.getDefaultSize gives the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
        mMeasuredWidth = width;
        mMeasuredHeight = height;
        // 视频尺寸未知时使用默认大小；拉伸铺满(3)时就是父容器大小
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0
                || mCurrentAspectRatio == PlayerConstant.AspectRatio.AR_MATCH_PARENT) {
            return;
        }
        float videoRatio;
        if (mCurrentAspectRatio == PlayerConstant.AspectRatio.AR_16_9_FIT_PARENT) {
            videoRatio = 16.0f / 9.0f;
        } else if (mCurrentAspectRatio == PlayerConstant.AspectRatio.AR_4_3_FIT_PARENT) {
            videoRatio = 4.0f / 3.0f;
        } else {
            // The other modes keep the video's own ratio; for example, 1920x1080 gives 1.78.
            videoRatio = (float) mVideoWidth / mVideoHeight;
        }
        float parentRatio = (float) width / height;
        if (mCurrentAspectRatio == PlayerConstant.AspectRatio.AR_ASPECT_WRAP_CONTENT
                && mVideoWidth <= width && mVideoHeight <= height) {
            // 原始大小（放不下时同等比适应）
            mMeasuredWidth = mVideoWidth;
            mMeasuredHeight = mVideoHeight;
        } else if (mCurrentAspectRatio == PlayerConstant.AspectRatio.AR_ASPECT_FILL_PARENT) {
            // 等比铺满，超出部分被裁剪
            if (videoRatio > parentRatio) {
                // For example, with parent 1080x1920 and video 1920x1080, the height stays 1920
                // and the width becomes 1920 * 1.78 = 3413, wider than the parent.
                mMeasuredWidth = (int) (height * videoRatio);
            } else {
                mMeasuredHeight = (int) (width / videoRatio);
            }
        } else {
            // 等比适应，留黑边
            if (videoRatio > parentRatio) {
                // For example, with parent 1080x1920 and video 1920x1080, 1.78 > 0.56, so the
                // width stays 1080 and the height becomes 1080 / 1.78 = 607.
                mMeasuredHeight = (int) (width / videoRatio);
            } else {
                mMeasuredWidth = (int) (height * videoRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
