package com.obdera.framework.business.factory;

import java.util.Map;

/**
 * 业务基类 根据不同的业务，给出不同的业务url
 *
 */
public interface BaseType {
	
	/**
	 * 若请求需要附加method参数，则需要把method加在此处
	 * @return
	 */
	public String getTempUrl();

	/**
	 * 返回url的业务类型，用于调试时寻找错误
	 * 
	 * @return
	 */
	public String getDesc();

	/**
	 * enumname()方法必须重写，以便添加到map中的key为enum名称
	 * 
	 * @return
	 */
	public String name();

	/**
	 * 设置post的参数
	 * 
	 * @return
	 */
	public Map<String, String> getMap();

	/**
	 * 添加post的参数
	 * 
	 * @param name 键
	 * @param pwd 值
	 */
	public void addParam(String name, String pwd);

}
