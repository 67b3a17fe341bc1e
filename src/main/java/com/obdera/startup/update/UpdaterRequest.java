/*
 * Builds and sends the update-check GET request and turns its reply into a callback. The query
 * carries the app key, user id, version name, a timestamp and an MD5 signature. Volley delivers
 * the string reply, which becomes an UpdateInfo on success or an onError call in every other case.
 */
package com.obdera.startup.update;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdaterRequest {
	/** 查询升级地址 */
	private final String UpdataUrl = "http://manage.mobile.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

	public void requstUpdata(String umid,final UpdateReponseCallback callback) {
		String pkey = "";
		String time = DateUtil.getString(new Date());
		String verName = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
		// The signature is the MD5 of the version name, then the formatted time, then a fixed
		// suffix. The same time value is also sent as the time parameter, so both must come from
		// the one Date above.
		pkey = MD5.getMD5(verName + time + "PKEY_SALT_PLACEHOLDER");
		Map<String, String> params = new HashMap<String, String>();
		params.put("appkey", PhoneUtil.getAppKey(BaseVolleyApplication.mContext));
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("uid", umid);
		// The versioncode parameter carries the version name, the same value used in the
		// signature.
		params.put("versioncode", verName);
		String url_update = StringUtil.getRequestUrl(UpdataUrl, params);

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url_update,
                new Response.Listener<String>() {

		   	    @Override
		     	public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a code of "1" counts as success. Any other code, or none, goes to
                        // onError.
                        if(json.optString("code").equals("1")){
                            UpdateInfo updateInfo = UpdateParser.paserUpdate(json);
                            callback.onResponse(updateInfo);
                        }
                        else{
                            callback.onError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }
		        }
	        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures also end in onError, so every outcome reaches the
                    // callback.
                    callback.onError();
                }
            });

		BaseVolleyApplication.getInstance().addToRequestQueue(stringRequest);
	}

}
