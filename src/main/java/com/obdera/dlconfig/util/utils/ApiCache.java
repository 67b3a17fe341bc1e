package com.obdera.dlconfig.util.utils;

/**
 * 类描述：接口缓存标记，与 com.obdera.framework.utils.ApiCache 相同（静态方法继承自它）<br>
 */
public class ApiCache extends com.obdera.framework.utils.ApiCache {
}
