/*
 * Builds a signed GET request for the list of server IPs for one device, and passes back the
 * reply's "ip" field unchanged. Volley calls getUrl to build the query, including a fresh
 * timestamp and MD5 pkey. parseNetworkResponse then decodes the body. An unparsable body or any
 * "code" other than 1 is delivered as a VolleyError. Otherwise the raw "ip" string is handed to
 * the listener, which must split or parse it itself.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.constants.Constants;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取IP列表接口
 */
public class GetIPsRequest extends StringRequest {

	private final String TAG = GetIPsRequest.class.getSimpleName();
	private String deviceID;
	/**
	 * Left null when the two-argument constructor is used, and then put into the query map as
	 * null.
	 */
	private String schoolID;

	public GetIPsRequest(String deviceID, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.deviceID = deviceID;
	}

	public GetIPsRequest(String deviceID , String schoolID,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.deviceID = deviceID;
		this.schoolID = schoolID;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		try {
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the charset from the headers is
			// unsupported.
			jsonString = new String(response.data);
		}
		Logger.i(TAG, jsonString);

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError());
		}

		// 访问不成功
		if (jsonObject.optInt("code") != 1) {
			return Response.error(new VolleyError("获取IP列表失败"));
		}
		// optString yields an empty string when "ip" is absent, so a reply with code 1 and no list
		// still counts as success, with "".
		String ipListString = jsonObject.optString("ip");
		return Response.success(ipListString,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public String getUrl() {
		Map<String, String> map = new HashMap<String, String>();
		String date = DateUtil.getString(new Date());
		map.put("ptime", date);
		map.put("deviceID", deviceID);
		// 平台来源
		String platformSource = "1";
		map.put("platformSource", platformSource);
		// Unlike the single-IP request, the signature mixes in deviceID instead of platform
		// source. The timestamp travels as "ptime" rather than "time".
		String source = deviceID + date + "YOUR_IP_LIST_KEY";
		String pkey = MD5.getMD5(source);
		map.put("pkey", pkey);
		map.put("schoolID", schoolID);
		map.put("siteID", Constants.getSiteId());
		String url = StringUtil
				.getRequestUrl(
						"http://manage.mobile.learning-platform.example" + "/analysisApi"
								+ "/getiplist.shtm", map);
		return url;
	}

}
