/*
 * Lists the control requests that ControlFactory handles, each with a description and a lazily
 * created parameter map that callers fill before building the URL.
 */
package com.obdera.startup.request.factory;

import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.log.Logger;

import java.util.HashMap;
import java.util.Map;

public enum ControlUrl implements BaseType {
	REQUEST_PHONE("提交手机信息"), REQUEST_CHECKSIGN("检查签名"), REQUEST_TOKEN("提交唯一令牌"), REQUEST_MEMBERLEVEL(
			"联盟号"), REQUEST_USEITME("用户使用时间"), REQUEST_RECOMMEND("应用推荐"), REQUEST_REGIST(
					"注册信息"), REQUEST_FEEDBACK("请求反馈");

	private String desc = "";
	/**
	 * Each constant is one shared instance, so this map lives for the whole process. Values added
	 * for one request stay for later ones unless the same key is overwritten.
	 */
	private Map<String, String> map = null;

	private ControlUrl(String desc) {
		this.desc = desc;
	}

	@Override
	public String getTempUrl() {
		return null;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public Map<String, String> getMap() {
		return map;
	}

	@Override
	public void addParam(String key, String value) {
		try {
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.put(key, value);
		} catch (Exception e) {
			Logger.e("ExtraUrl", e.toString());
		}
	}

}
