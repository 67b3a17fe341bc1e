/*
 * Video variant of the ExoPlayer wrapper: it caches the size from the video listener and forwards
 * each change to the callback, and it identifies as PLAYER_DEFAULT_VIDEO, which has the same value
 * 14 as PLAYER_EXO_VIDEO.
 */
package com.obdera.player.baseplayer.exo;

import android.content.Context;

import com.obdera.player.baseplayer.IBasePlayerCallback;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

public class ExoVideoPlayer extends BaseExoPlayer {
    public ExoVideoPlayer(Context context, IBasePlayerCallback callback) {
        super(context, callback);
        logTag = this.getClass().getSimpleName();
        LogUtil.i(logTag,logTag);
    }

    /**
     * Both values stay 0 until the first size report arrives after doPrepared.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        mVideoWidth = width;
        mVideoHeight = height;
        callback.onVideoSizeChanged(this,mVideoWidth,mVideoHeight);
    }

    @Override
    public int getBasePlayerType() {
        return PlayerConstant.PlayerType.PLAYER_DEFAULT_VIDEO;
    }
}
