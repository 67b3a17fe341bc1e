/*
 * Creates and owns the single active playback engine. getInstance destroys any current factory,
 * which releases its player and clears the static reference, then builds a new one whose
 * constructor picks a BasePlayer subclass from an integer code. Callers drive playback through
 * getBasePlayer and get a display view from getRenderView.
 */
package com.obdera.player;

import android.content.Context;
import android.os.Build;

import com.obdera.player.baseplayer.BasePlayer;
import com.obdera.player.baseplayer.IBasePlayerCallback;
import com.obdera.player.baseplayer.SoftAudioPlayer;
import com.obdera.player.baseplayer.SoftVideoPlayer;
import com.obdera.player.baseplayer.SystemAudioPlayer;
import com.obdera.player.baseplayer.SystemVideoPlayer;
import com.obdera.player.baseplayer.exo.ExoAudioPlayer;
import com.obdera.player.baseplayer.exo.ExoVideoPlayer;
import com.obdera.player.util.LogUtil;
import com.obdera.player.view.IRenderView;
import com.obdera.player.view.SurfaceRenderView;
import com.obdera.player.view.TextureRenderView;

public class BasePlayerFactory {
    private static final String TAG = "BasePlayerFactory";

    private Context mContext;
    private IBasePlayerCallback mIBasePlayerCallback;
    private BasePlayer mBasePlayer;
    private static volatile BasePlayerFactory mPlayerFactory = null;

    private BasePlayerFactory(Context context, IBasePlayerCallback iBasePlayerCallback, int playerType) {
        mContext = context;
        mIBasePlayerCallback = iBasePlayerCallback;
        createBasePlayer(playerType);
    }

    public static BasePlayerFactory getInstance(Context context, IBasePlayerCallback iBasePlayerCallback, int playerType) {
        synchronized (BasePlayerFactory.class) {
            // destory nulls the static reference when run on the current instance, so the check
            // below then passes and each call returns a new factory with a new player.
            if (mPlayerFactory != null) {
                mPlayerFactory.destory();
            }

            if (mPlayerFactory == null) {
                synchronized (BasePlayerFactory.class) {
                    if (mPlayerFactory == null) {
                        // The application context is stored so that this long-lived static factory
                        // does not keep an Activity context alive.
                        mPlayerFactory = new BasePlayerFactory(context.getApplicationContext(), iBasePlayerCallback, playerType);
                    }
                }
            }
            return mPlayerFactory;
        }
    }

    /**
     * An existing player is stopped if it is playing, and it is reused only when its reported type
     * equals the request. Otherwise the codes map 1 to system audio, 2 to soft audio, 3 to system
     * video, 15 to Exo audio and 14 to Exo video, and anything else gets soft video; for example,
     * 7 yields a SoftVideoPlayer that reports type 4.
     */
    private BasePlayer createBasePlayer(int playerType) {
        LogUtil.i(TAG, "createBasePlayer mBasePlayer: "+mBasePlayer+",getBasePlayer(): "+getBasePlayer());
        if (mBasePlayer != null) {
            if (mBasePlayer.isPlaying()) {
                LogUtil.i(TAG, "createBasePlayer mBasePlayer.doStop");
                mBasePlayer.doStop();
            }
            if (mBasePlayer.getBasePlayerType() == playerType) {
                LogUtil.i(TAG, "mBasePlayer no need create");
                return mBasePlayer;
            }
        }
        switch (playerType) {
            case 1:
                mBasePlayer = new SystemAudioPlayer(mContext, mIBasePlayerCallback);
                break;
            case 2:
                mBasePlayer = new SoftAudioPlayer(mContext, mIBasePlayerCallback);
                break;
            case 3:
                mBasePlayer = new SystemVideoPlayer(mContext, mIBasePlayerCallback);
                break;
            case 15:
                mBasePlayer = new ExoAudioPlayer(mContext, mIBasePlayerCallback);
                break;
            case 14:
                mBasePlayer = new ExoVideoPlayer(mContext, mIBasePlayerCallback);
                break;
            default:
                mBasePlayer = new SoftVideoPlayer(mContext, mIBasePlayerCallback);
                break;
        }
        return mBasePlayer;
    }

    public BasePlayer getBasePlayer() {
        LogUtil.i(TAG, "getBasePlayer mBasePlayer: "+mBasePlayer);
        return mBasePlayer;
    }

    public IRenderView getRenderView(Context context, boolean useTextureView) {
        // The texture view is used only above API 16 and only when requested; for example, API 16
        // with useTextureView true still gets a SurfaceRenderView.
        if (Build.VERSION.SDK_INT > 16 && useTextureView) {
            return new TextureRenderView(context);
        } else {
            return new SurfaceRenderView(context);
        }
    }

    public void destory(){
        // Only the current singleton releases its player and clears the shared reference; a stale
        // factory just logs, so it cannot null out a newer instance.
        if (mPlayerFactory == this) {
            LogUtil.i(TAG, "mPlayerFactory destroy mPlayerFactory: "+mPlayerFactory);
            if (mBasePlayer != null) {
                mBasePlayer.release();
                LogUtil.i(TAG, "mPlayerFactory destroy mBasePlayer: "+mBasePlayer);
            }
            mIBasePlayerCallback = null;
            mPlayerFactory = null;
        } else {
            LogUtil.i(TAG, "mPlayerFactory destroy, "+mPlayerFactory+" != "+this);
        }
    }
}
