/*
 * Android MediaPlayer engine for video, type 3, which adds surface binding to the shared system
 * base and forwards video size changes to the callback.
 */
package com.obdera.player.baseplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.player.util.LogUtil;

public class SystemVideoPlayer extends BaseSystemPlayer {

	public SystemVideoPlayer(Context context, IBasePlayerCallback callback) {
		super(context, callback);
		logTag = this.getClass().getSimpleName();
		LogUtil.i(logTag, logTag);
	}

	@Override
	public void setSurface(Surface surface) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setSurface(surface);
			}
			// The surface is kept even before a player exists; failures in either binding method
			// report MEDIA_ERROR_UNKNOWN with extra 10004.
			this.surface = surface;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(logTag, "setDisplay: " + e.toString());
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 10004);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(sh);
			}
			if (sh!=null) {
				// A null holder detaches the display in the player but keeps the previously stored
				// surface.
				surface = sh.getSurface();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(logTag, "setDisplay: " + e.toString());
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 10004);
		}
	}

	@Override public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		callback.onVideoSizeChanged(this, width, height);
	}

	@Override
	public int getBasePlayerType() {
		return 3;
	}
}
