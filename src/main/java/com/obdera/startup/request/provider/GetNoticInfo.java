/*
 * Fetches server-defined prompt texts and serves them by prompt code. getNotic() first loads the
 * last saved reply from AppPreference. Then, when the network is up and ApiCache allows a refresh,
 * it requests a fresh list. A reply with code "1" and a listPrompt array is saved under the
 * request URL and marks the cache time. ParserNotic merges each reply's entries into an in-memory
 * map from promptCode to promptContext, and the text lookups read that map, loading from
 * preferences on first use. One instance is shared through getInstance until release clears it.
 */
package com.obdera.startup.request.provider;

import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ApiCache;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网获取提示信息
 */
public class GetNoticInfo {
	private String TAG = "GetNoticInfo";
	/**
	 * Besides being the request address, this string is the AppPreference key under which the raw
	 * reply is stored.
	 */
	private String URL = "http://manage.mobile.example/analysisApi/getPrompt.shtm";
	private static GetNoticInfo instance;
	/**
	 * Created on the first parse and only ever added to. Codes from earlier replies stay unless a
	 * newer reply repeats them.
	 */
	private HashMap<String, String> map;

	public GetNoticInfo() {
		instance = this;
	}

	public static GetNoticInfo getInstance() {
		if (instance == null) {
			instance = new GetNoticInfo();
		}
		return instance;
	}

	/** 拉取提示信息 **/
	public void getNotic() {

		// 有网络且符合缓存规则
		if (NetUtil.detectAvailable(BaseVolleyApplication.mContext) && ApiCache.isUpdateCache(1, TAG)) {
			// Saved prompts are loaded before the request is sent, so lookups work while it is in
			// flight.
			getNoticFromPreference();

			String url = getRequestUrl();
			StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {

					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							Logger.i(TAG, msg);
							// A code "1" reply without listPrompt is parsed, but it is neither
							// saved nor counted as a cache refresh.
							if ("1".equals(code)) {
								if (jsonObject.has("listPrompt")) {
									// 操作成功
									ApiCache.setNowCacheFlag(TAG);
									AppPreference.getInstance().saveString(URL, result);
								}
								ParserNotic(result);
							} else {
								// Non-success replies, empty bodies and bad JSON all fall back to
								// the saved copy.
								getNoticFromPreference();
							}
						} else {
							getNoticFromPreference();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						getNoticFromPreference();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.e(TAG, "getNotice fail");
					// 请求失败
					getNoticFromPreference();
				}
			});

			BaseVolleyApplication.getInstance().addToRequestQueue(request);

		} else {
			getNoticFromPreference();
		}
	}

	/** 解析提示信息 **/
	private void ParserNotic(String result) {
		try {
			// The map is created before parsing, so even an empty or invalid saved string leaves a
			// non-null, empty map.
			if (map == null) {
				map = new HashMap<String, String>();
			}
			JSONObject jsonObject = new JSONObject(result);

			String code = jsonObject.optString("code");
			String msg = jsonObject.optString("msg");
			Logger.i(TAG, msg);
			if ("1".equals(code)) {

				if (jsonObject.has("listPrompt")) {
					// 操作成功
					JSONArray jsonArray = jsonObject.optJSONArray("listPrompt");
					int len = jsonArray.length();

					for (int i = 0; i < len; i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						String promptContext = obj.optString("promptContext");
						String promptCode = obj.optString("promptCode");
						// For example, [{"promptCode":"A1","promptContext":"Hi"}] stores A1 -> Hi,
						// replacing any earlier text for A1.
						map.put(promptCode, promptContext);

					}

				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/** 解析写入到preference的数据 **/
	private void getNoticFromPreference() {
		String result = AppPreference.getInstance().getString(URL, "");
		ParserNotic(result);

	}

	/** 根据code设置提示信息文字 **/
	public void getNotic(String promptCode, TextView view) {
		// Both lookups lock on the same TAG string, so they run one at a time.
		synchronized (TAG) {
			try {
				if (map == null) {
					getNoticFromPreference();
				}
				// An empty map leaves the view untouched. A code missing from a non-empty map
				// passes null to setText.
				if (map != null && map.size() > 0) {
					String msg = map.get(promptCode);

					view.setText(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 根据code返回提示信息文字 **/
	public String getNoticStr(String promptCode) {
		String promptContext = "";
		synchronized (TAG) {
			try {
				if (map == null) {
					getNoticFromPreference();
				}
				if (map != null && map.size() > 0) {
					promptContext = map.get(promptCode);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns "" when no prompts are loaded, and null when the code is absent from a loaded
		// map.
		return promptContext;
	}

	/** 提示信息的url， 和参数*/
	private String getRequestUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String time = DateUtil.getString(new Date());
		String version = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
		String appkey = PhoneUtil.getAppKey(BaseVolleyApplication.mContext);
		String platformSource = "1";
		String extra = "YOUR_PKEY_SALT";
		// MD5(appkey+time+platformSource+version+extraparams)
		String pkey = MD5.getMD5(appkey + time + platformSource + version + extra);
		// A fresh random value on each call makes every request URL differ, even when all other
		// parameters repeat.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("platformSource", platformSource);
		params.put("appkey", appkey);
		params.put("version", version);
		params.put("time", time);
		params.put("pkey", pkey);
		return StringUtil.getRequestUrl(URL, params);
	}
	
	/** 清除引用 **/
	public void release(){
		// Drops the shared instance and its prompts. A later getInstance creates a fresh object,
		// which reloads from preferences on its first lookup.
		instance = null;
		map = null;
	}
}
