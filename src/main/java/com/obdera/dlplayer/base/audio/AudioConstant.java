/*
 * Constants shared by the audio notification, the audio service and the float view: intent keys
 * and actions, the notification id, pending-intent request codes, the command strings that
 * onStartCommand reads, and float view click codes.
 */
package com.obdera.dlplayer.base.audio;

public interface AudioConstant {

    /**
     * 通知栏相关常量
     */
    interface AudioNotification {
        String NOTIFICATION_STATUS_EXTRA_KEY = "NOTIFICATION_STATUS_EXTRA_KEY";
        String ACTION_STATUS_BAR = "DL_AUDIO_ACTION_STATUS_BAR";
        /**
         * Same value as ID_AUDIO_PLAY in BaseAudioService.
         */
        int NOTIFICATION_ID = 700480;
        String ACTION_JUMP_EXTRA = "action_jump_extra";


        int REQUEST_CODE_PRE = 1;
        int REQUEST_CODE_NEXT = 2;
        int REQUEST_CODE_START_PAUSE = 3;
        /**
         * 点击通知，跳转到Activity
         */
        int REQUEST_CODE_START_TARGET_ACTIVITY = 0;
    }

    /**
     * 音频服务指令
     */
    interface AudioServiceCommand {
        /**
         * 点击上一个按钮
         */
        String CMD_PRE = "CMD_PRE";
        /**
         * 点击下一个按钮
         */
        String CMD_NEXT = "CMD_NEXT";
        /**
         * 点击开始暂停按钮
         */
        String CMD_START_PAUSE = "CMD_START_PAUSE";
    }

    /**
     * 浮窗操作指令
     */
    interface FloatViewCommand {
        /**
         * 点击，打开播放界面
         */
        int PLAY_PAGE = 1;
        /**
         * 点击，播放、暂停
         */
        int PLAY_PAUSE = 2;
        /**
         * 点击关闭按钮，停止播放
         */
        int PLAY_FLOAT_VIEW_CLOSE = 3;
    }
}
