package com.obdera.framework.business.provider.database;

import java.util.List;

/**
 * 说明：数据库查询的回调监听接口
 */
public interface LocalCallBack<S> {

    /**
     * 本地数据库查询成功回调接口类
     * @param result 查询的信息的列表
     */
    public void localSuccessCallBack(List<S> result);

    /**
     * 本地数据库查询失败回调接口类
     * @param error 查询失败的原因，如无数据
     */
    public void localFailCallBack(String error);

}
