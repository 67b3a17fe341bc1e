package com.obdera.analysis.util;

/**
 * 时间处理工具类，方法继承自 com.obdera.startup.util.TimeUtil
 */
public class TimeUtil extends com.obdera.startup.util.TimeUtil {

}
