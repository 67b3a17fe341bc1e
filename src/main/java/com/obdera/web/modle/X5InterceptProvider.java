/*
 * Keeps a local table of jump entries, each a type and a URL, in X5DBService and refreshes it from
 * the server. getRequestUrl first seeds the table from a built-in jump list when the table is
 * empty, then returns a signed GET URL. The caller wraps that URL in this provider and starts it.
 * For a reply whose code is "1", successCallBack stores the jumpList entries on a worker thread,
 * so seeded rows and server rows go through the same insert.
 */
package com.obdera.web.modle;

import android.text.TextUtils;

import com.android.volley.Request;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.provider.NormalProvider;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.db.X5DBService;
import com.obdera.web.entity.X5UrlIntercept;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider 完成网络请求
 */
public class X5InterceptProvider extends NormalProvider {


    /**
     * Shared configuration read once when the class loads; it supplies the API base (courseapi),
     * the endpoint path and the signing key.
     */
    private static Properties properties = BaseConfig.getInstance().getConfig();

    /**
     * The stored token is hashed into pkey, which is why X5InitUitls.initX5 calls this only once a
     * token is stored.
     */
    public static String getRequestUrl() {
        cacheJumpUrl();
        String url = properties.getProperty("courseapi") + properties.getProperty("X5_INTERCEPT_API");
        Map<String, String> params = new HashMap<String, String>();
        String version = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
        // The time is taken once, so the value hashed into pkey and the value sent as the time
        // parameter are identical.
        String time = DateUtil.getString(new Date());
        String ltime = AppPreference.getInstance().readLongTime();
        // Because version is a String, 1 + version concatenates: with version "2.3" the hash input
        // begins "12.3", followed by time, token and PERSONAL_KEY3. platformSource, version and
        // time are also sent as plain parameters, while the token and key are not.
        String pKey = MD5.getMD5(1 + version + time + AppPreference.getInstance().readToken() + properties.getProperty("PERSONAL_KEY3"));

        // ltime is sent as read from AppPreference and is not part of the hash.
        params.put("ltime", ltime);
        params.put("pkey", pKey);
        params.put("platformSource", 1+"");
        params.put("time", time);
        params.put("version", version);
        return StringUtil.getRequestUrl(url,params);
    }

    /**
     * Seeds the table on first use so entries exist before any server reply arrives. It returns
     * without change if any row is already stored or courseapi is unset, and any exception is only
     * logged.
     */
    private static void cacheJumpUrl() {
        try {
            List<X5UrlIntercept> x5UrlIntercepts = X5DBService.getIntercept();
            if (x5UrlIntercepts != null && x5UrlIntercepts.size()>0){
                return;
            }
            String courseapi = properties.getProperty("courseapi");
            if (TextUtils.isEmpty(courseapi)){
                return;
            }
            // Built-in reply shaped like the server's: four entries (login, register, shopCart,
            // Online), three of whose URLs start with the *DL* placeholder.
            String s="{\"jumpList\":[{\"typeUrl\":\"*DL*/m_member/member/login.shtm\",\"typeName\":\"登录\",\"type\":\"login\",\"typeID\":1},{\"typeUrl\":\"*DL*/m_member/member/register.shtm\",\"typeName\":\"注册\",\"type\":\"register\",\"typeID\":2},{\"typeUrl\":\"*DL*/sale/product/shoppingCart.shtm\",\"typeName\":\"购物车\",\"type\":\"shopCart\",\"typeID\":3},{\"typeUrl\":\"http://support.example\",\"typeName\":\"在线客服\",\"type\":\"Online\",\"typeID\":4}],\"code\":1,\"msg\":\"成功\"}";
            // *DL* is replaced by the configured courseapi base, so the three relative paths get
            // the same prefix as the API. The Online entry has no placeholder and is left as is.
            s=s.replace("*DL*",courseapi);
            if (TextUtils.isEmpty(s)){
                return;
            }
            JSONObject jsonObject = new JSONObject(s);
            // optString yields "" when code is absent, so only a code of "1" is stored; a numeric
            // 1 also matches, because optString converts it to "1".
            if ("1".equals(jsonObject.optString("code"))) {
                JSONArray jsonArray = jsonObject.getJSONArray("jumpList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        X5UrlIntercept x5UrlIntercept = new X5UrlIntercept();
                        // Only type and typeUrl are kept; typeName and typeID are dropped.
                        x5UrlIntercept.setType(object.optString("type"));
                        x5UrlIntercept.setTypeUrl(object.optString("typeUrl"));
                        X5DBService.insertType(x5UrlIntercept);
                    }
                }

            }
        }catch (Exception e){
            Logger.d("X5InterceptProvider",e.toString());
        }
    }


    /**
     * Issues a GET to url. initX5 passes getRequestUrl(), which has already seeded the table by
     * the time the request is built.
     */
    public X5InterceptProvider(String url) {
        super(Request.Method.GET, url, null);
    }


    @Override
    public void successCallBack(final String result) {
        // Parsing and database inserts run on a one-thread pool instead of the calling thread.
        // Calling shutdown right after execute still lets the queued task finish, and then the
        // thread ends.
        ExecutorService exec = Executors.newFixedThreadPool(1);
        exec.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same rule as the seed. A missing jumpList throws JSONException, which is
                    // printed, so nothing from that reply is stored. An exception part-way through
                    // the loop leaves the earlier rows inserted.
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("jumpList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                X5UrlIntercept x5UrlIntercept = new X5UrlIntercept();
                                x5UrlIntercept.setType(object.optString("type"));
                                x5UrlIntercept.setTypeUrl(object.optString("typeUrl"));
                                X5DBService.insertType(x5UrlIntercept);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        exec.shutdown();
    }

    /**
     * A failed request stores nothing, so the table keeps the seeded or earlier rows.
     */
    @Override
    public void failCallBack(String error) {

    }
}
