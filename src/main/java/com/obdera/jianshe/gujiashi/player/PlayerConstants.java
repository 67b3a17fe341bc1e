/*
 * Shared player constants: the three load actions that Media.setUrl switches on, and the
 * FileProvider authority, which is the app's package name followed by ".fileprovider".
 */
package com.obdera.jianshe.gujiashi.player;

import android.content.Context;

/**
 * 播放器常量
 */
public class PlayerConstants {

    public static final int PLAYER_HIDE_TOOLBAR = 4;

    public static final int ACTION_LOAD_NORMAL_FLAG = 0;
    public static final int ACTION_LOAD_AUDIO_FLAG = 1;
    public static final int ACTION_LOAD_VIDEO_FLAG = 2;

    /** FileProvider 名字 */
    public static final String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

}
