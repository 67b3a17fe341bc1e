package com.obdera.dlconfig.util.utils;

/**
 * 类描述：网络状态工具类，与 com.obdera.framework.utils.NetUtil 相同（静态成员继承自它）<br>
 */
public class NetUtil extends com.obdera.framework.utils.NetUtil {
}
