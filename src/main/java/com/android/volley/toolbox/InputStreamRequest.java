/*
 * Volley request whose result is the whole response body wrapped in an in-memory stream.
 * parseNetworkResponse builds that stream together with a cache entry taken from the response
 * headers, and Volley then passes the result to deliverResponse, which hands it to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 以输入流返回响应体的请求
 */
public class InputStreamRequest extends Request<InputStream> {
	private final Response.Listener<InputStream> mListener;

	public InputStreamRequest(int method, String url, Response.Listener<InputStream> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public InputStreamRequest(String url, Response.Listener<InputStream> listener,
			Response.ErrorListener errorListener) {
		// The shorter constructor always uses GET.
		this(Method.GET, url, listener, errorListener);
	}

	@Override
	protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		// response.data already holds the full body, so the returned stream reads from memory, not
		// from the network.
		return Response.success(new ByteArrayInputStream(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(InputStream response) {
		mListener.onResponse(response);
	}
}
