package com.obdera.dlconfig.util.utils;

/**
 * 类描述：存储卡工具类，与 com.obdera.framework.utils.SDCardUtil 相同（静态成员继承自它）<br>
 */
public class SDCardUtil extends com.obdera.framework.utils.SDCardUtil {
}
