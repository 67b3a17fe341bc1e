/*
 * String checks and URL helpers: blank tests, query-string building with UTF-8 percent-encoding,
 * host extraction and host replacement.
 */
package com.obdera.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 字符串及url工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空（null或只有空白）
	 */
	public static boolean isEmpty(String str) {
		// A whitespace-only string counts as empty, so isNotNull("  ") is false.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 判断字符串是否不为空
	 */
	public static boolean isNotNull(String str) {
		return !isEmpty(str);
	}

	/**
	 * 拼接get请求地址：url?k1=v1&k2=v2，参数值按UTF-8编码，null值写为空串
	 */
	public static String getRequestUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// An existing query keeps its parameters: "a?x=1" with {y:2} gives "a?x=1&y=2".
		sb.append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append("&");
			}
			first = false;
			// Keys are encoded as well as values, and parameter order follows the map's iteration
			// order.
			sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			return value;
		}
	}

	/**
	 * 规范视频id：去掉首尾空白，null返回空串
	 */
	public static String formatVid(String vid) {
		return vid == null ? "" : vid.trim();
	}

	/**
	 * 获取url的域名（host），解析失败返回空串
	 */
	public static String getDomainByUrl(String url) {
		try {
			return new URL(url).getHost();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	/**
	 * 获取url的域名，同getDomainByUrl
	 */
	public static String getDomain(String url) {
		return getDomainByUrl(url);
	}

	/**
	 * 用ip（或另一域名）替换url中的域名
	 */
	public static String getIPUrlByDomain(String url, String ip) {
		String domain = getDomainByUrl(url);
		int index = isEmpty(domain) ? -1 : url.indexOf(domain);
		if (index < 0) {
			return url;
		}
		return url.substring(0, index) + ip + url.substring(index + domain.length());
	}

	/**
	 * 获取用于检测网络连通的播放地址，即播放器将直接请求的地址
	 */
	public static String getProxyUrl(String url) {
		// Returns the address exactly as given.
		return url;
	}
}
