package com.obdera.startup.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.DESRequstUtils;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs the same signed token request as UserTokenApi, but as an instance method on an abstract
 * class, so a subclass can act once the token is stored. getTokenApi builds the signed GET URL
 * from config, version, time and app key. requestToken queues it with Volley, and when the reply's
 * code is "1" it decrypts paramValue, writes token, longtime and timeout to AppPreference and then
 * calls callback. WatchDog, for example, uses an anonymous subclass whose callback re-queues a
 * check that needed the token.
 */
public abstract class UserTokenApiCallBack {

	/** 获取URL */
	public static String getTokenApi(Context context, String platformSource) {
		String time = DateUtil.getString(new Date());
		String vers = AppUtil.getPackageInfo(context).versionName;
		String app_key = PhoneUtil.getAppKey(context);
		String pkey = platformSource
				+ vers + time + BaseConfig.getInstance().getConfig().getProperty("SSO_PRIVATE_KEY") + app_key;
		pkey = MD5.getMD5(pkey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("platformSource", platformSource);
		params.put("version", vers);
		params.put("time", time);
		params.put("appkey", app_key);
		String tokenApi = BaseConfig.getInstance().getConfig().getProperty("courseapi")
				+ BaseConfig.getInstance().getConfig().getProperty("GET_TOKEN_API");
		tokenApi = StringUtil.getRequestUrl(tokenApi, params);
		return tokenApi;
	}

	/**
	 * 向统一用户平台请求校验接口，成功后回调 callback()
	 */
	public void requestToken(Context context, String platformSource) {
		String url = getTokenApi(context, platformSource);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.getString("code");
						// Replies with any other code, network errors and parse failures never
						// reach callback, so a subclass gets no signal on failure.
						if ("1".equals(code)) {
							String encrypt = jsonObject.getString("paramValue");
							String paramValue = DESRequstUtils.getRequestData(encrypt);
							JSONObject parasJsonObject = new JSONObject(paramValue);
							String jsontoken = parasJsonObject.getString("token");
							String jsonlongtime = parasJsonObject.getString("longtime");
							String jsontimeout = parasJsonObject.getString("timeout");
							AppPreference.getInstance().writeTokenData(jsontoken, jsonlongtime, jsontimeout);
							// Called only after writeTokenData, so callback sees the new token; an
							// exception thrown from callback is caught below and only printed.
							callback();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley failures are only logged; callback is not called.
				Logger.e("TOKEN_API_ERROR", error.toString());
			}
		});
		BaseVolleyApplication.getInstance().addToRequestQueue(stringRequest);
	}
	
	/**
	 * Runs inside the success listener, on whichever thread the Volley queue delivers responses
	 * on.
	 */
	public abstract void callback();
	
}
