/*
 * Follows the same lifecycle as the soft wrapper, but on Android's own MediaPlayer. doPrepared
 * releases the old instance, configures a new one on the music stream without looping, registers
 * this object for all events and prepares asynchronously. onPrepared then sets the ready flag that
 * gates every control and query. Surface binding is left to subclasses, and playback speed uses
 * PlaybackParams.
 */
package com.obdera.player.baseplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.obdera.player.util.LogUtil;

import java.util.Map;

public abstract class BaseSystemPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
	public MediaPlayer mediaPlayer;

	public BaseSystemPlayer(Context context, IBasePlayerCallback callback) {
		super(context, callback);
		logTag = this.getClass().getSimpleName();
		LogUtil.i(logTag, logTag);
	}

	@Override
	public void doPrepared(String url, Map<String, String> headers) {
		try {
			if (context == null || TextUtils.isEmpty(url)) {
				LogUtil.e(logTag, "doPrepared: param is null~");
				// Missing context or URL is reported through onError with MEDIA_ERROR_UNKNOWN and
				// extra 10001; setup exceptions use extra 10002.
				onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 10001);
				return;
			}
			// Releasing first frees any earlier player and clears ready and the stored surface, so
			// a surface must be bound again after this call.
			release();
			//初始化mediaPlayer
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//前缀为 content，android.resource
			if (url.startsWith("content") || url.startsWith("android.resource")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mediaPlayer.setDataSource(context, Uri.parse(url), headers);
				} else {
					mediaPlayer.setDataSource(context, Uri.parse(url));
				}
			} else {
				mediaPlayer.setDataSource(url);
			}

			mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setScreenOnWhilePlaying(true);

			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 10002);
		}
	}

	@Override
	public void doPlay() {
		if(!ready) {
			return;
		}

		mediaPlayer.start();
	}

	@Override
	public void doPause() {
		if(!ready) {
			return;
		}

		mediaPlayer.pause();
	}

	@Override
	public void doStop() {
		if(!ready) {
			return;
		}

		mediaPlayer.stop();
		// An Android player that has been stopped must be prepared again before start, so ready is
		// cleared and later controls are ignored until the next doPrepared.
		ready = false;
	}

	@Override
	public void seekTo(int i) {
	if(!ready) {
		return;
	}
	if(i < 0) {
		return;
	}

	mediaPlayer.seekTo(i);
}

	@Override
	public int getCurrentPosition() {
		if(!ready) {
			return 0;
		}
		try {
			if (mediaPlayer != null) {
				return  mediaPlayer.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if(!ready) {
			return 0;
		}
		try {
			return mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getVideoHeight() {
		if(!ready) {
			return 0;
		}

		return mediaPlayer.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		if(!ready) {
			return 0;
		}

		return mediaPlayer.getVideoWidth();
	}

	@Override
	public boolean isPlaying() {
		if(!ready) {
			return false;
		}

		return mediaPlayer.isPlaying();
	}

	@Override
	public boolean setVolume(float leftVolume, float rightVolume) {
		if (leftVolume < 0 | rightVolume < 0 | leftVolume > 1 | rightVolume > 1) {
			return false;
		}
		if(!ready) {
			return true;
		}
		mediaPlayer.setVolume(leftVolume, rightVolume);
		return true;
	}

	@Override
	public float getSpeed() {
		if (mediaPlayer!=null) {
			// PlaybackParams exists from API 23; below that, or on any failure, 1.0 is reported as
			// normal speed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					return mediaPlayer.getPlaybackParams().getSpeed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 1.0f;
	}

	@Override
	public void setSpeed(float speed) {
		if (mediaPlayer!=null) {
			// Below API 23 the requested speed is not applied, and errors from setPlaybackParams
			// are only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void release() {
		ready = false;
		surface = null;
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in some states, such as while still preparing;
				// catching it lets reset and release still free the native player.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			LogUtil.i(logTag, "release");
		}
		mediaPlayer = null;
	}

	@Override public void onPrepared(MediaPlayer mediaPlayer) {
		ready = true;
		callback.onPrepared(this);
	}

	@Override public void onCompletion(MediaPlayer mediaPlayer) {
		callback.onCompletion(this);
	}

	/**
	 * For Android's MediaPlayer, returning true marks the error handled, so OnCompletion is not
	 * fired afterwards.
	 */
	@Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		callback.onError(this, what, extra);
		ready = false;
		return true;
	}

	@Override public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// The 0 to 100 percent becomes a fraction, so 100 becomes 1.0.
		callback.onBufferingUpdate(this, percent / 100.0f);
	}

	@Override public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		callback.onInfo(this, what, extra);
		return false;
	}

	@Override public void onSeekComplete(MediaPlayer mediaPlayer) {
		callback.onSeekComplete(this);
	}
}
