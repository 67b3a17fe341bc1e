/*
 * Audio variant of the ExoPlayer wrapper: it names its log tag after the runtime class, reports
 * zero width and height, and identifies as PLAYER_DEFAULT_AUDIO, which shares the value 15 with
 * PLAYER_EXO_AUDIO.
 */
package com.obdera.player.baseplayer.exo;

import android.content.Context;

import com.obdera.player.baseplayer.IBasePlayerCallback;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

public class ExoAudioPlayer extends BaseExoPlayer {
    public ExoAudioPlayer(Context context, IBasePlayerCallback callback) {
        super(context, callback);
        logTag = this.getClass().getSimpleName();
        LogUtil.i(logTag,logTag);
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getBasePlayerType() {
        return PlayerConstant.PlayerType.PLAYER_DEFAULT_AUDIO;
    }
}
