/*
 * Vitamio engine for audio: it reports type 2, which the factory maps back to this class, and it
 * drops video size changes instead of forwarding them.
 */
package com.obdera.player.baseplayer;

import android.content.Context;

import com.obdera.player.util.LogUtil;

import io.vov.vitamio.MediaPlayer;

public class SoftAudioPlayer extends BaseSoftPlayer {

	public SoftAudioPlayer(Context context, IBasePlayerCallback callback) {
		super(context, callback);
		logTag = this.getClass().getSimpleName();
		LogUtil.i(logTag, logTag);
	}

	@Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

	}

	@Override
	public int getBasePlayerType() {
		return 2;
	}
}
