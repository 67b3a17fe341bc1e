/*
 * Builds gateway requests by wrapping the caller's fields in an envelope. params(map) stamps a
 * time, merges common parameters, and AES-encrypts the map's JSON into a single "params" entry.
 * resourcePath adds envelope fields, including the AES key encrypted with the cached RSA public
 * key. doorMan then serializes the whole map into a JSON body. The cached public key and server
 * time come from AppFramePreference; when they are missing or stale, they are refreshed by
 * GetPublicKeyApi and GetServiceTimeApi. Call domain before resourcePath, and call params and
 * resourcePath before doorMan.
 */
package com.obdera.dlnet.doorman;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.dlutil.GsonUtil;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.AppUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.net.http.usual.RequestClientBuilder;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DLDoorManRequestClientBuilder extends RequestClientBuilder {
    private static final String TAG = DLDoorManRequestClientBuilder.class.getSimpleName();
    /**
     * The key is created once per builder and is used for both params and raw, and resourcePath
     * sends its RSA-encrypted form, so the ciphertext and its key travel in the same request.
     */
    String aesKey = AESUtil.createPasswordOr();
    private String mDomain;
    private String[] encryptParamKeys;
    private String[] decodeParamKeys;

    @Override
    public DLDoorManRequestClientBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder params(String key, Object value) {
        // This single-key form writes straight into the envelope map without encryption.
        params.put(key, value);
        return this;
    }

    public DLDoorManRequestClientBuilder encryptParamKeys(String... keys) {
        this.encryptParamKeys = keys;
        return this;
    }

    public DLDoorManRequestClientBuilder decodeParamKeys(String... keys) {
        this.decodeParamKeys = keys;
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder params(WeakHashMap<String, Object> params) {
        // A null or empty map leaves the builder untouched, with no time and no "params" entry.
        if (params != null && params.size() > 0) {
            String serviceTime = AppFramePreference.getInstance().getString(GetServiceTimeApi.SERVICE_TIME, "");
            if (!TextUtils.isEmpty(serviceTime)) {
                String serviceTimePoint = AppFramePreference.getInstance().getString(GetServiceTimeApi.SERVICE_TIME_POINT, "0");
                // The point records when the server time was saved. Past 23 hours (82,800,000 ms),
                // for example 24 hours or 86,400,000 ms, the local clock is used instead. A
                // missing point parses as "0", which always counts as stale.
                boolean need3Times = System.currentTimeMillis() - Long.parseLong(serviceTimePoint) > 23 * 60 * 60 * 1000L;
                if (need3Times) { // 超过23个小时,
                    params.put("time", String.valueOf(System.currentTimeMillis()));
                    GetServiceTimeApi getServiceTimeApi = new GetServiceTimeApi();
                    // The fetched time is saved only in that request's success callback, so it
                    // serves later builds, not this one.
                    getServiceTimeApi.getServiceTime();
                } else {
                    // The cached server time is sent as stored and is not advanced by the time
                    // elapsed since it was saved.
                    params.put("time", serviceTime);
                }
            } else {
                params.put("time", String.valueOf(System.currentTimeMillis()));
                GetServiceTimeApi getServiceTimeApi = new GetServiceTimeApi();
                getServiceTimeApi.getServiceTime();
            }

            //加入公共参数
            Object object = ConfigManager.getConfiguration("COMMON_PARAMS");
            // The common parameters are merged only when the configuration holds a WeakHashMap,
            // and putAll lets them overwrite caller keys, including "time".
            if (object != null && object instanceof WeakHashMap) {
                params.putAll((Map<? extends String, ?>) object);
            }
            String paramsJson = GsonUtil.getInstance().getGson().toJson(params);
            String publicKeyStr = AppFramePreference.getInstance().getString(GetPublicKeyApi.PUBLIC_KEY_SP, "");
            // Without a cached public key the AES key could not be sent encrypted, so no "params"
            // entry is added and a key fetch is started for later requests.
            if (!TextUtils.isEmpty(publicKeyStr)) {
                Logger.i(TAG, "params: decrypt == " + paramsJson);
                String encrypt = AESUtil.encrypt(paramsJson, aesKey);
                this.params.put("params", encrypt);
            } else {
                Logger.e(TAG, "publicKeyStr is null");
                GetPublicKeyApi getPublicKey = new GetPublicKeyApi();
                getPublicKey.getPublicKey();
            }
        }
        return this;
    }

    public DLDoorManRequestClientBuilder domain(String domain) {
        this.mDomain = domain;
        return this;
    }

    public DLDoorManRequestClientBuilder resourcePath(String resourcePath) {
        String publicKeyStr = AppFramePreference.getInstance().getString(GetPublicKeyApi.PUBLIC_KEY_SP, "");
        params.put("appType", "mobile");
        // This reads mDomain, so domain(...) must already have been called, or the envelope holds
        // null.
        params.put("domain", mDomain);
        params.put("publicKey", publicKeyStr);

        // The random AES key is sent RSA-encrypted with the cached public key, so the holder of
        // the private key can recover it and decrypt "params".
        String aesSecretKey = RSAUtil.encryptString(aesKey, RSAUtil.getPublicKey(publicKeyStr));
        params.put("aesKey", aesSecretKey);

        params.put("resourcePath", resourcePath);
        if (!TextUtils.isEmpty(resourcePath) && resourcePath.contains("~")) {
            String resourcePartPath = AppFramePreference.getInstance().getString("", "");
            if (!TextUtils.isEmpty(resourcePartPath)) {
                params.put("", resourcePartPath);
            }
        }

        String appKey = PhoneUtil.getAppKey();
        String versionName = "";
        Context applicationContext = ConfigManager.getApplicationContext();
        // With no application context, versionName stays "" for both version fields.
        if (applicationContext != null) {
            PackageInfo packageInfo = AppUtil.getPackageInfo(applicationContext);
            versionName = packageInfo.versionName;
        }


        // A null or empty appKey is normalized to "" before it is stored.
        if (TextUtils.isEmpty(appKey)) {
            Logger.e(TAG, "appKey is null");
            appKey = "";
        }

        params.put("appKey", appKey);
        params.put("platform", "1");
        params.put("appVersion", versionName);

        // This cast fails with ClassCastException if APP_FLAG is configured as a non-String.
        String appFlag = (String) ConfigManager.getConfiguration("APP_FLAG");
        if (!TextUtils.isEmpty(appFlag)) {
            params.put("", appFlag);
        } else {
            params.put("", "1");
        }

        params.put("", "101");
        params.put("", versionName);

        // This uses the same time source as params(map), but without the 23-hour staleness check.
        String serviceTime = AppFramePreference.getInstance().getString(GetServiceTimeApi.SERVICE_TIME, "");
        if (!TextUtils.isEmpty(serviceTime)) {
            params.put("", serviceTime);
        } else {
            Logger.e(TAG, "serviceTime is null");
            params.put("", String.valueOf(System.currentTimeMillis()));

            GetServiceTimeApi getServiceTimeApi = new GetServiceTimeApi();
            getServiceTimeApi.getServiceTime();
        }

        params.put("", appKey);
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder file(File file) {

        this.file = file;
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder file(String filePath) {
        this.file = new File(filePath);
        return this;
    }

    @Override
    public DLDoorManRequestClientBuilder raw(String raw) {
        String publicKeyStr = AppFramePreference.getInstance().getString(GetPublicKeyApi.PUBLIC_KEY_SP, "");
        // When a public key is cached and raw is non-empty, raw is replaced by its ciphertext,
        // which goes both into "params" and into the body.
        if (!TextUtils.isEmpty(publicKeyStr) && !TextUtils.isEmpty(raw)) {
            raw = AESUtil.encrypt(raw, aesKey);
            this.params.put("params", raw);
        }
        // doorMan also assigns requestBody, so this body survives only if doorMan is not called
        // afterwards.
        this.requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }

    /**
     * Serializes the whole envelope, including the encrypted "params" and "aesKey", into the JSON
     * body, then empties the map so these fields live only in the body.
     */
    public DLDoorManRequestClientBuilder doorMan() throws Exception {
        String json = null;
        if (params != null) {
            json = new Gson().toJson(params);
            params.clear();
        }
        this.requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        return this;
    }

    /**
     * Each listed key present in params has its value replaced by the string form passed through
     * encrypt. Absent keys are skipped, and a null value becomes the text "null".
     */
    private void setEncryptParams() {
        if (encryptParamKeys == null || encryptParamKeys.length == 0) {
            return;
        }
        if (params == null) {
            return;
        }
        for (String key : encryptParamKeys) {
            if (params.containsKey(key)) {
                Object o = params.get(key);
                String value = String.valueOf(o);
                String encrypt = encrypt(value);
                params.put(key, encrypt);
            }
        }
    }

    private String encrypt(String value) {
        return value;
    }

}
