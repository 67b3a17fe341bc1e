/*
 * Requests a new user token from the member domain and stores it. getTokenApi builds a GET path
 * from a time stamp, the app version, a platform source and an MD5 pkey over those values plus a
 * constant and the app key. requestToken sends that path on an IO thread through DLRxRequestClient
 * and handles the reply on the main thread. For a reply with code "1", paramValue is decoded with
 * DESRequstUtils and parsed as JSON. Its token, longtime and timeout fields are then written to
 * AppFramePreference. DLInterceptor calls requestToken when a 401 with code 101 arrives.
 */
package com.obdera.dlnet;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.dlutil.DESRequstUtils;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.AppUtil;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.dlconfig.util.utils.StringUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserTokenApi {

  private static final String TAG = "UserTokenApi";
  private static final String PLATFORM_SOURCE = "1";
  private static final String GET_TOKEN_API = "/mapi/auth/token/getToken";

  private String getTokenApi(Context context) {
    // The same time string goes into both pkey and the time parameter, so the two always match
    // within one request.
    String time = DateUtil.getString(new Date());
    // The variable named versionCode holds versionName, and that string is used in both pkey and
    // the version parameter.
    String versionCode = AppUtil.getPackageInfo(context).versionName;
    // The hash input is source, version, time, constant and app key in that order; any change to
    // the order or a value changes pkey.
    String pkey =
        MD5.getMD5(PLATFORM_SOURCE + versionCode + time + "TOKEN_SALT_PLACEHOLDER" + PhoneUtil.getAppKey());
    Map<String, String> params = new HashMap<>();
    params.put("pkey", pkey);
    params.put("time", time);
    params.put("version", versionCode);
    params.put("platformSource", PLATFORM_SOURCE);
    return StringUtil.getRequestUrl(GET_TOKEN_API, params);
  }

    /**
     * Both callbacks only log; they are public and not final, so a subclass can override them.
     */
    public void onTokenSuccess(String response){
        Logger.i(TAG, "onTokenSuccess: response="+response);
    }
    public void onTokenError(Throwable e){
        Logger.e(TAG, "onTokenError: e="+e.toString());
    }

  public void requestToken() {
    Context applicationContext = ConfigManager.getApplicationContext();
    String tokenApi = getTokenApi(applicationContext);
    // No decode keys are set on this client, so the response reaches onNext exactly as the server
    // sent it.
    DLRxRequestClient.builder()
        .baseUrl(HostNetConfig.getMemberDomain())
        .url(tokenApi)
        .build()
        .get()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<String>() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onNext(String response) {
                Logger.d(TAG, "onNext: response="+response);
                if (TextUtils.isEmpty(response)) {
                  return;
                }
                try {
                  JSONObject jsonObject = new JSONObject(response);
                  String code = jsonObject.optString("code");
                  // Any code other than "1" is ignored without a callback: neither onTokenSuccess
                  // nor onTokenError runs.
                  if ("1".equals(code)) {
                    String paramValue = jsonObject.optString("paramValue");
                    String userData = DESRequstUtils.getRequestData(paramValue);
                    JSONObject userJSONObject = new JSONObject(userData);
                    String token = userJSONObject.optString("token");
                    // optString returns an empty string for missing fields, so absent values are
                    // stored as empty strings.
                    String timeConsuming = userJSONObject.optString("longtime");
                    String timeOut = userJSONObject.optString("timeout");
                    // The token data is stored before onTokenSuccess runs, so an override of that
                    // method can already read the new token.
                    AppFramePreference.getInstance().writeTokenData(token, timeConsuming, timeOut);
                    onTokenSuccess(response);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  // Decode and parse failures reach onTokenError, the same path that network
                  // errors take through onError.
                  onTokenError(e);
                }
              }

              @Override
              public void onError(Throwable e) {
                onTokenError(e);
              }

              @Override
              public void onComplete() {}
            });
  }
}
