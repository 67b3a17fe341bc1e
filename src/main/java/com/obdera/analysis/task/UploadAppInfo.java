/*
 * Sends a batch of collected records to the collection endpoint in one HTTP POST. The request
 * carries the JSON built by JsonUtil.getAppInfoJson, the submit time in milliseconds and an MD5
 * key over that time plus IConstants.APP_DATA_KEY. It also carries the app version when it can be
 * read. The method reports success as a boolean.
 */
package com.obdera.analysis.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdera.analysis.config.IConstants;
import com.obdera.analysis.util.HttpUtil;
import com.obdera.analysis.util.JsonUtil;
import com.obdera.analysis.util.MD5;
import com.obdera.analysis.util.TimeUtil;
import com.obdera.framework.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传应用相关信息
 * 
 * 
 */
public class UploadAppInfo {

	private static final String TAG = "analysis";

	public static boolean upload(List<?> data, Context context) {
		try {
			long submitime = TimeUtil.getTimemillisecond();
			// The long is concatenated with the key as text, for example 1000 followed by the key
			// string, and the MD5 of that text is sent as pkey alongside the same submittime.
			String pKey = MD5.getMD5(submitime + IConstants.APP_DATA_KEY);
			StringBuffer jsonstr = new StringBuffer();
			jsonstr.append(JsonUtil.getAppInfoJson(data));
			Map<String, String> parame = new HashMap<String, String>();
			parame.put("jsonstr", jsonstr.toString());
			parame.put("pkey", pKey);
			parame.put("submittime", submitime + "");

			// 应用版本号字段

			try {
				PackageManager manager;
			    PackageInfo info = null;
			    manager = context.getPackageManager();
				info = manager.getPackageInfo(context.getPackageName(), 0);
				// If the package lookup fails, appversion is simply left out and the upload still
				// goes ahead.
				parame.put("appversion", info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String param = HttpUtil.postUrlContent("http://data.analytics.example/CollectMobileData", parame);
			// Only the literal response "false" counts as failure. A null response throws at
			// equals and reaches the outer catch, which also returns false.
			if (param.equals("false")) {
				Logger.i(TAG, "上传应用操作信息失败");
				return false;
			} else {
				Logger.i(TAG, "上传应用操作信息成功");
				return true;
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return false;
		}
	}

}
