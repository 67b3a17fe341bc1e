package com.obdera.startup.extra;

import com.obdera.framework.constants.AppFramePreference;

/**
 * 设置信息保存类
 */
public class AppPreference extends AppFramePreference {

}
