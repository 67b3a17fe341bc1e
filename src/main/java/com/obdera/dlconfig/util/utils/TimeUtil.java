package com.obdera.dlconfig.util.utils;

/**
 * 类描述：秒数与时间字符串互转，与 com.obdera.framework.utils.TimeUtil 相同（静态成员继承自它）<br>
 */
public class TimeUtil extends com.obdera.framework.utils.TimeUtil {
}
