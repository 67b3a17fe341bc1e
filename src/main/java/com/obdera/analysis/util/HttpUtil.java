/*
 * Sends a form-encoded POST with 10-second connect and read timeouts and returns the response body
 * decoded as UTF-8. Any exception or non-200 status is logged and yields null. The finally block
 * disconnects the connection whether the call succeeds or fails.
 */
package com.obdera.analysis.util;

import com.obdera.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * 以表单方式POST，返回响应内容；失败返回null
	 */
	public static String postUrlContent(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Joins key=value pairs with '&', URL-encoding both sides as UTF-8, so {a: "x y"}
			// becomes a=x+y; a null map, key or value throws inside the try and the method returns
			// null.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			// Output must be enabled before getOutputStream can send a request body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success; any other status, including other 2xx codes, returns
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e(TAG, "响应码" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies the body in 4096-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
