/*
 * Vitamio engine for video that forwards size changes to the callback and reports type 4; the
 * factory also creates it for any type code without its own case.
 */
package com.obdera.player.baseplayer;

import android.content.Context;

import com.obdera.player.util.LogUtil;

import io.vov.vitamio.MediaPlayer;

public class SoftVideoPlayer extends BaseSoftPlayer {

	public SoftVideoPlayer(Context context, IBasePlayerCallback callback) {
		super(context, callback);
		logTag = this.getClass().getSimpleName();
		LogUtil.i(logTag, logTag);
	}

	@Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		callback.onVideoSizeChanged(this, width, height);
	}

	@Override
	public int getBasePlayerType() {
		return 4;
	}
}
