/*
 * Fetches the server time and caches it under SERVICE_TIME, together with the local clock at
 * receipt under SERVICE_TIME_POINT. DLDoorManRequestClientBuilder reads the pair to stamp "time"
 * and to decide, through its 23-hour check, when to refetch. The request carries the current local
 * time, the app version and a resource path, and is posted through the plain RequestClient
 * builder.
 */
package com.obdera.dlnet.doorman;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.util.utils.AppUtil;
import com.obdera.net.http.callback.ISuccess;
import com.obdera.net.http.usual.RequestClient;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceTimeApi {
    /**
     * The builder reads this key as the time value it sends.
     */
    public static final String SERVICE_TIME = "SERVICE_TIME";
    /**
     * This holds the local milliseconds at which SERVICE_TIME was saved; the builder compares it
     * with the current clock.
     */
    public static final String SERVICE_TIME_POINT = "SERVICE_TIME_POINT";
    public static final String GET_TOKEN_API = "/doorman/op";
    public static final String HOST = "https://gateway.service.example"; //正式环境

    public void getServiceTime() {
        Context applicationContext = ConfigManager.getApplicationContext();
        ParamsBean paramsBean = new ParamsBean();
        String currentTime = String.valueOf(System.currentTimeMillis());
        Time timeBean = new Time();
        timeBean.setTime(currentTime);
        paramsBean.setDomain("cdel");
        paramsBean.setParams(timeBean);
        paramsBean.setAppType("mobile");
        paramsBean.setPlatform("1");
        // This uses the context from ConfigManager, so the configuration must already hold an
        // application context.
        PackageInfo packageInfo = AppUtil.getPackageInfo(applicationContext);
        String version = packageInfo.versionName;
        paramsBean.setAppVersion(version);
        paramsBean.setResourcePath("+/server/time");

        RequestClient.builder().raw(new Gson().toJson(paramsBean))
                .baseUrl(HOST).url(GET_TOKEN_API)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or false "success", or an empty "result", leaves both
                            // cached values unchanged; malformed JSON is printed and ignored.
                            boolean success = jsonObject.optBoolean("success");
                            if (success) {
                                String result = jsonObject.optString("result");
                                if (!TextUtils.isEmpty(result)) {
                                    AppFramePreference.getInstance().saveString(SERVICE_TIME, result);
                                    // Both values are written together, so the staleness point
                                    // always matches the stored server time.
                                    AppFramePreference.getInstance().saveString(SERVICE_TIME_POINT, String.valueOf(System.currentTimeMillis()));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build().post();
    }
}
