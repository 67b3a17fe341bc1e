/*
 * Turns runtime data into JSON strings: getMobileJson copies AppRunTimeInfo getters into a "phone"
 * object and an "apprun" array, while getAppInfoJson hands a list directly to Gson.
 */
package com.obdera.startup.util;

import com.obdera.startup.entity.AppRunTimeInfo;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换类
 * 
 */
public class JsonUtil {

	/**
	 * 手机信息转成json
	 */
	public static String getMobileJson(AppRunTimeInfo info) {
		JSONObject json = new JSONObject();
		JSONObject phoneInfo = new JSONObject();
		JSONObject appRun = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// A JSONException stops the remaining puts, yet the partly filled object is still
		// returned.
		try {
			// 手机基本信息
			phoneInfo.put("brand", info.getMobileModel());
			phoneInfo.put("deviceid", info.getDeviceId());
			phoneInfo.put("platform", info.getMobileSystem());
			phoneInfo.put("resolution", info.getResolution());
			phoneInfo.put("version", info.getSystemVersion());
			// 挂载到json中
			json.put("phone", phoneInfo);
			//apprun
			appRun.put("appversion", info.getAppVersion());
			appRun.put("network", info.getNetType());
			appRun.put("operatorer",info.getOperator());
			appRun.put("runtime",info.getRunTime());
			
			// apprun is an array holding this single object, giving
			// {"phone":{...},"apprun":[{...}]}.
			jsonArray.put(appRun);
			// 挂载到json中
			json.put("apprun", jsonArray);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}

	public static String getAppInfoJson(List<?> infoList) {
		// Gson serializes each element by its fields.
		Gson gson = new Gson();
		return gson.toJson(infoList);

	}

}
