/*
 * Wraps the Vitamio MediaPlayer for the soft audio and video engines. doPrepared releases any
 * previous instance, builds a new one, registers this object for every player event and starts
 * asynchronous preparation. onPrepared then sets ready, and until it is true every transport call
 * is ignored and every query returns a neutral value. Events go to the callback with this wrapper
 * as the source, and errors clear ready.
 */
package com.obdera.player.baseplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdera.player.util.LogUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.util.Map;

public abstract class BaseSoftPlayer extends BasePlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    public MediaPlayer mediaPlayer;
    /**
     * Last speed passed to setSpeed while a player existed; it is 0 until then, and release does
     * not reset it.
     */
    private float speed;//倍速

    public BaseSoftPlayer(Context context, IBasePlayerCallback callback) {
        super(context, callback);
        LogUtil.i(logTag, "BaseSoftPlayer");
    }

    @Override
    public void doPrepared(String url, Map<String, String> map) {
        try {
            // Missing input is reported as what 1, extra 10001 rather than thrown; exceptions
            // during setup below report extra 10002.
            if (context == null || TextUtils.isEmpty(url)) {
                LogUtil.e(logTag, "doPrepared: param is null~");
                onError(null, 1, 10001);
                return;
            }
            //初始化
            Vitamio.isInitialized(context);
            // Release also clears the stored surface, so setSurface or setDisplay must be called
            // after doPrepared for the new player to get one.
            release();

            // 初始化mediaPlayer
            mediaPlayer = new MediaPlayer(context);

            // Content and resource URIs go through Uri.parse with the headers (without headers
            // below API 14); any other string, such as a file path or http URL, is passed as is
            // and the map is not used.
            if (url.startsWith("content") || url.startsWith("android.resource")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mediaPlayer.setDataSource(context, Uri.parse(url), map);
                } else {
                    mediaPlayer.setDataSource(context, Uri.parse(url));
                }
            } else {
                mediaPlayer.setDataSource(url);
            }

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // This returns at once; ready stays false until onPrepared fires.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, "doPrepared: " + e.toString());
            onError(mediaPlayer, 1, 10002);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            // The surface is remembered even when no player exists yet; a failure reports extra
            // 10003.
            this.surface = surface;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, "setSurface: " + e.toString());
            onError(mediaPlayer, 1, 10003);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(sh);
            }
            if (sh!=null) {
                // Keeps the holder's surface; a null holder leaves the previous one in place.
                // Failures report extra 10004.
                surface = sh.getSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(logTag, "setDisplay: " + e.toString());
            onError(mediaPlayer, 1, 10004);
        }
    }

    @Override
    public void doPlay() {
        if (!ready) {
            return;
        }

        mediaPlayer.start();
    }

    @Override
    public void doPause() {
        if (!ready) {
            return;
        }

        mediaPlayer.pause();
    }

    @Override
    public void doStop() {
        if (!ready) {
            return;
        }

        // Clearing ready means play, pause and seek are ignored until doPrepared prepares again.
        mediaPlayer.stop();
        ready = false;
    }

    @Override
    public void seekTo(int i) {
        if (!ready) {
            return;
        }
        // Negative positions are dropped rather than clamped to 0.
        if (i < 0) {
            return;
        }

        mediaPlayer.seekTo(i);
    }

    @Override
    public int getCurrentPosition() {
        if (!ready) {
            return 0;
        }
        try {
            if (mediaPlayer != null) {
                // Vitamio returns a long, which is narrowed here to int.
                return (int) mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (!ready) {
            return 0;
        }
        try {
            if (mediaPlayer != null) {
                return (int) mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (!ready) {
            return 0;
        }

        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if (!ready) {
            return 0;
        }

        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        if (!ready) {
            return false;
        }

        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean setVolume(float leftVolume, float rightVolume) {
        // Each channel must lie in 0 to 1, so 1.2 returns false; when not ready the call returns
        // true without passing the values to any player.
        if (leftVolume < 0 | rightVolume < 0 | leftVolume > 1 | rightVolume > 1) {
            return false;
        }
        if (!ready) {
            return true;
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
        return true;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(float speed) {
        // With no player the call is ignored and the stored speed is unchanged.
        if (mediaPlayer!=null){
            this.speed = speed;
            mediaPlayer.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void release() {
        ready = false;
        surface = null;
        if (mediaPlayer != null) {
            try {
                // stop may throw IllegalStateException depending on the player state; catching it
                // lets reset and release still run.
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

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        ready = true;
        callback.onPrepared(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        callback.onError(this, what, extra);
        // Returning true marks the error handled. ready is cleared after the callback, so the
        // callback still sees the earlier flag value.
        ready = false;
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Converts the 0 to 100 percent into a fraction, so 45 becomes 0.45.
        callback.onBufferingUpdate(this, percent / 100.0f);
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        callback.onInfo(this, what, extra);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        callback.onSeekComplete(this);
    }
}
