package com.obdera.player.constant;

/**
 * MediaError and MediaInfo codes below 10000 follow android.media.MediaPlayer's values, so its
 * what and extra codes can be forwarded unchanged.
 */
public interface PlayerConstant {
    /**
     * The DEFAULT and EXO codes share 15 and 14, so a type check cannot tell them apart.
     */
    interface PlayerType{
        /** 系统播放器-音频 */
        int PLAYER_SYSTEM_AUDIO = 1;
        /** 软解播放器-音频 */
        int PLAYER_SOFT_AUDIO = 2;
        /** 系统播放器-视频 */
        int PLAYER_SYSTEM_VIDEO = 3;
        /** 软解播放器-视频 */
        int PLAYER_SOFT_VIDEO = 4;
        /** 默认播放器-音频 */
        int PLAYER_DEFAULT_AUDIO = 15;
        /** 默认播放器-视频 */
        int PLAYER_DEFAULT_VIDEO = 14;
        /**exo播放器音频*/
        int PLAYER_EXO_AUDIO = 15;
        /**exo播放器视频*/
        int PLAYER_EXO_VIDEO = 14;
    }

    /**
     * MODE_NULL means no window mode has been set.
     */
    interface PlayerWindowMode{
        int MODE_NULL = -1;
        int MODE_TINY_WINDOW = 10;
        int MODE_FULL_WINDOW = 11;
    }

    /**
     * STATE_ERROR is -1, outside the 0 to 4 range of the normal states.
     */
    interface PlayerStatus{
        int STATE_ERROR = -1;
        int STATE_IDLE = 0;
        int STATE_PREPARING = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSED = 3;
        int STATE_COMPLETED = 4;
    }

    /**
     * These are separate from the PlayerType codes, which also encode audio or video.
     */
    interface MediaType{
        int AUDIO = 1;
        int VIDEO = 2;
    }

    /**
     * Multipliers for setSpeed, where 1.0 is normal speed. Pitch stays unchanged at every step.
     */
    interface PlayerSpeed{
        float SPEED0X8 = 0.8f;
        float SPEED1X0 = 1.0f;
        float SPEED1X2 = 1.2f;
        float SPEED1X4 = 1.4f;
        float SPEED1X6 = 1.6f;
        float SPEED1X8 = 1.8f;
        float SPEED2X0 = 2.0f;
    }

    interface PlayerMode{
        /**列表循环*/
        int PLAYER_MODE_ORDER_LOOP = 1;
        /**列表不循环*/
        int PLAYER_MODE_ORDER_NOT_LOOP = 2;
        /**随机播放*/
        int PLAYER_MODE_RANDOM = 3;
        /**单集循环*/
        int PLAYER_MODE_SINGLE = 4;
    }

    /**
     * The 16:9 and 4:3 modes force that ratio and fit it inside the parent.
     */
    interface AspectRatio{
        int AR_ASPECT_FIT_PARENT = 0; // without clip
        int AR_ASPECT_FILL_PARENT = 1; // may clip
        int AR_ASPECT_WRAP_CONTENT = 2;
        int AR_MATCH_PARENT = 3; // may clip
        int AR_16_9_FIT_PARENT = 4;
        int AR_4_3_FIT_PARENT = 5;
    }
    /**
     * 播放器报错信息
     */
    interface MediaError{
        /**
         * Unspecified media player error
         */
        int MEDIA_ERROR_UNKNOWN = 1;
        /**
         * Media server died
         */
        int MEDIA_ERROR_SERVER_DIED = 100;
        /**
         * The video is streamed and its container is not valid for progressive playback
         */
        int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
        /**
         * File or network related operation errors
         */
        int MEDIA_ERROR_IO = -1004;
        /**
         * Bitstream is not conforming to the related code standard
         */
        int MEDIA_ERROR_MALFORMED = -1007;
        /**
         * Bitstream is conforming to the related coding standard or file spec
         * but the media framework does not support the feature
         */
        int MEDIA_ERROR_UNSUPPORTED = -1010;
        /**
         * some operation takes too long to complete
         */
        int MEDIA_ERROR_TIMED_OUT =-110;
        /**
         * 播放器prepare执行时获得到的播放源不合法
         */
        int MEDIA_ERROR_DOPREPARED_PARAM_NULL = 10001;
        /**
         * 播放器prepare执行时catch到异常
         */
        int MEDIA_ERROR_DOPREPARED_CATCH_EXCEPTION = 10002;
        /**
         * 播放器设置Surface时catch到异常
         */
        int MEDIA_ERROR_SETSURFACE_CATCH_EXCEPTION = 10003;
        /**
         * 播放器设置SurfaceHolder时catch到异常
         */
        int MEDIA_ERROR_SETDISPLAY_CATCH_EXCEPTION = 10004;
    }
    /**
     * 播放器回调信息
     */
    interface MediaInfo{
        /**
         * Unspecified media player info
         */
        int MEDIA_INFO_UNKNOWN = 1;
        int MEDIA_INFO_STARTED_AS_NEXT = 2;
        /**
         * The player just pushed the very first video frame for rendering
         */
        int MEDIA_INFO_VIDEO_RENDERING_START = 3;
        int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
        /**
         * MediaPlayer is temporarily pausing playback internally in order to buffer more data
         */
        int MEDIA_INFO_BUFFERING_START = 701;
        /**
         * MediaPlayer is resuming playback after filling buffers
         */
        int MEDIA_INFO_BUFFERING_END = 702;
        /**
         * Bandwidth in recent past
         */
        int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
        int MEDIA_INFO_BAD_INTERLEAVING = 800;
        /**
         * The media cannot be seeked (e.g live stream)
         */
        int MEDIA_INFO_NOT_SEEKABLE = 801;
        /**
         * A new set of metada is available
         */
        int MEDIA_INFO_METADATA_UPDATE = 802;
        int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
        /**
         * Subtitle track was not supported by the media framework
         */
        int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
        /**
         * Shares 901 with MEDIA_INFO_UNSUPPORTED_SUBTITLE, so a switch cannot hold both as case
         * labels.
         */
        int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
        /**
         * Reading the subtitle track takes too long
         */
        int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
        /**
         * These two codes lie outside MediaPlayer's range. They equal MediaError's 10001 and
         * 10002, so a code's meaning depends on which callback carries it.
         */
        int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
        int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    }
}
