package com.obdera.framework.utils;

/**
 * 日期工具类，静态方法继承自 com.obdera.dlconfig.util.utils.DateUtil
 */
public class DateUtil extends com.obdera.dlconfig.util.utils.DateUtil {
}
