/*
 * Starts the web module's background setup: it makes sure a token is stored, then starts the HTTPS
 * provider and the intercept list request. When no token is stored, requestToken sends a URL
 * signed by getTokenApi through the application's Volley queue. It stores token, longtime and
 * timeout in AppPreference and only then calls TokenCallBack.onSuccess. The order matters because
 * X5InterceptProvider.getRequestUrl hashes the stored token into its signature.
 */
package com.obdera.web.utils;

import android.content.Context;
import android.text.TextUtils;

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
import com.obdera.web.https.X5HttpsProvider;
import com.obdera.web.modle.X5InterceptProvider;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class X5InitUitls {

    public static void initX5(){
        // Any non-empty stored token is used as is, since its timeout is not checked here. Only an
        // empty token leads to a fresh request, and if that request fails, neither provider
        // starts.
        if (TextUtils.isEmpty(AppPreference.getInstance().readToken())){
            requestToken(BaseVolleyApplication.mContext, new TokenCallBack() {
                @Override
                public void onSuccess() {
                    new X5HttpsProvider().Start();
                    new X5InterceptProvider(X5InterceptProvider.getRequestUrl()).Start();
                }
            });
        }else{
            new X5HttpsProvider().Start();
            new X5InterceptProvider(X5InterceptProvider.getRequestUrl()).Start();
        }
    }

    /**
     * The callback may be null. onSuccess fires only after the token data is written, and only for
     * a reply with code "1" whose decoded paramValue holds token, longtime and timeout.
     */
    public static void requestToken(Context context, final TokenCallBack callback) {
        String getTokenApi = getTokenApi(context);
        Logger.d("request", getTokenApi);
        StringRequest getTokenRequest = new StringRequest(getTokenApi,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        String requestData;
                        if (response != null) {
                            try {
                                jsonObject = new JSONObject(response);
                                // A different code, a null response or a missing field ends the
                                // handler without calling the callback; getString throws when a
                                // key is absent, and the exception is only printed.
                                if ("1".equals(jsonObject.getString("code"))) {
                                    // paramValue is passed through DESRequstUtils.getRequestData,
                                    // and the result is parsed as the JSON that carries the token
                                    // fields.
                                    requestData = DESRequstUtils
                                            .getRequestData(jsonObject
                                                    .getString("paramValue"));
                                    JSONObject Token = new JSONObject(
                                            requestData);
                                    String token = Token.getString("token");
                                    String longtime = Token.getString("longtime");
                                    String timeout = Token.getString("timeout");
                                    AppPreference.getInstance().writeTokenData(token, longtime, timeout);
                                    if (callback!=null){
                                        callback.onSuccess();
                                    }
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
                // Network and HTTP errors are logged and then passed to the callback's failure
                // hook.
                Logger.e("TOKEN_API_ERROR", error.toString());
                if (callback!=null){
                    callback.onFailure();
                }
            }
        });
        // The request runs when the shared queue dispatches it; this method returns immediately.
        BaseVolleyApplication.getInstance().addToRequestQueue(getTokenRequest);
    }

    /**
     * Builds the signed token URL from courseapi + GET_TOKEN_API, with platformSource fixed at "1"
     * and the app version, current time and app key as parameters.
     */
    public static String getTokenApi(Context context) {
        String platformSource = "1";
        String time = DateUtil.getString(new Date());
        String version = AppUtil.getPackageInfo(context).versionName;
        String sso_private_key = BaseConfig.getInstance().getConfig().getProperty("SSO_PRIVATE_KEY");
        String appKey = PhoneUtil.getAppKey(context);
        // The hash covers the sent values plus SSO_PRIVATE_KEY, which is not sent. With version
        // "2.3" the input starts "12.3", then time, key and app key. The time is read once, so the
        // hash and the parameter match.
        String pkey = MD5.getMD5(platformSource + version + time + sso_private_key + appKey);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("platformSource", platformSource);
        params.put("version", version);
        params.put("time", time);
        params.put("appkey", appKey);
        String courseapi = BaseConfig.getInstance().getConfig().getProperty("courseapi");
        String getToken = BaseConfig.getInstance().getConfig().getProperty("GET_TOKEN_API");
        String url = courseapi + getToken;
        return StringUtil.getRequestUrl(url, params);
    }


    /**
     * Only onSuccess must be implemented. The failure hook is private with an empty body, so an
     * error ends with the log line in requestToken.
     */
    public static abstract class TokenCallBack{
        public abstract void onSuccess();
        private void onFailure(){};
    }

}
