package com.obdera.framework.business.builder;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.provider.ProviderVar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * base任务最小单元，除了data其它为默认值不需要改动
 * 
 * @param <S>
 */
public class Order<S> {

	/**
	 * The constructor always overrides this value: 10 * 1000 = 10000 for NET_TYPE and 1000 for
	 * every other type.
	 */
	private int waitTime = 1;// 默认等待时间1毫秒
	private String errorMessage = "";// 默认错误信息
	private BaseType baseType;// 接收设置url的具体形态
	private Integer _type;// 网络，数据库，缓存
	private List<S> _data;// 返回的数据
	private Boolean _state;// 数据获取状态
	/**
	 * setParams merges into this map and getParams returns it directly, so callers modify this
	 * same map.
	 */
	private Map<String, String> params=new HashMap<String, String>();// 接收post的参数

	/**
	 * 根据order类型，调整相应的等待时间
	 * 
	 * @param type
	 */
	public Order(int type) {
		this._type = type;
		if (_type == ProviderVar.NET_TYPE) {
			waitTime = 10 * 1000;
		} else {
			waitTime = 1 * 1000;
		}
	}

	/**
	 * 获得指定的参数
	 * 
	 * @return
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * 添加参数
	 */
	public void setParams(Map<String, String> maps) {
		// Entries are added on top of existing ones; a null map is ignored.
		if (null != maps) {
			params.putAll(maps);
		}
	}

	/**
	 * 获得超时时间
	 * 
	 * @return
	 */
	public int getWaitTime() {
		return waitTime;
	}

	/**
	 * 设置超时时间
	 * 
	 * @param waitTime
	 */
	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * 返回一个数据的集合，子类中需指定类型
	 * 
	 * @return
	 */
	public List<S> getData() {
		return _data;
	}

	/**
	 * 设置数据，当数据获取成功之后，务必使用此方法
	 * 
	 * @param args
	 */
	public void setData(List<S> args) {
		_data = args;
	}

	/**
	 * 获得当前订单的类型
	 * 
	 * @return
	 */
	public Integer getType() {
		// BaseBuilder compares this with int constants, which unboxes it, so a null type throws
		// NullPointerException there.
		return _type;
	}

	/**
	 * 设置订单类型
	 * 
	 * @param args
	 */
	public void setType(Integer args) {
		_type = args;
	}

	/**
	 * 判断数据获取是否成功
	 * 
	 * @return
	 */
	public Boolean getState() {
		// May be null. An empty database result, or a missing parser, leaves it unset.
		return _state;
	}

	/**
	 * 设置订单数据获取是否成功的状态
	 * 
	 * @param args
	 */
	public void setState(Boolean args) {
		_state = args;
	}

	/**
	 * 当获取状态非true时，方便获得错误消息
	 * 
	 * @return
	 */

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 获得业务身份{@link BaseType}
	 * 
	 * @return
	 */
	public BaseType getBaseType() {
		return this.baseType;
	}

	/**
	 * 设置此次订单业务请求的身份
	 * 
	 * @param baseType
	 */
	public void setBaseType(BaseType baseType) {
		this.baseType = baseType;
	}

}
