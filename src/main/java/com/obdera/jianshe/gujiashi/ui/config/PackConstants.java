package com.obdera.jianshe.gujiashi.ui.config;

/**
 * 包相关常量
 */

public interface PackConstants {
    /**
     * 渠道：wxkuaishou
     */
    String CHANNEL_KUAISHOU = "wxkuaishou";

    /**
     * 是否忽略更新的标识
     */
    String IS_IGONRE_UPDATE = "isIgonreUpdate";

    /**
     * 全局状态栏透明度
     */
    float STATUS_BAR_ALPHA = 0.1f;
}
