/*
 * Base class for request providers. Subclasses choose GET or POST through the constructor code,
 * call setRequest to build the Volley request with this object as its callback, then call Start to
 * queue it on the application's request queue.
 */
package com.obdera.startup.request.provider;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.provider.net.BaseJsonRequest;
import com.obdera.framework.business.provider.net.JsonGetRequest;
import com.obdera.framework.business.provider.net.JsonPostRequest;
import com.obdera.framework.business.provider.net.RequestCallBack;
import com.obdera.framework.log.Logger;

import java.util.Map;

public abstract class CommonProvider implements RequestCallBack {
	BaseJsonRequest request;
	int requestMethod;

	private String Tag = "CommonProvider";

	public CommonProvider(int method) {
		this.requestMethod = method;
	}

	public void setRequest(String url, final Map<String, String> params) {

		// Get or Post
		if (requestMethod == 0) {
			request = new JsonGetRequest(url);
		} else if (requestMethod == 1) {
			request = new JsonPostRequest(url) {

				@Override
				public Map<String, String> setMap() {
					// A missing map is only logged; null is still returned to the request.
					if (params == null) {
						Logger.e(Tag, "未设置map");
					}
					return params;
				}
			};
		} else {
			request = new JsonGetRequest(url);
		}

		request.setRequestCallBack(this);

	}

	/**
	 * Must follow setRequest, because request is null until then.
	 */
	public void Start() {
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}

}
