/*
 * Sends log messages to a remote log service and returns each request as an RxJava Observable.
 * Each public level method picks an upload-type code and a log-type code and hands them to
 * uploadLog. uploadLog checks for a network, builds the request parameters with initParams, and
 * posts them on the io scheduler. A single lazily created instance holds the user id and username
 * that are added to every request built afterwards.
 */
package com.obdera.dllog.upload;

import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlnet.DLRxRequestClient;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.WeakHashMap;

/**
 * desc   :  上传日志  分为 e(错误)， i(信息)， o(其他)， d(调试)， o(自定义Type)
 */
public class DLUploadLog {
    private static final String TAG = "DLUploadLog";
    /**
     * Both defaults are non-empty, so userID and username are always sent unless a caller sets
     * them to null or empty.
     */
    private String mUid = "default_uid";
    private String mUsername = "default_username";

    private DLUploadLog() {
    }

    private static final class DLUploadLogHolder {
        /**
         * The instance is created when getInstance first touches this holder, and JVM class
         * initialisation ensures only one instance exists across threads.
         */
        private static final DLUploadLog DL_UPLOAD_LOG = new DLUploadLog();
    }

    public static DLUploadLog getInstance() {
        return DLUploadLogHolder.DL_UPLOAD_LOG;
    }

    public void setLogUid(String logUid) {
        mUid = logUid;
    }

    public void setLogUsername(String logUsername) {
        mUsername = logUsername;
    }

    /**
     * 上传Debug日志
     *
     * @param msg 内容
     * @return 上传请求的结果
     */
    public Observable<String> d(String msg) {
        // Debug is the only level sent with the user upload type "1"; all other methods use "2".
        return uploadLog(msg, Config.UploadType.UPLOAD_TYPE_USER, Config.LogType.D);
    }

    /**
     * 上传错误日志
     *
     * @param msg 内容
     * @return 上传请求的结果
     */
    public Observable<String> e(String msg) {
        return uploadLog(msg, Config.UploadType.UPLOAD_TYPE_AUTO, Config.LogType.E);
    }

    /**
     * 上传Info日志
     *
     * @param msg 内容
     * @return 上传请求的结果
     */
    public Observable<String> i(String msg) {
        return uploadLog(msg, Config.UploadType.UPLOAD_TYPE_AUTO, Config.LogType.I);
    }

    /**
     * 上传Other日志
     *
     * @param msg 内容
     * @return 上传请求的结果
     */
    public Observable<String> o(String msg) {
        return uploadLog(msg, Config.UploadType.UPLOAD_TYPE_AUTO, Config.LogType.O);
    }

    /**
     * 上传自定义类型
     *
     * @param msg     内容
     * @param logType 类型
     * @return 上传请求的结果
     */
    public Observable<String> o(String msg, String logType) {
        // A null or empty logType falls back to "o" inside initParams.
        return uploadLog(msg, Config.UploadType.UPLOAD_TYPE_AUTO, logType);
    }

    // 上传自定义的日志
    private Observable<String> uploadLog(String msg, String uploadType, String logType) {
        // Without a detected network no request is built, and subscribers receive an error as soon
        // as they subscribe.
        if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
            return Observable.error(new Exception("DLUploadLoguploadLog: !NetUtil.detectAvailable"));
        }
        WeakHashMap<String, Object> params = initParams(msg, uploadType, logType);
        // Subscription and result delivery both run on the io scheduler, so downstream callbacks
        // do not run on the main thread.
        return DLRxRequestClient.builder().baseUrl("http://manage.mobile.example")
                .url(Config.Net.URL_INSERT_LOG)
                .params(params)
                .encryptParamKeys()
                .decodeParamKeys()
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    private WeakHashMap<String, Object> initParams(String msg, String uploadType, String logType) {
        if (TextUtils.isEmpty(logType)) {
            logType = Config.LogType.O;
        }
        if (TextUtils.isEmpty(uploadType)) {
            uploadType = Config.UploadType.UPLOAD_TYPE_AUTO;
        }
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The same time string goes into both the time parameter and the pkey hash, so the two
        // match.
        String time = DateUtil.getString(new Date());
        params.put("phoneType", Config.Net.PHONE_TYPE);
        params.put("systemVersion", Config.Net.SYSTEM_VERSION);
        params.put("clientVersion", Config.Net.VERSION_NAME);
        params.put("appkey", Config.Net.APP_K);
        params.put("deviceid", Config.Net.DEVICE_ID);
        params.put("type", uploadType);
        params.put("content", msg);
        params.put("time", time);
        // Carries the same value as clientVersion.
        params.put("versionname", Config.Net.VERSION_NAME);
        params.put("logType", logType);
        if (!TextUtils.isEmpty(mUid)) {
            params.put("userID", mUid);
        }
        if (!TextUtils.isEmpty(mUsername)) {
            params.put("username", mUsername);
        }
        // pkey is the MD5 of device id, app key, upload type, time and a fixed suffix, joined in
        // that order. For example, device "D", key "K" and type "2" give MD5 of "DK2" followed by
        // the time and the suffix.
        String pkey = MD5.getMD5(Config.Net.DEVICE_ID + Config.Net.APP_K + uploadType + time + "PKEY_SALT_PLACEHOLDER");
        params.put("pkey", pkey);
        return params;
    }
}
