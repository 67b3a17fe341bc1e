/*
 * Sends a Volley request directly through the HttpClient. The URL host is rewritten to an IP from
 * IpGetter, the domain is restored as the Host header, and the request is routed through a fixed
 * HTTP proxy. For each attempt, afreshRequest calls performRequest, drains the body with
 * entityToBytes, and then posts the parsed response or hands off to failDispose. failDispose may
 * call afreshRequest again, so retries recurse. The list, number and domain fields are instance
 * state that ReplaceIp writes and later steps read.
 */
package com.android.volley;

import android.os.SystemClock;

import com.android.volley.ex.IpGetter;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.FramePreference;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 递归请求
 */
public class RecursionHttp {
	/**
	 * HTTP延迟请求通知的阈值。
	 */
	private static int SLOW_REQUEST_THRESHOLD_MS = 3000;
	protected final HttpClient mClient;
	/**
	 * 分配4K的重新使用缓冲。
	 */
	private static int DEFAULT_POOL_SIZE = 4096;

	private ByteArrayPool mPool;
	private List<String> list = new ArrayList<String>();
	/**
	 * This is the index into list of the IP to use. Only failDispose changes it, and only by
	 * incrementing, so it carries over from one attempt to the next on this instance.
	 */
	private int number = 0;
	/** Content type for request. */
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private final static String TAG = RecursionHttp.class.getSimpleName();
	/**
	 * ReplaceIp sets this from the request URL and performRequest sends it as the Host header, so
	 * it is only current after createHttpRequest has run.
	 */
	private String domain;

	public RecursionHttp(HttpClient client) {
		mClient = client;
		// 分配缓冲池。
		mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
	}

	/**
	 * 重新请求
	 */
	public void afreshRequest(Request<?> request, ResponseDelivery delivery) {
		// Any exception ends here as a plain VolleyError. That includes the IllegalStateException
		// for an unsupported method and anything thrown while parsing or during a nested retry.
		// delivery must be an ExecutorDelivery, or the cast throws ClassCastException.
		try {
			long requestStart = SystemClock.elapsedRealtime();
			Map<String, String> responseHeaders = new HashMap<String, String>();
			Map<String, String> headers = new HashMap<String, String>();
			// With a cached entry this adds conditional headers, which is what makes the 304
			// branch below reachable.
			addCacheHeaders(headers, request.getCacheEntry());
			HttpResponse httpResponse = performRequest(request, headers);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			responseHeaders = convertHeaders(httpResponse.getAllHeaders());

			// 从Http连接池提取数据流
			byte[] data = httpResponse.getEntity() != null ? entityToBytes(httpResponse.getEntity(), null)
					: new byte[0];
			logSlowRequests(SystemClock.elapsedRealtime() - requestStart, request, data, statusLine);
			// 200 counts as success. A 304 answer to the cache headers added above uses the cached
			// data.
			if (statusCode == HttpStatus.SC_OK) {// 返回码成功
				NetworkResponse networkResponse = new NetworkResponse(statusCode, data, responseHeaders, false);
				String json = new String(data);
				Logger.i(TAG, "json = " + json);
				Response<?> response = request.parseNetworkResponse(networkResponse);
				request.addMarker("network-parse-complete");
				request.markDelivered();
				delivery.postResponse(request, response);
			} else if (statusCode == HttpStatus.SC_NOT_MODIFIED && request.getCacheEntry() != null) {
				// A 304 has no body, so the cached bytes are parsed and the response is flagged as
				// not modified. Without a cache entry, a 304 falls through to failDispose.
				NetworkResponse networkResponse = new NetworkResponse(statusCode,
						request.getCacheEntry().data, responseHeaders, true);
				Response<?> response = request.parseNetworkResponse(networkResponse);
				request.addMarker("network-parse-complete");
				request.markDelivered();
				delivery.postResponse(request, response);
			} else {
				failDispose(request, delivery);
			}
		} catch (Exception e) {
			// 服务异常
			VolleyError volleyError = new VolleyError();
			((ExecutorDelivery) delivery).postError(request, volleyError);
		}

	}

	/**
	 * 失败后处理
	 */
	private void failDispose(Request<?> request, ResponseDelivery delivery) {
		// Chooses between a retry and an error, using the list from the latest ReplaceIp and the
		// index number. With two IPs and number 0, the first failure sets number to 1 and retries
		// with the second IP. A second failure finds number equal to the last index and posts the
		// error. With one IP the first failure errors at once. With three or more IPs, number
		// reaching 2 stops after two attempts.
		if (list != null && list.size() > 0) {
			// 是最后一个并且一定是最后一次，就返回错误
			if ((list.size() - 1) == number) {
				VolleyError volleyError = new VolleyError();
				((ExecutorDelivery) delivery).postError(request, volleyError);
				Logger.i(TAG, "Error回调");
			} else {
				number = number + 1;
				if (number >= 2) {
					VolleyError volleyError = new VolleyError();
					((ExecutorDelivery) delivery).postError(request, volleyError);
					Logger.i(TAG, "Error回调");
				} else {
					// The nested call posts its own response or error, and this log line is
					// written only after it returns.
					afreshRequest(request, delivery);
					Logger.i(TAG, "Error,重新请求");
				}
			}

		} else {
			VolleyError volleyError = new VolleyError();
			((ExecutorDelivery) delivery).postError(request, volleyError);
			Logger.i(TAG, "Error回调");
		}

	}

	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// This must run first, because ReplaceIp inside it sets domain and list, and the Host
		// header below needs domain.
		HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
		addHeaders(httpRequest, additionalHeaders);
		Map<String, String> headers = new HashMap<String, String>();
		// The URL host may now be an IP, so the original domain is given to the server here.
		// addHeaders replaces any earlier value for each of these names.
		headers.put("Host", domain);
		headers.put("authorization", PhoneUtil.getAuthorization());
		headers.put("cookie", FramePreference.getInstance().readCookies());
		Logger.i(TAG, "Host = " + domain);
		addHeaders(httpRequest, headers);
		onPrepareRequest(httpRequest);
		HttpParams httpParams = httpRequest.getParams();
		request.getTimeoutMs();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);
		// The proxy host depends on BaseVolleyApplication.domain: one address for the three listed
		// domains and another for everything else. Port 80 is always used.
		String ip = "203.0.113.48";
		if (BaseVolleyApplication.domain == "@site-one.example") {
			ip = "203.0.113.5";
		} else if (BaseVolleyApplication.domain == "@site-two.example") {
			ip = "203.0.113.5";
		} else if (BaseVolleyApplication.domain == "@site-three.example") {
			ip = "203.0.113.5";
		} else {
			ip = "203.0.113.48";
		}

		HttpHost proxy = new HttpHost(ip, 80, "http");
		// This sets the proxy on the client's own parameters, not on the request, so it also
		// applies to any later request through mClient.
		mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		return mClient.execute(httpRequest);
	}

	/**
	 * 创建一个Http请求
	 */
	HttpUriRequest createHttpRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws AuthFailureError {
		switch (request.getMethod()) {
		case Request.Method.GET:
			String urlString = ReplaceIp(request);
			HttpGet httpGet = new HttpGet(urlString);
			return httpGet;
		case Request.Method.POST:
			urlString = ReplaceIp(request);
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
			setEntityIfNonEmptyBody(httpPost, request);
			return httpPost;
		default:
			throw new IllegalStateException("Unknown request method.");
		}
	}

	/**
	 * 替换后的IP
	 */
	private String ReplaceIp(Request<?> request) {
		String urlString = request.getUrl();
		Logger.i(TAG, "oldUrl = " + urlString);
		domain = StringUtil.getDomainByUrl(urlString);
		Logger.i(TAG, "domain =  " + domain);
		IpGetter getter = new IpGetter();
		list = getter.getIPs(domain);
		if (list == null) {
			Logger.i(TAG, "list = null");
		} else {
			Logger.i(TAG, "list.size = " + list.size());
		}
		// A null or empty list leaves the URL unchanged. Otherwise the IP at index number is
		// substituted, so a retry after number is incremented targets the next IP.
		if (list != null && list.size() > 0) {
			String ip = list.get(number).toString();
			Logger.i(TAG, "ip = " + ip);
			urlString = StringUtil.getIPUrlByDomain(urlString, ip);
			Logger.i(TAG, "newUrl  =  " + urlString);
		}
		return urlString;
	}

	/**
	 * 将Header加入
	 */
	private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
		// Every existing header with the key's name is removed first, so the map value replaces
		// the old one rather than adding to it. If removal fails, the error is printed and the
		// header is still set.
		for (String key : headers.keySet()) {
			// 存在相同的就替换
			try {
				httpRequest.removeHeaders(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpRequest.setHeader(key, headers.get(key));
		}
	}

	/**
	 * 添加缓存到header
	 */
	private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
		// 如何条目不存在，那就直接返回
		if (entry == null) {
			return;
		}
		// 如果存在相应的HTTP固定，然后将其添加到请求中。
		if (entry.etag != null) {
			headers.put("If-None-Match", entry.etag);
		}
		// If-Modified-Since is written in the HTTP date format from DateUtils.formatDate. A
		// serverDate of 0 or less adds nothing.
		if (entry.serverDate > 0) {
			Date refTime = new Date(entry.serverDate);
			headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
		}
	}

	/**
	 * 从Http连接池提取数据流
	 */
	private byte[] entityToBytes(HttpEntity entity, DataLengthListener lengthListener)
			throws IOException, ServerError {
		// getContentLength returns -1 when the length is unknown. The value only gives the initial
		// stream size, and a negative total never triggers the completion callback below.
		int stream_length = (int) entity.getContentLength();
		PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(mPool,
				stream_length);
		byte[] buffer = null;
		try {
			InputStream in = entity.getContent();
			if (in == null) {
				throw new ServerError();
			}
			buffer = mPool.getBuf(1024);
			int count;
			int _length = 0;
			while ((count = in.read(buffer)) != -1) {
				if (lengthListener != null) {
					// count is the size of this chunk, not a running total. For example, reads of
					// 1024 and then 300 bytes report 1024 and then 300 against the same total.
					lengthListener.onDataLengthChange(count, stream_length);
				}
				bytes.write(buffer, 0, count);
				_length += count;
			}

			// When fewer bytes arrive than were declared, one more callback reports current equal
			// to total. For example, 1324 bytes read out of 2000 declared reports (2000, 2000).
			if (_length < stream_length && lengthListener != null) {
				lengthListener.onDataLengthChange(stream_length, stream_length);
			}
			return bytes.toByteArray();
		} finally {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				Logger.v(TAG, "Error occured when calling consumingContent");
			}
			mPool.returnBuf(buffer);
			bytes.close();
		}
	}

	private static Map<String, String> convertHeaders(Header[] headers) {
		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < headers.length; i++) {
			result.put(headers[i].getName(), headers[i].getValue());
		}
		return result;
	}

	/**
	 * 当请求过慢时，打印详情。
	 */
	private void logSlowRequests(long requestLifetime, Request<?> request, byte[] responseContents,
			StatusLine statusLine) {
		if (requestLifetime > SLOW_REQUEST_THRESHOLD_MS) {
			Logger.d(
					TAG,
					"HTTP response for request=<%s> [lifetime=%d], [size=%s], "
							+ "[rc=%d], [retryCount=%s]",
					request,
					requestLifetime,
					responseContents != null ? responseContents.length : "null",
					statusLine.getStatusCode(),
					request.getRetryPolicy().getCurrentRetryCount());
		}
	}

	/**
	 * 准备发送一个带有body的请求。
	 */
	private static void setEntityIfNonEmptyBody(HttpEntityEnclosingRequestBase httpRequest,
			Request<?> request) throws AuthFailureError {
		byte[] body = request.getBody();
		// A null body leaves the POST without an entity. An empty array still attaches a
		// zero-length entity.
		if (body != null) {
			HttpEntity entity = new ByteArrayEntity(body);
			httpRequest.setEntity(entity);
		}
	}

	/**
	 * 在准备发送请求时调用。
	 */
	protected void onPrepareRequest(HttpUriRequest httpRequest) throws IOException {
		// 默认为空.
	}

	/** 数据长度回调（Volley 1.2.1 的 Response 没有 DataLengthListener） */
	private interface DataLengthListener {
		void onDataLengthChange(int current, int total);
	}
}
