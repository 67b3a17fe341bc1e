/*
 * BaseBuilder.dataCallBack forwards Orders here, on the main thread by default.
 */
package com.obdera.framework.business.builder;

public interface BuilderCallBack<S> {

	/**
	 * 根据baseType和订单类型，及数据获取是否成功，返回需要改变的对象
	 * 
	 * @param order
	 */
	public void buildDataCallBack(Order<S> order);

}
