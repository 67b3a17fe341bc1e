package com.obdera.framework.utils;

import com.obdera.dlconfig.dlutil.DLCrash;

/**
 * 全局异常处理，与 com.obdera.dlconfig.dlutil.DLCrash 相同（getInstance()、init()继承自它）
 */
public class Crash extends DLCrash {
}
