/*
 * Uploads a list of AppRunTimeInfo records as one POST. The request holds the JSON from
 * JsonUtil.getMobileJson, the current time string, an MD5 key over that time plus a fixed salt,
 * the caller's clientId as appkey and, when available, the app version.
 */
package com.obdera.analysis.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.util.HttpUtil;
import com.obdera.analysis.util.JsonUtil;
import com.obdera.analysis.util.MD5;
import com.obdera.analysis.util.TimeUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传AppRun信息
 * 
 * 
 */
public class UploadMobileInfo {
	public static boolean upload(String clientId, List<AppRunTimeInfo> mobList, Context context) {
		// 获取当前时间戳
		String time = TimeUtil.getCurrentDate();
		// 加密的密钥
		String pKey = MD5.getMD5(time + "YOUR_PKEY_SALT");
		String jsonstr = JsonUtil.getMobileJson(mobList);
        Map<String, String> parame = new HashMap<String, String>();
        parame.put("time", time);
        parame.put("pkey", pKey);
        parame.put("appkey", clientId);
        parame.put("content", jsonstr);

        // 应用版本号字段
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
            // When the package lookup fails, appversion is omitted and the request is still sent.
            parame.put("appversion", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String param = HttpUtil.postUrlContent("http://manage.analytics.example/analysisApi/batchUploadBaseInfo.shtm", parame);
        // Success means only that StringUtil.isNotNull accepted the response; its content is not
        // inspected. Unlike UploadAppInfo, no exception is caught here, so errors from the JSON or
        // HTTP helpers reach the caller.
        if (StringUtil.isNotNull(param)) {
            return true;
        }
        return false;
    }
}
