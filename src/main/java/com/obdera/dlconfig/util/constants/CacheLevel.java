/*
 * Integer cache levels; only LEVEL0 carries a stated meaning, and the values are not consecutive.
 */
package com.obdera.dlconfig.util.constants;

/**
 *
 * 功能：模块之间直接调用，转为浏览器调用缓存级别
 */
public interface CacheLevel {

    // 只能走缓存，不允许请求服务器
    int LEVEL0 = 0;

    int LEVEL1 = 1;

    int LEVEL3 = 3;

    int LEVEL7 = 7;

    int LEVEL10 = 10;

    int LEVEL30 = 30;

}
