/*
 * A POST request that sends a raw XML string as its body instead of form parameters; the text must
 * be set with setUploadContent before the request is sent, otherwise the body is empty.
 */
package com.obdera.framework.business.provider.net;

import com.android.volley.AuthFailureError;
import com.obdera.framework.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class XmlPostRequest extends BaseJsonRequest {
	private static final String TAG = XmlPostRequest.class.getSimpleName();
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_CHARSET = "Charset";
	private String uploadContent = "";

	public XmlPostRequest(String url) {
		super(Method.POST, url);
		Logger.i(TAG, "url=%s", url);
	}

	public void setUploadContent(String uploadContent) {
		this.uploadContent = uploadContent;
	}

	/**
	 * Builds a fresh map on every call, containing only these two headers.
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_CHARSET, "UTF-8");
		headers.put(HEADER_CONTENT_TYPE, "text/xml; charset=UTF-8");
		return headers;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Encodes with the platform default charset, which on Android is UTF-8, so the bytes match
		// the declared charset.
		return uploadContent.getBytes();
	}

	@Override
	public String getBodyContentType() {
		return String.format("text/xml; charset=%s", "UTF-8");
	}

}
