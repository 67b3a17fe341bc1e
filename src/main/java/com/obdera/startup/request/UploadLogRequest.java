/*
 * Builds a Volley POST request that uploads one log entry. Its type and content go out as form
 * fields together with the device ID, app version name, app key, a timestamp and an MD5 signature.
 * The decoded response body goes to an optional success listener. Volley asks for the form fields
 * through getParams when it sends the request, so the timestamp and signature are computed then
 * rather than at construction.
 */
package com.obdera.startup.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.DateUtil;
import com.obdera.startup.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadLogRequest extends Request<String>{

	public static final String api="http://manage.service.example/analysisApi/log/insertLog.shtm";
	private Response.Listener<String> mListener;
	private String type;
	private String content;
	private Context context;
	
	@Override
	protected void deliverResponse(String response) {
		notifyListener(response);
	}
	
	public UploadLogRequest(Context context, String type, String content, Response.ErrorListener listener, Response.Listener<String> mListener){
		// The empty URL given to the superclass is not the one requested; getUrl returns the fixed
		// endpoint instead.
		super(Method.POST, "", listener);
		this.type = type;
		this.content = content;
		this.context = context;
		this.mListener = mListener;
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
	        try {
	            // Decodes the body with the charset named in the response headers; Volley's parser
	            // falls back to ISO-8859-1 when none is named.
	            parsed = response != null ? new String(response.data,HttpHeaderParser.parseCharset(response.headers)): "";
	            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	        } catch (Exception e) {
	            // Any decoding failure becomes a VolleyError, so it reaches the error listener
	            // rather than the success listener.
	            return Response.error(new VolleyError(e));
	        }
	}
	
	
	protected void notifyListener(String response) {
		// With no success listener the parsed body is simply dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		String timestamp = DateUtil.getCurrentDate();
		Map<String, String> params = new HashMap<String, String>();
		String deviceId = DeviceUtil.getDeviceUniqueID(context);
		String versionid = DeviceUtil.getVerName(context);
		String app_key = DeviceUtil.getAppKey(context);
		
		// The signature is the MD5 of deviceId, app key, type, timestamp and a fixed suffix joined
		// in that order; the same timestamp is also sent as "time", so both must come from this
		// one call.
		String pkey = deviceId + app_key + type + timestamp + "LOG_SALT_PLACEHOLDER";
		pkey = MD5.getMD5(pkey);
		params.put("pkey", pkey);
		params.put("deviceid", deviceId);
		params.put("versionname", versionid);
		params.put("appkey", app_key);
		params.put("content", content);
		params.put("type", type);
		params.put("time", timestamp);
		return params;
	}
	
	@Override
	public String getUrl(){
		return api;
	}
	
}
