/*
 * Volley POST request that sends an XML body and turns the XML reply into a small result map. The
 * body text must be set through setExtras before Volley sends the request; parseNetworkResponse
 * runs parseUpdate on the response bytes, and deliverResponse hands the map to the listener given
 * to the constructor.
 */
package com.obdera.jianshe.gujiashi.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UploadRequest extends Request {

	private Response.Listener mListener;
	private Object[] mExtras;
	private static final String HEADER_CHARSET = "Charset";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(Object arg0) {
		// The raw Request type makes the result arrive as Object; it is the Map built by
		// parseNetworkResponse.
		Map<String, String> update = (Map<String, String>) arg0;
		notifyListener(update);
	}



	public UploadRequest(String url, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<Map<String, String>> parseNetworkResponse(
			NetworkResponse response) {
		Map<String, String> map = null;
		try {
			InputStream is = toStream(response);
			map = parseUpdate(is);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures caught here become a Volley ParseError for the error listener; errors
			// inside parseUpdate are swallowed there and yield a partial or empty map instead.
			return Response.error(new ParseError());
		}
		return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HEADER_CHARSET, "UTF-8");
		headers.put(HEADER_CONTENT_TYPE,"text/xml; charset=UTF-8");
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "text/xml; charset=UTF-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Sends the first extra as the body, encoded with the platform default charset by
		// String.getBytes().
		return ((String)mExtras[0]).getBytes();
	}

	@SuppressWarnings("unchecked")
	protected void notifyListener(Map<String, String> update) {
		if (mListener != null) {
			mListener.onResponse(update);
		}
	}

	public void setExtras(Object[] extras) {
		mExtras = extras;
	}

	public InputStream toStream(NetworkResponse response)
			throws UnsupportedEncodingException {
		// A null response yields a null stream rather than an exception.
		if (response != null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					response.data);
			return inputStream;
		}
		return null;
	}

	/**
	 * 解析更新返回值
	 */
	public static Map<String, String> parseUpdate(Object is) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse((InputStream) is);
			Element de = doc.getDocumentElement();
			// Only the first Code and Time elements anywhere under the root are read.
			Node codeNode = de.getElementsByTagName("Code").item(0);
			Node dateNode = de.getElementsByTagName("Time").item(0);
			if (codeNode != null && codeNode.getFirstChild() != null) {
				// A Code text of "1" gives code 1, plus time when a Time element has text; any
				// other or missing Code gives code 0, e.g. <R><Code>2</Code></R> maps to code 0.
				if ("1".equalsIgnoreCase(codeNode.getFirstChild()
						.getNodeValue())) {
					map.put("code", "1");
					if (dateNode != null && dateNode.getFirstChild() != null) {
						map.put("time", dateNode.getFirstChild().getNodeValue());
					}
				} else {
					map.put("code", "0");
				}
			} else {
				map.put("code", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
