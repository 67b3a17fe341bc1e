/*
 * Abstract parser that turns a response string into a list of S for an Order; baseType stays null
 * until setBaseType is called, since the constructor sets nothing.
 */
package com.obdera.framework.business.provider.net;

import com.obdera.framework.business.builder.Order;
import com.obdera.framework.business.factory.BaseType;

import java.util.List;

public abstract class BaseParser<S> {

	protected BaseType baseType;

	public BaseParser(){

	}

	/**
	 * 对返回的数据进行解析
	 */

	public abstract List<S> parser(Order<S> order, String string);

	public BaseType getBaseType() {
		return baseType;
	}

	public void setBaseType(BaseType baseType) {
		this.baseType = baseType;
	}

}
