/*
 * Client-side singleton that starts and binds an audio playback service, then forwards player
 * commands to it over an AIDL binder. bindService starts the service (in the foreground on Android
 * O and later), wraps the caller's ServiceConnection in ServiceBinder and creates the callback
 * stub. When the connection arrives, ServiceBinder stores the remote interface in a static field
 * and registers that stub so the service can push events back. Each command checks that static
 * interface for null, so calls made before connecting or after disconnecting do nothing and
 * getters return fixed defaults; RemoteException is printed and swallowed.
 */
package com.obdera.dlplayer.base.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlplayer.IAudioAidlInterface;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.IPlayerController;
import com.obdera.player.util.LogUtil;

import java.util.List;

/**
 * T only constrains the class passed to bindService; getInstance returns the raw type, so every
 * caller shares the one holder instance whatever T they use.
 */
public class DLAudioManager<T extends BaseAudioService> implements IPlayerController {

    private static final String TAG = "DLAudioManager";
    /**
     * The same wrapper object must be handed to unbindService, so it is kept here from bindService
     * until unBindService clears it.
     */
    private ServiceBinder mBinder;
    /**
     * True only after context.bindService reported success; unBindService checks it so it never
     * unbinds a connection that was not bound.
     */
    private boolean isAudioServiceBended;
    /**
     * Read by IAudioCallbackStub.onPaused; release sets it back to null.
     */
    public IAudioListener mAudioListener;
    /**
     * Created on each bindService and registered with the service when
     * ServiceBinder.onServiceConnected runs; the same instance is passed to unregister on
     * disconnect.
     */
    private IAudioCallbackStub mIAudioCallback;
    /**
     * Static so the static nested ServiceBinder can assign it; null until connected and reset to
     * null on disconnect, which turns every forwarding method into a no-op.
     */
    public static IAudioAidlInterface mIAudioAidlInterface;
    /**
     * Assigned by callers; the callback stub sends prepare, state, buffer, error, Wi-Fi dialog and
     * speed events to it, and unBindService releases and clears it.
     */
    public AudioPlayerView audioPlayerView;

    /**
     * Private so the holder's instance is the only one.
     */
    private DLAudioManager() {

    }

    /**
     * Holder idiom: the JVM initializes DLAudioManagerHolder on the first call, so the instance is
     * created once and thread-safely without locking.
     */
    public static DLAudioManager getInstance() {
        return DLAudioManagerHolder.DL_AUDIO_MANAGER;
    }

    /**
     * Reads the meta-data Bundle of the app's own application entry; Bundle.getString yields null
     * when the key is absent.
     */
    public static String getAudioJumpAction() throws PackageManager.NameNotFoundException {
        return ConfigManager.getApplicationContext().getPackageManager().getApplicationInfo(ConfigManager.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("audio_jump_path");
    }

    /**
     * Same lookup as getAudioJumpAction, for a different meta-data key.
     */
    public static String getAudioJumpServiceAction() throws PackageManager.NameNotFoundException {
        return ConfigManager.getApplicationContext().getPackageManager().getApplicationInfo(ConfigManager.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("audio_jump_service");
    }

    /**
     * T是继承BaseAudioService的各个类
     */
    public boolean bindService(Context context, ServiceConnection serviceConnection, Class<T> tClass) {
        if (context == null) {
            LogUtil.w(TAG, "bindService context is null, return!");
            return false;
        }
        // One explicit Intent serves both the start and the bind, so the service is started and
        // also bound.
        Intent intent = new Intent(context, tClass);
        // From Android O the platform expects a service started this way to call startForeground
        // within its time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        mBinder = new ServiceBinder(serviceConnection);
        // BIND_AUTO_CREATE creates the service if needed; true only means the request was
        // accepted, and the binder arrives later in ServiceBinder.onServiceConnected.
        isAudioServiceBended = context.bindService(intent, mBinder, Context.BIND_AUTO_CREATE);
        // This stub is what onServiceConnected registers with the service.
        mIAudioCallback = new IAudioCallbackStub();
        return isAudioServiceBended;
    }

    public void unBindService(Context context) {
        // Returns without unbinding when there is no context, no wrapper, or no successful bind.
        if (context == null || mBinder == null || !isAudioServiceBended) {
            LogUtil.w(TAG, "unBindService context is null, return!");
            return;
        }
        // The service was also started, so unbinding alone does not stop it; stopAudioService does
        // that.
        context.unbindService(mBinder);
        isAudioServiceBended = false;
        LogUtil.i(TAG, "DLAudioManager unBindService");
        mBinder = null;
        // With the view cleared, the callback stub drops view events from now on.
        if (audioPlayerView != null) {
            audioPlayerView.release();
            audioPlayerView = null;
        }
    }

    /**
     * 关闭音频服务
     */
    public void stopAudioService(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "stopAudioService context is null, return!");
            return;
        }
        // Delegates to a static method of BaseAudioService; the binding state held here is not
        // touched.
        BaseAudioService.closeService(context);
    }

    public void setPlayerItems(List<PlayerItem> playerItems, int index) {
        // Empty input and an index outside [0, size) are logged and dropped before any IPC; for a
        // list of 3, only 0, 1 and 2 pass.
        if (playerItems == null || playerItems.size() == 0) {
            LogUtil.w(TAG, "setPlayerItems: playerItems null");
            return;
        }
        if (index < 0 || index >= playerItems.size()) {
            LogUtil.w(TAG, "setPlayerItems: index error");
            return;
        }
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setPlayerItems(playerItems, index);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setAudioListener(IAudioListener audioListener) {
        this.mAudioListener = audioListener;
    }

    @Override
    public void play() {
        // Same pattern as every forwarding method below: skip when not connected, print and
        // swallow RemoteException.
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.play();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.pause();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.stop();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            if (mIAudioAidlInterface != null) {
                // The offset in milliseconds goes to the service unchanged.
                mIAudioAidlInterface.seekTo(msec);
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void playNextMediaFile() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.playNextMediaFile();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void playPreMediaFile() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.playPreMediaFile();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // The binding stays, so later commands still reach the service.
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.release();
            }
            // If the remote release throws, this clearing is skipped because control jumps to the
            // catch.
            if (mAudioListener != null) {
                mAudioListener = null;
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean setMute(boolean mute) {
        try {
            if (mIAudioAidlInterface != null) {
                // The service's own result is returned; false whenever not connected or the call
                // failed.
                return mIAudioAidlInterface.setMute(mute);
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return false;
    }

    @Override
    public float getSpeed() {
        try {
            if (mIAudioAidlInterface != null) {
                // A reported 0 is treated as unset and replaced by 1.0, the same value returned
                // when not connected; a nonzero speed costs two remote calls.
                return mIAudioAidlInterface.getSpeed() != 0.0f ? mIAudioAidlInterface.getSpeed() : 1.0f;
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void setSpeed(float speed) {
        // Logged before the connection check, so dropped requests are logged too.
        LogUtil.d(TAG, "setSpeed: speed -" + speed);
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setSpeed(speed);
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void clickPlay() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.clickPlay();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    @Override
    public PlayerItem getPlayerItem() {
        try {
            if (mIAudioAidlInterface != null) {
                // null when not connected.
                return mIAudioAidlInterface.getPlayerItem();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getPosition() {
        try {
            if (mIAudioAidlInterface != null) {
                // Defaults to 0 when not connected, as do getDuration and the volume getters.
                return mIAudioAidlInterface.getPosition();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isFirstPlayerItem() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.isFirstPlayerItem();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Not connected reports true here and in isLastPlayerItem, as for a one-item list.
        return true;
    }

    @Override
    public boolean isLastPlayerItem() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.isLastPlayerItem();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int getStreamVolume(int streamType) {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getStreamVolume(streamType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getStreamMaxVolume(int streamType) {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getStreamMaxVolume(streamType);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setStreamVolume(int streamType, int index, int flags) {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setStreamVolume(streamType, index, flags);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlayStatus() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getPlayStatus();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
        return 0;
    }

    public int getPlayType() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getPlayType();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setSoftPlayer() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setSoftPlayer();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    public void addFloatView() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.addFloatView();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void removeFloatView() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.removeFloatView();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void preparedMedia() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.preparedMedia();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void retryPlay() {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.retryPlay();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setCompleteStatus(boolean isCompleteStatus) {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setCompleteStatus(isCompleteStatus);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the value stored by setTempPostion on the service; 0 when not connected.
     */
    public int getTempPostion() {
        try {
            if (mIAudioAidlInterface != null) {
                return mIAudioAidlInterface.getTemPostion();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setTempPostion(int tempPostion) {
        try {
            if (mIAudioAidlInterface != null) {
                mIAudioAidlInterface.setTempPostion(tempPostion);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded only on first access to DL_AUDIO_MANAGER, which makes the singleton lazy.
     */
    private static final class DLAudioManagerHolder {
        private static final DLAudioManager DL_AUDIO_MANAGER = new DLAudioManager();
    }

    /**
     * Forwards both connection callbacks to the caller's connection and also manages the static
     * interface and the callback registration.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mServiceConnection;

        ServiceBinder(ServiceConnection serviceConnection) {
            mServiceConnection = serviceConnection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "DLAudioManager onServiceConnected");
            // asInterface returns the local object when the service is in the same process, and a
            // proxy otherwise.
            mIAudioAidlInterface = IAudioAidlInterface.Stub.asInterface(service);
            try {
                // The caller is notified first; if its callback throws, registration is skipped
                // because both share one try.
                if (mServiceConnection != null) {
                    mServiceConnection.onServiceConnected(name, service);
                }
                if (mIAudioAidlInterface != null) {
                    // Reached through the singleton because this class is static; registers the
                    // stub from the latest bindService.
                    mIAudioAidlInterface.register(DLAudioManager.getInstance().mIAudioCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "DLAudioManager onServiceDisconnected");
            // The caller is told before the interface is cleared.
            if (mServiceConnection != null) {
                mServiceConnection.onServiceDisconnected(name);
            }
            try {
                if (mIAudioAidlInterface != null) {
                    // The service side may already be gone, so this call can throw; the catch
                    // keeps the clearing below reachable.
                    mIAudioAidlInterface.unregister(DLAudioManager.getInstance().mIAudioCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From here every forwarding method is a no-op until a new connection arrives.
            mIAudioAidlInterface = null;
        }
    }
}
