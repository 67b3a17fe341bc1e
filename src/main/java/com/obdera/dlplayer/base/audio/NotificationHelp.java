/*
 * Builds and posts the ongoing media notification for audio playback, as a process-wide singleton.
 * `init` must run first to obtain the `NotificationManager`; until then `showPlay`, `showPause`
 * and `cancelAll` do nothing. `buildNotification` creates the low-importance channel on Android
 * 8.0+, then fills a custom `RemoteViews` layout. That layout's previous, next and play/pause
 * buttons send broadcasts to `NotificationStatusBarReceiver`, and its body opens the activity for
 * the audio jump action. Play and pause use one shared notification id, so each call replaces the
 * notification already shown.
 */
package com.obdera.dlplayer.base.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

public class NotificationHelp {
    private static final String TAG = "NotificationHelp";

    /**
     * Channel id used both when creating the channel and when building the notification, so the
     * two must match.
     */
    private final String DLPLAYER_CHANNEL_ID = "dlplayer_channel_med";
    private final String DLPLAYER_CHANNEL_NAME = "医学播放器";
    private NotificationManager notificationManager;

    /**
     * Holder idiom: the instance is created when first requested, and class initialisation makes
     * this thread-safe.
     */
    public static NotificationHelp getInstance() {
        return NotificationHelp.NotificationManagerHolder.NOTIFICATION_MANAGER;
    }

    private static final class NotificationManagerHolder {
        private static final NotificationHelp NOTIFICATION_MANAGER = new NotificationHelp();
    }

    private NotificationHelp() {
    }

    /**
     * Must be called before any show or cancel call; the manager stays null until then.
     */
    public void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示播放中的通知
     */
    public void showPlay(Context context, PlayerItem PlayerItem) {
        Notification notification = buildNotification(context, PlayerItem, true);
        if (null != notification && null != notificationManager) {
            // Fixed id shared with `showPause`, so switching between play and pause updates one
            // notification instead of adding another.
            notificationManager.notify(700480, notification);
        }
    }

    /**
     * 显示暂停中的通知
     */
    public void showPause(Context context, PlayerItem PlayerItem) {
        Notification notification = buildNotification(context, PlayerItem, false);
        if (null != notification && null != notificationManager) {
            notificationManager.notify(700480, notification);
        }
    }

    /**
     * 取消所有通知
     */
    public void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Returns null when context is null or building throws. This includes a null manager on 8.0+
     * when `init` was never called, since that failure is caught below. The result is ongoing and
     * not auto-cancelled, so the user cannot swipe it away.
     */
    public Notification buildNotification(Context context, PlayerItem PlayerItem, boolean isPlay) {
        if (context == null) {
            LogUtil.w(TAG, "buildNotification context is null, return!");
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(DLPLAYER_CHANNEL_ID, DLPLAYER_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                notificationChannel.enableLights(false);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // android 8.0必须ChannelId
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DLPLAYER_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(getActivityPendingIntent(context, DLAudioManager.getAudioJumpAction()))
                    .setContent(getCustomViews(context, PlayerItem, isPlay))
                    .setOngoing(true)
                    .setAutoCancel(false);
            return builder.build();
        } catch (Exception e) {
            LogUtil.w(TAG, "buildNotification is fail, because " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取通知的自定义布局 RemoteViews
     */
    private RemoteViews getCustomViews(Context context, PlayerItem playerItem, boolean isPlay) throws PackageManager.NameNotFoundException {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dlplayer_audio_notify_layout);
        remoteViews.setImageViewResource(R.id.dlplayer_notify_logo, R.drawable.ic_launcher);
        // Title is set only when an item is given; otherwise the layout's default text stays.
        if (playerItem != null) {
            remoteViews.setTextViewText(R.id.dlplayer_notify_title, playerItem.getPlayTitle());//标题
        }
        // While playing, the button shows the pause icon, and while paused it shows the play icon,
        // so the icon shows what a tap will do.
        if (isPlay) {
            remoteViews.setImageViewResource(R.id.dlplayer_notify_play, R.drawable.dlplayer_audio_pause_selector);//暂停
        } else {
            remoteViews.setImageViewResource(R.id.dlplayer_notify_play, R.drawable.dlplayer_audio_notify_play);//播放
        }

        // Distinct request codes 1, 2 and 3 keep the three broadcasts apart. Their intents differ
        // only in extras, which PendingIntent matching ignores, so with one code
        // `FLAG_UPDATE_CURRENT` would merge them and every button would send the last command.
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_pre, getReceiverPendingIntent(context, "CMD_PRE", 1));//上一首
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_next, getReceiverPendingIntent(context, "CMD_NEXT", 2));//下一首
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_play, getReceiverPendingIntent(context, "CMD_START_PAUSE", 3));//播放暂停
        remoteViews.setOnClickPendingIntent(R.id.dlplayer_notify_root, getActivityPendingIntent(context, DLAudioManager.getAudioJumpAction()));//根部跳转
        return remoteViews;
    }

    /**
     * 获取一个pendingIntent 点击跳转
     */
    private PendingIntent getActivityPendingIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Extra marks an activity launch as coming from the notification.
        intent.putExtra("action_jump_extra", true);//是否是从通知栏点进来的
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // `FLAG_IMMUTABLE` is added only from API 23, where it exists.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    /**
     * 通知栏按钮发送广播的pendingIntent
     */
    private PendingIntent getReceiverPendingIntent(Context context, String value, int requestCode) {
        // Explicit component plus the action string that the receiver checks before reading the
        // command extra.
        Intent intent = new Intent(context, NotificationStatusBarReceiver.class);
        intent.setAction("DL_AUDIO_ACTION_STATUS_BAR");
        intent.putExtra("NOTIFICATION_STATUS_EXTRA_KEY", value);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
