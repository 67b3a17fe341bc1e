/*
 * Abstract base for local database queries: it holds the BaseType given at construction and a
 * LocalCallBack set through setRequestCallBack, and both are available to a subclass's
 * query(Order) implementation.
 */
package com.obdera.framework.business.provider.database;

import com.obdera.framework.business.builder.Order;
import com.obdera.framework.business.factory.BaseType;

/**
 * 说明：数据库查询抽象类
 */
public abstract class DataBaseQuery<S> {

    // 查询的结果回调
    protected LocalCallBack<S> localCallBack;
    protected BaseType baseType = null;

    public DataBaseQuery(BaseType baseType) {
        this.baseType = baseType;
    }

    public void setRequestCallBack(LocalCallBack<S> callBack) {
        this.localCallBack = callBack;
    }

    public abstract void query(Order<S> order);
}
