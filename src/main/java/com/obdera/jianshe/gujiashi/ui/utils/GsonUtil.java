package com.obdera.jianshe.gujiashi.ui.utils;

import com.google.gson.Gson;

/**
 * Holder idiom: the single instance is created on the first getInstance() call, and class
 * initialisation makes that thread-safe.
 */
public class GsonUtil {
    private Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }

    public static GsonUtil getInstance() {
        return GsonUtil.GsonUtilHolder.GSON_UTIL;
    }

    /**
     * 单例内部类
     */
    private static class GsonUtilHolder {
        private static final GsonUtil GSON_UTIL = new GsonUtil();
    }

    /**
     * 将json字符创转换为对象
     * @param classz  需要转换的类
     * @param json  json数据字符串
     * @param <T> 字符类
     * @return 转换之后的对象
     * @throws Exception 异常  Gson出错
     */
    public <T> T jsonStringToObject(Class<T> classz, String json) throws Exception {
        // Uses the singleton's Gson, whichever instance this method is called on.
        Gson gson = GsonUtil.getInstance().getGson();
        return gson.fromJson(json, classz);
    }

    /**
     * 将对象转为json字符串
     * @param obj 需要转换为json格式的对象
     * @return json字符创数据
     * @throws Exception 异常
     */
    public String objectToJson(Object obj) throws Exception {
        Gson gson = GsonUtil.getInstance().getGson();
        return gson.toJson(obj);
    }
}
