package com.obdera.framework.business.factory;

import com.obdera.framework.utils.BaseConfig;

import java.util.Map;
import java.util.Properties;

/**
 * 业务配置生产基类 继承该类以实现配置的构建，默认提供post的参数获取接口
 * 
 *
 */
public abstract class UrlFactory {
	protected Properties config;

	public UrlFactory() {
		// Configuration is read from the BaseConfig singleton once, when the factory is
		// constructed.
		config=BaseConfig.getInstance().getConfig();
	}

	/**
	 * 根据业务对象{@linkplain BaseType},依照factory的具体实现类 获得Get请求的URL
	 * 
	 * @param baseType
	 * @return
	 */
	public abstract String getUrl(BaseType baseType);

	/**
	 * 根据业务对象{@linkplain BaseType}，依照factory的具体实现类 获得post请求的URL
	 * 
	 * @param baseType
	 * @return
	 */
	public abstract String getPostUrl(BaseType baseType);
	
	/**
	 * 获得post请求的参数
	 * @param baseType
	 * @return
	 */
	public abstract Map<String, String> getParams(BaseType baseType);
}
