/*
 * Serves a previously cached response for the URL held by a BaseType and reports the outcome
 * through a RequestCallBack. The callback field is static, so calling setRequestCallBack on any
 * instance replaces it for every instance, and it must be set before getCache runs.
 */
package com.obdera.framework.business.provider.cache;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.net.RequestCallBack;
import com.obdera.framework.cache.CacheUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

public class BaseCacheRequest {

    protected BaseType baseType;
    protected static RequestCallBack requestCallBack;

    public BaseCacheRequest(BaseType baseType) {
        this.baseType = baseType;
    }

    /**
     * Reads the cache synchronously on the calling thread, and any exception, including one thrown
     * by the callback itself, is only logged.
     */
    public void getCache() {
        try {
            if(StringUtil.isNotNull(baseType.getTempUrl())){
                String cache = CacheUtil.getUrlCache(baseType.getTempUrl());
                if (StringUtil.isNotNull(cache)) {
                    requestCallBack.netSuccessCallBack(cache);
                } else {
                    requestCallBack.netFailCallBack("暂无数据");
                }
            }else{
                requestCallBack.netFailCallBack("请求地址为空");
            }

        } catch (Exception e) {
            Logger.e(BaseCacheRequest.class.getSimpleName(), e.toString());
        }
    }


    public void setRequestCallBack(RequestCallBack callBack) {
        requestCallBack = callBack;
    }

    public RequestCallBack getRequestCallBack() {
        return requestCallBack;
    }
}
