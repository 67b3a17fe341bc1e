/*
 * Parses the response the same way as InputStreamRequest but leaves deliverResponse to subclasses.
 * A subclass reads the InputStream result and passes String output to successListener, so the
 * listener type differs from the request's result type.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 以输入流返回响应体的请求，子类在 deliverResponse 中解析并把结果交给 successListener
 */
public abstract class InputStreamRequestWithObject extends Request<InputStream> {
	protected Response.Listener<String> successListener;

	public InputStreamRequestWithObject(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		successListener = listener;
	}

	@Override
	protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new ByteArrayInputStream(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
