package com.obdera.startup.constance;

/**
 *    存放所有 preference key
 */
public interface PreferenceConstants {

    //最近一次启动软件 的 用户
    String PREFERENCE_LAST_UID = "preference_uid";

    // 上次启动软件 的 时间
    String PREFERENCE_APP_START_TIME = "preference_app_start_time";

    // 启动软件的次数
    String PREFERENCE_APP_RUN = "preference_app_run";

    // 软件升级的 版本号
    String PREFERENCE_APP_VER_CODE = "preference_app_ver_code";

    // 版本更新级别
    String PREFERENCE_UPDATE_LEVEL = "preference_updateLevel";
}
