package com.obdera.startup.util;

/**
 * 手机信息工具类，方法继承自 com.obdera.framework.utils.PhoneUtil
 */
public class PhoneUtil extends com.obdera.framework.utils.PhoneUtil {

}
