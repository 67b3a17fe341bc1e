/*
 * Android MediaPlayer engine for audio, type 1. Surface and display calls do nothing, so no
 * surface is attached or stored, and video size changes are not forwarded.
 */
package com.obdera.player.baseplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.player.util.LogUtil;

public class SystemAudioPlayer extends BaseSystemPlayer {

	public SystemAudioPlayer(Context context, IBasePlayerCallback callback) {
		super(context, callback);
		logTag = this.getClass().getSimpleName();
		LogUtil.i(logTag, logTag);
	}

	@Override
	public void setSurface(Surface surface) {
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
	}

	@Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
	}

	@Override
	public int getBasePlayerType() {
		return 1;
	}
}
