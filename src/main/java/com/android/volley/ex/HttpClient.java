/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text, or null when the status is
 * not 200 or any exception is thrown. The connection is disconnected in the finally block on every
 * path.
 */
package com.android.volley.ex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步GET请求，需在子线程中调用
 */
public class HttpClient {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private final static int TIMEOUT = 10000;

	/**
	 * 返回响应体，请求失败返回null
	 */
	public String getJson(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
