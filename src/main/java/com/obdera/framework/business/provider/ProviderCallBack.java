/*
 * BaseProvider hands finished net, database and cache Orders here; BaseBuilder implements it.
 */
package com.obdera.framework.business.provider;

import com.obdera.framework.business.builder.Order;

public interface ProviderCallBack<S>
{
	/**
	 * 根据baseType和订单类型，及数据获取是否成功，返回需要改变的对象
	 * @param order
	 */
	public void dataCallBack(Order<S> order);
}
