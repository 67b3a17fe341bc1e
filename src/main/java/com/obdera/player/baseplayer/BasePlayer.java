/*
 * Holds base state for every playback engine: the context, a required callback for events, the
 * ready flag set once preparation finishes, and the current surface.
 */
package com.obdera.player.baseplayer;

import android.content.Context;
import android.view.Surface;

import com.obdera.player.util.LogUtil;

public abstract class BasePlayer implements BasePlayerListener {
    protected String logTag = "BasePlayer";
    protected IBasePlayerCallback callback;
    protected Context context;
    protected boolean ready;
    protected Surface surface;

    public BasePlayer(Context context, IBasePlayerCallback callback) {
        LogUtil.i(logTag, "BasePlayer");
        this.context = context;
        this.callback = callback;
        if (this.callback == null) {
            throw new IllegalArgumentException();
        }
    }
}
