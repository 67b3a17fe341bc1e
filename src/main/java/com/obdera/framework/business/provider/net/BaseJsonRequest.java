/*
 * Volley request that decodes the response body as text and hands it to a single RequestCallBack.
 * Successes go through netSuccessCallBack, and failures go through netFailCallBack with the
 * error's toString. The callback must be set before the request is queued.
 */
package com.obdera.framework.business.provider.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求基类：返回内容按响应的编码（未声明时为UTF-8）转为字符串，
 * 成功与失败都通过{@link RequestCallBack}回调
 */
public class BaseJsonRequest extends Request<String> {
	private RequestCallBack requestCallBack;

	/**
	 * No Volley error listener is passed, because errors are delivered through the overridden
	 * deliverError.
	 */
	public BaseJsonRequest(int method, String url) {
		super(method, url, null);
	}

	public void setRequestCallBack(RequestCallBack requestCallBack) {
		this.requestCallBack = requestCallBack;
	}

	/**
	 * 请求参数（GET请求为null）
	 */
	public Map<String, String> getMaps() {
		try {
			return getParams();
		} catch (AuthFailureError e) {
			return null;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// If the headers name a charset the platform does not support, decoding falls back to
			// the platform default charset instead of failing.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// The cache entry is built from the response headers, so Volley's cache rules apply.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		requestCallBack.netSuccessCallBack(response);
	}

	@Override
	public void deliverError(VolleyError error) {
		requestCallBack.netFailCallBack(error.toString());
	}
}
