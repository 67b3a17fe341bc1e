/*
 * Holds shared constants: small numbers and the strings "00", "0" and ":", a 500 value for
 * frequent clicks, two audio jump keys, a last-position label and two custom player error codes.
 */
package com.obdera.dlplayer.base;

public interface BaseConstant {

    int ZERO_NUMBER = 0;
    int TEN_NUMBER = 10;
    int SIXTY_STR_NUMBER = 60;
    String ZERO_DOUBLE_STR = "00";
    String ZERO_STR = "0";
    String COLON = ":";
    int PLAYER_FREQUENT_CLICK_TIME = 500;
    String AUDIO_JUMP_PATH = "audio_jump_path";
    String AUDIO_JUMP_SERVICE = "audio_jump_service";

    // 上次学到
    String LAST_TIME = "上次学到:";
    // 自定义播放器错误码
    interface CustomPlayerError {
        int DL_CUSTOM_ERROR = 5001;
        int FALSE_COMPLETION_CODE = 5051;
    }
}
