package com.obdera.jianshe.gujiashi.ui.model.client;

/**
 * Cache status: no cache, a cache that is not valid, or a valid cache.
 */
public enum CacheState {
        NOCACHE,//没有缓存
        NOVALID_CACHE,//没有有效缓存
        VAILD_CACHE ;//有效缓存
}
