/*
 * Returns the site ID by delegating to DLNetParamConfig on each call, with no caching here.
 */
package com.obdera.framework.constants;

import com.obdera.dlconfig.config.httpconfig.DLNetParamConfig;

/**
 * 框架常量
 */
public class Constants {

	/**
	 * 网站ID，按Application中设置的域名取（同DLNetParamConfig.getSiteId()）
	 */
	public static String getSiteId() {
		return DLNetParamConfig.getSiteId();
	}
}
