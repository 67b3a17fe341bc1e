/*
 * A POST request on BaseJsonRequest whose parameters are supplied by subclasses: getParams, which
 * Volley consults for POST parameters, returns whatever setMap builds on each call.
 */
package com.obdera.framework.business.provider.net;

import com.android.volley.AuthFailureError;
import com.obdera.framework.log.Logger;

import java.util.Map;

/**
 * Json post请求类
 */
public abstract class JsonPostRequest extends BaseJsonRequest {
	private static final String TAG = JsonPostRequest.class.getSimpleName();

	public JsonPostRequest(String url) {
		super(Method.POST, url);
		Logger.i(TAG, "url=%s", url);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return setMap();
	}

	public abstract Map<String, String> setMap();
}
