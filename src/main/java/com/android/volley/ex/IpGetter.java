/*
 * Supplies the IPs that RecursionHttp.ReplaceIp puts into request URLs. getIPs builds a new
 * single-entry list chosen by BaseVolleyApplication.domain: one address for the three listed
 * domains and another otherwise. The result is never null or empty.
 */
package com.android.volley.ex;

import com.obdera.framework.BaseVolleyApplication;

import java.util.ArrayList;
import java.util.List;

public class IpGetter {
	private final static String TAG = IpGetter.class.getSimpleName();
	private int i = 0;
	private final static String IP_DOMAIN = "portal.example";// 获取IP的服务器域名
	private final static String[] IP_HOSTS = { "203.0.113.100", "203.0.113.5" };// IP
	private final static String IP_URL = "/interface/getHost.php";// 获取IP的接口地址
	private final static String URL_FORMAT = "http://%s%s";// 表单请求地址
	private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";// 私钥
	private static final String FORMAT = "第%d次请求:%s,result:%s";

	/**
	 * Because the list has one entry, RecursionHttp.failDispose posts an error on the first
	 * failure while its index is 0.
	 */
	public List<String> getIPs(String domain) {
		List<String> list = new ArrayList<String>();
		if (BaseVolleyApplication.domain == "@site-one.example") {
			list.add("203.0.113.5");
		} else if (BaseVolleyApplication.domain == "@site-two.example") {
			list.add("203.0.113.5");
		} else if (BaseVolleyApplication.domain == "@site-three.example") {
			list.add("203.0.113.5");
		} else {
			list.add("203.0.113.48");
		}

		return list;
	}

}
