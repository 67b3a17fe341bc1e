/*
 * Service that owns a BaseAudioPlayerViewController for background audio, hands out a binder stub
 * and holds a Wi-Fi lock while alive. Callers use startCommand and closeService, which build an
 * explicit intent from the custom action or the default one. Notification buttons arrive as
 * command strings in onStartCommand. setPlayerItems loads a list and creates the player at the
 * chosen index. onCreate takes the lock and, from API 26, moves to the foreground; onDestroy
 * cancels notifications and releases the lock.
 */
package com.obdera.dlplayer.base.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.WifiLocKManager;
import com.obdera.player.util.LogUtil;

import java.util.List;

/**
 * 后台声音播放服务（前台服务）
 */

public class BaseAudioService extends Service {

    private static final String TAG = "BaseAudioService";

    /**
     * Default action, used when DLAudioManager supplies no custom one. It is public and not final.
     */
    public static String ACTION_AUDIO_SERVICE = "cdel.audio_service";
    public static final String KEY_AUDIO_CMD = "cmd_audio_service";
    /** The player notification's id (NotificationHelp), so its play and pause notices replace this one. */
    private static final int ID_AUDIO_PLAY = 700480;
    /**
     * 音频播放控制器
     */
    protected BaseAudioPlayerViewController player;
    /**
     * Binder Stub
     */
    private IAudioServiceStub mBindStub = new IAudioServiceStub<>(BaseAudioService.this);
    /**
     * wifi管理
     */
    private WifiLocKManager mWifiLock;


    /**
     * 开始command音频服务
     *
     * @param activity    context
     * @param audioAction 动作
     */
    public static void startCommand(Context activity, String audioAction) {
        try {
            //如果没有传入就使用默认的service action

            String action = TextUtils.isEmpty(DLAudioManager.getAudioJumpServiceAction()) ? ACTION_AUDIO_SERVICE : DLAudioManager.getAudioJumpServiceAction();
            Intent intent = new Intent(action);

            // CreateIntent turns the action into an explicit intent. On null, the command is
            // dropped with a warning.
            intent = CreateIntent.createExplicitFromImplicitIntent(activity, intent);
            if (intent == null) {
                LogUtil.w(TAG, "startCommand is fail because intent==null");
                return;
            }
            // onStartCommand reads the command back from KEY_AUDIO_CMD.
            intent.putExtra(KEY_AUDIO_CMD, audioAction);
            activity.startService(intent);
        } catch (Exception e) {
            // Any exception is logged and not rethrown.
            LogUtil.w(TAG, "startCommand is fail because  " + e.toString());
        }
    }

    /**
     * 关闭音频服务
     */
    public static void closeService(Context activity) {
        try {
            //如果没有传入就使用默认的service action
            String action = TextUtils.isEmpty(DLAudioManager.getAudioJumpServiceAction()) ? ACTION_AUDIO_SERVICE : DLAudioManager.getAudioJumpServiceAction();
            Intent intent = new Intent(action);
            // Resolved the same way as in startCommand, so the stop targets the same service.
            intent = CreateIntent.createExplicitFromImplicitIntent(activity, intent);
            if (intent == null) {
                LogUtil.w(TAG, "closeService is fail because intent==null");
                return;
            }
            activity.stopService(intent);
        } catch (Exception e) {
            LogUtil.w(TAG, "closeService is fail because  " + e.toString());
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
        // One player is created per service instance, and the service is passed back into it.
        player = new BaseAudioPlayerViewController(this);
        //把service传递进去，使之实现IService与IPlayerController
        player.setService(BaseAudioService.this);
        mWifiLock = new WifiLocKManager(this);
        // The lock is held from creation until onDestroy.
        mWifiLock.acquireWifiLock();

        try {
            // 用于提升应用优先级
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the service moves to the foreground with the player's
                // notification, which carries its channel. Any failure is printed and ignored.
                startForeground(ID_AUDIO_PLAY, NotificationHelp.getInstance().buildNotification(this, null, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        return mBindStub;
    }


    /**
     * 开始服务
     * 进行音频指令操作
     * {@link AudioConstant.AudioServiceCommand}
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand");
        // A start without an action is ignored, and so is any start that comes before onCreate has
        // set the player.
        if (isPlayerNull() || intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String cmd = intent.getStringExtra(KEY_AUDIO_CMD);
        // A missing command maps to the empty string and falls to default, because a switch on a
        // null String throws.
        switch (cmd == null ? "" : cmd) {
            case AudioConstant.AudioServiceCommand.CMD_NEXT:/**点击下一个*/
                player.playNextMediaFile();
                break;
            case AudioConstant.AudioServiceCommand.CMD_PRE:/**点击上一个*/
                player.playPreMediaFile();
                break;
            case AudioConstant.AudioServiceCommand.CMD_START_PAUSE:/**点击播放暂停*/
                player.clickPlay();
                break;
            default:
                break;
        }
        // Not sticky, so the system does not recreate the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    protected boolean isPlayerNull() {
        return player == null;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        LogUtil.i(TAG, "unbindService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Notifications are cancelled, then the lock is released. Nulling the field afterwards
        // stops a later call from releasing it again.
        NotificationHelp.getInstance().cancelAll();
        stopSelf();
        if (mWifiLock != null) {
            mWifiLock.releaseWifiLock();
            mWifiLock = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtil.d(TAG, "onTaskRemoved: ");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }


    /**
     * 设置播放的视频url
     *
     * @param items
     * @param position
     */
    public void setPlayerItems(List<PlayerItem> items, int position) {
        // Null or out-of-range input is ignored. For example, with 3 items positions 0 to 2 are
        // accepted, and position 3 returns with no change.
        if (isPlayerNull() || items == null || position < 0 || position >= items.size()) {
            return;
        }
        player.setPlayerItemList(items);
        // Buffering is shown before the player is created. Type 1 is used when the system player
        // is set; otherwise the saved audio player type is used.
        player.onBuffering(true);
        //创建播放器  是否使用是系统播放器
        player.createPlayer(items.get(position), PlayerSetting.getInstance().isSystemPlayer() ? 1 : PlayerSetting.getInstance().getAudioPlayerType());
    }


}
