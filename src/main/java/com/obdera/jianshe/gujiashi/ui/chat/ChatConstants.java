/*
 * Looks up the CHAT_WEB_URL entry in the shared BaseConfig properties and returns it unchanged.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import com.obdera.framework.utils.BaseConfig;

/**
 * 在线客服的地址
 */
public class ChatConstants {

    /**
     * 客服页面地址（配置项CHAT_WEB_URL），语音、图片上传的路径拼在其后
     */
    public static String getChatWebUrl() {
        return BaseConfig.getInstance().getConfig().getProperty("CHAT_WEB_URL");
    }
}
