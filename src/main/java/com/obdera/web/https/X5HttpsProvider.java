/*
 * Fetches the https allow and block lists with a signed GET request, and stores the raw JSON under
 * the "https" preference, where ApiUtil.parseHttps reads it. The request URL is built once, in the
 * constructor, from config values and stored app state. On failure the instance calls Start()
 * again, up to five times.
 */
package com.obdera.web.https;

import com.android.volley.Request;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.provider.NormalProvider;
import com.obdera.framework.constants.Constants;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class X5HttpsProvider extends NormalProvider {

    private static Properties properties = BaseConfig.getInstance().getConfig();
    /**
     * Failure count for this instance; it is never reset on success.
     */
    private int mTimes = 0;

    public X5HttpsProvider() {
        super(Request.Method.GET, getRequestUrl(), null);
    }

    public static String getRequestUrl() {
        String httpsHost = properties.getProperty("mobileapi") +
                properties.getProperty("GET_ALLOW_DOMAIN");

        Map<String, String> params = new HashMap<>();
        String appVer = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
        String times = DateUtil.getString(new Date());
        String ltime = AppPreference.getInstance().readLongTime();
        String token = AppPreference.getInstance().readToken();
        String siteId = Constants.getSiteId();
        params.put("appFlag", "1");
        params.put("ltime", ltime);
        params.put("platformSource", "1");
        params.put("siteID", siteId);
        params.put("time", times);
        params.put("version", appVer);// 版本

        // 请求参数签名
        String pkey =  MD5.getMD5(siteId + "1" +  appVer + times + token + properties.getProperty("PERSONAL_KEY"));

        params.put("pkey", pkey);
        return StringUtil.getRequestUrl(httpsHost, params);
    }

    @Override
    public void successCallBack(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a response whose code is "1" overwrites the cached JSON. Other responses, and
            // bodies that fail to parse, keep the previous copy.
            if ("1".equals(jsonObject.optString("code"))) {
                AppPreference.getInstance().saveString("https", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failCallBack(String s) {
        // Because of the pre-increment, failures one to five restart the request and the sixth
        // stops, so one instance makes at most six attempts.
        if (++mTimes <= 5) {
            Start();
        }
    }
}
