/*
 * Lists the operations every engine exposes: preparing a URL with optional headers, binding a
 * surface, transport controls, position and size queries, volume and speed. getBasePlayerType
 * returns the integer code the factory compares when deciding whether to reuse a player.
 */
package com.obdera.player.baseplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public interface BasePlayerListener {
    int getBasePlayerType();

    void doPrepared(String url, Map<String, String> map);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder surfaceHolder);

    void doPlay();

    void doPause();

    void doStop();

    void seekTo(int nextSeek);

    int getCurrentPosition();

    int getDuration();

    int getVideoHeight();

    int getVideoWidth();

    boolean isPlaying();

    boolean setVolume(float leftVolume, float rightVolume);

    float getSpeed();

    void setSpeed(float speed);

    void release();
}
