/*
 * Builds a signed GET request that asks the analysis API for a single server IP, and turns its
 * JSON reply into one string. Volley calls getUrl for the address, so the timestamp, MD5 pkey and
 * query map are rebuilt on every call. parseNetworkResponse then handles the reply. A body that is
 * not JSON, or whose "code" is not 1, becomes a VolleyError. Otherwise the listener receives
 * serverIp and the "msg" field of the nested timeParam JSON, joined by "#".
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.constants.Constants;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单个IP地址接口
 */
public class GetIPRequest extends StringRequest {

	private final String TAG = GetIPRequest.class.getSimpleName();

	/**
	 * Starts empty, so the first constructor still puts an empty schoolID into the query map
	 * rather than null.
	 */
	private String schoolId = "";

	public GetIPRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The URL given to the superclass is empty; the real address always comes from the
		// overridden getUrl below.
		super(Request.Method.GET, "", listener, errorListener);
	}

	public GetIPRequest(String schoolId,
						Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.schoolId = schoolId;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String jsonString = null;
		try {
			// Decodes with the charset named in the response headers. If that charset is
			// unsupported, the platform default is used instead.
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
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
			return Response.error(new VolleyError("获取单个IP失败"));
		}
		String serverIp = jsonObject.optString("serverIp");
		String timeParam = jsonObject.optString("timeParam");
		String time = "";
		try {
			// timeParam is itself a JSON string. If it cannot be parsed, time stays empty and the
			// result ends with "#": serverIp "s1" with msg "abc" gives "s1#abc", while an
			// unparsable timeParam gives "s1#".
			JSONObject timeObject = new JSONObject(timeParam);
			time = timeObject.optString("msg");
		} catch (JSONException e) {
			time = "";
			e.printStackTrace();
		}
		return Response.success(serverIp + "#" + time,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public String getUrl() {
		Map<String, String> map = new HashMap<String, String>();
		String date = DateUtil.getString(new Date());
		map.put("time", date);
		// 平台来源
		String platformSource = "1";
		map.put("platformSource", platformSource);
		// pkey is the MD5 of platform source, date and a fixed key string. The same date value is
		// also sent as "time", so the signature and the time parameter always come from one clock
		// reading.
		String source = platformSource + date + "YOUR_SERVER_IP_KEY";
		String pkey = MD5.getMD5(source);
		map.put("pkey", pkey);
		map.put("schoolID", schoolId);
		map.put("siteID", Constants.getSiteId());
		map.put("version", PhoneUtil.getVerName(BaseApplication.mContext));
		map.put("cdn", "1");
		String url = StringUtil
				.getRequestUrl(
						"http://manage.mobile.learning-platform.example/analysisApi/getServerIP.shtm",
						map);
		return url;
	}

}
