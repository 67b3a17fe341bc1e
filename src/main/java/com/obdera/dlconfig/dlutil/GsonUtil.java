package com.obdera.dlconfig.dlutil;

/**
 * Gson工具类，与 com.obdera.jianshe.gujiashi.ui.utils.GsonUtil 相同：
 * getInstance()、getGson()、jsonStringToObject()、objectToJson() 均继承自它。
 */
public class GsonUtil extends com.obdera.jianshe.gujiashi.ui.utils.GsonUtil {
}
