package com.obdera.framework.utils;

/**
 * xml解析工具类，静态方法继承自 com.obdera.dlconfig.util.utils.XmlUtil
 */
public class XmlUtil extends com.obdera.dlconfig.util.utils.XmlUtil {
}
