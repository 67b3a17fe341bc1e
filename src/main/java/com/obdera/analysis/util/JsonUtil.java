/*
 * Serialises a list of app-run records into one JSON string. The "phone" object is built only from
 * the first record. The "apprun" array holds one object per record, in list order.
 */
package com.obdera.analysis.util;

import com.obdera.analysis.entity.AppRunTimeInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转换类，getAppInfoJson 继承自 com.obdera.startup.util.JsonUtil
 */
public class JsonUtil extends com.obdera.startup.util.JsonUtil {

	/**
	 * 多条AppRun信息转成json：{"phone":{...},"apprun":[每条一个对象]}，手机信息取第一条
	 */
	public static String getMobileJson(List<AppRunTimeInfo> infoList) {
		JSONObject json = new JSONObject();
		JSONObject phoneInfo = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// An empty list throws IndexOutOfBoundsException here; only JSONException is caught,
			// so it reaches the caller.
			AppRunTimeInfo first = infoList.get(0);
			phoneInfo.put("brand", first.getMobileModel());
			phoneInfo.put("deviceid", first.getDeviceId());
			phoneInfo.put("platform", first.getMobileSystem());
			phoneInfo.put("resolution", first.getResolution());
			phoneInfo.put("version", first.getSystemVersion());
			json.put("phone", phoneInfo);
			for (AppRunTimeInfo info : infoList) {
				JSONObject appRun = new JSONObject();
				appRun.put("appversion", info.getAppVersion());
				appRun.put("network", info.getNetType());
				appRun.put("operatorer", info.getOperator());
				appRun.put("runtime", info.getRunTime());
				jsonArray.put(appRun);
			}
			json.put("apprun", jsonArray);
		} catch (JSONException e) {
			// After a JSONException the partly built object is still returned, keeping the keys
			// added before the failure.
			e.printStackTrace();
		}
		return json.toString();
	}
}
