/*
 * Turns headset or media button events and notification button broadcasts into player commands.
 * For headset presses (matched by two scan codes), it counts presses within a 600 ms window: one
 * toggles play/pause, two go to the next item, three to the previous one. Other media keys map
 * directly by key code. For key events, a current controller that is a
 * `BaseVideoPlayerViewController` is driven directly, and anything else, including no controller,
 * becomes a `BaseAudioService.startCommand` call. Notification buttons always go to the audio
 * service.
 */
package com.obdera.dlplayer.base.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.BasePlayerControllerManager;
import com.obdera.dlplayer.base.BaseVideoPlayerViewController;
import com.obdera.player.util.LogUtil;

/**
 * 耳机按钮及通知栏按钮
 */
public class NotificationStatusBarReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationStatusBarReceiver.class.getSimpleName();

    /**
     * Milliseconds each press waits before the accumulated press count is read.
     */
    private final static int TOUCH_DOUBLE_DELAY = 600;//连击判定时间
    private final static int HEAD_SET_CODE = 226;// 耳机按键扫描码
    private final static int HEAD_SET_CODE_MEIZU = 164;// 魅族单击code
    /**
     * Static because a receiver object is typically created for each broadcast, so presses could
     * not be counted across broadcasts on an instance field.
     */
    private static int clickCount = 0;//点击次数

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no action are ignored before `abortBroadcast` is reached.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            LogUtil.w(TAG, "onReceive intent is null,return!");
            return;
        }
        String intentAction = intent.getAction();
        LogUtil.i(TAG, "onReceive intentAction: " + intentAction);
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                LogUtil.w(TAG, "onReceive keyEvent is null,return!");
                return;
            }
            // Only key-up is handled, so each physical press is counted once rather than on both
            // down and up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.i(TAG, "onReceive keyEvent.getScanCode(): " + event.getScanCode());
                if (event.getScanCode() == HEAD_SET_CODE || event.getScanCode() == HEAD_SET_CODE_MEIZU) {//耳机单击OR魅族单击
                    clickCount++;
                    LogUtil.i(TAG, "handleEvent clickCount: " + clickCount);
                    // Each press posts its own delayed task on the current thread's looper. The
                    // first task to run reads the total and resets it to 0. Example: presses at 0
                    // ms and 200 ms give count 2, so the task at 600 ms sends next, and the task
                    // at 800 ms sees 0 and does nothing. Four or more presses match no branch and
                    // are simply reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickCount == 1) {//单击播放暂停
                                LogUtil.i(TAG, "handleEvent TOUCH_C");
                                BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                                // A video controller is driven in-process; any other controller,
                                // or none, makes this fall back to the audio service command.
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.clickPlay();
                                } else {
                                    BaseAudioService.startCommand(context, "CMD_START_PAUSE");
                                }
                            } else if (clickCount == 2) {//双击下一首
                                LogUtil.i(TAG, "handleEvent TOUCH_DOUBLE_C");
                                BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.playNextMediaFile();
                                } else {
                                    BaseAudioService.startCommand(context, "CMD_NEXT");
                                }
                            } else if (clickCount == 3) {//三击上一首
                                LogUtil.i(TAG, "handleEvent TOUCH_THREE_C");
                                BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                                if (playerController instanceof BaseVideoPlayerViewController) {
                                    playerController.playPreMediaFile();
                                } else {
                                    BaseAudioService.startCommand(context, "CMD_PRE");
                                }
                            }
                            clickCount = 0;

                        }
                    }, TOUCH_DOUBLE_DELAY);

                } else {
                    // Non-headset scan codes are dispatched by key code with no press counting;
                    // play, pause, play/pause and hook all map to the same toggle.
                    int keyCode = event.getKeyCode();
                    LogUtil.i(TAG, "onReceive keyCode: " + keyCode);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_MEDIA_PLAY: {
                            LogUtil.i(TAG, "KeyEvent KEYCODE_MEDIA_PLAY_PAUSE");
                            BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                            if (playerController instanceof BaseVideoPlayerViewController) {
                                playerController.clickPlay();
                            } else {
                                BaseAudioService.startCommand(context, "CMD_START_PAUSE");
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_NEXT: {
                            LogUtil.i(TAG, "KeyEvent KEYCODE_MEDIA_NEXT");
                            BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                            if (playerController instanceof BaseVideoPlayerViewController) {
                                playerController.playNextMediaFile();
                            } else {
                                BaseAudioService.startCommand(context, "CMD_NEXT");
                            }
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                            LogUtil.i(TAG, "KeyEvent KEYCODE_MEDIA_PREVIOUS");
                            BasePlayerController playerController = BasePlayerControllerManager.getInstance().getPlayerController();
                            if (playerController instanceof BaseVideoPlayerViewController) {
                                playerController.playPreMediaFile();
                            } else {
                                BaseAudioService.startCommand(context, "CMD_PRE");
                            }
                            break;
                        }
                    }
                }
            }
        } else if ("DL_AUDIO_ACTION_STATUS_BAR".equals(intentAction)) {
            String value = intent.getStringExtra("NOTIFICATION_STATUS_EXTRA_KEY");
            if (TextUtils.equals(value, "CMD_START_PAUSE")) {
                BaseAudioService.startCommand(context, "CMD_START_PAUSE");
            } else if (TextUtils.equals(value, "CMD_NEXT")) {
                BaseAudioService.startCommand(context, "CMD_NEXT");
            } else if (TextUtils.equals(value, "CMD_PRE")) {
                BaseAudioService.startCommand(context, "CMD_PRE");
            }
        }
        // Stops an ordered broadcast from reaching lower-priority receivers; it runs after every
        // handled or unrecognised action, but not after the early returns above.
        abortBroadcast();
    }
}
