/*
 * A GET request for the given URL built on BaseJsonRequest, which logs the URL at info level when
 * created.
 */
package com.obdera.framework.business.provider.net;

import com.obdera.framework.log.Logger;

/**
 * Json get请求类
 */
public class JsonGetRequest extends BaseJsonRequest {
	private static final String TAG = JsonGetRequest.class.getSimpleName();

	public JsonGetRequest(String url) {
		super(Method.GET, url);
		Logger.i(TAG, "url=%s", url);
	}

}
