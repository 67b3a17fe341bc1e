/*
 * Application base class that stores itself and its context in static fields on creation, installs
 * file and logcat loggers, and hands out one lazily built Volley request queue. Requests are
 * tagged when added, so cancelPendingRequests can drop them by tag. The static fields are null
 * until onCreate runs.
 */
package com.obdera.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.log.FileNewLogger;
import com.obdera.framework.log.LogCatLogger;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppInfo;
import com.obdera.framework.utils.DeviceInfo;

import java.io.File;

/**

 * <br>
 基于Volley的Applicaiton基类
 */
public abstract class BaseVolleyApplication extends Application {
    public final String TAG = "BaseApplication";

    /**
     * app名称
     */
    public static String appName = "kjydkt1";

    public static String domain;
    public static Context mContext;

    /**
     * 请求队列
     */
    private static RequestQueue mRequestQueue;

    private static BaseVolleyApplication sInstance;

    public static synchronized BaseVolleyApplication getInstance() {
        return sInstance;
    }


    /**
     * Activity管理器
     */
    private static ActivityManager activityManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // iniLog reads mContext, so it must be set before logging starts.
        mContext = this;
        iniLog();
        Logger.i(TAG, "创建");
    }

    /**
     * <br>
     *Volley的请求
     *
     * @return 请求队列
     */
    public RequestQueue getRequestQueue() {
        // The queue is created and started on first use and then shared by every caller.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
            // 开启线程池
            mRequestQueue.start();
        }

        // Every call, including each addToRequestQueue, also enqueues a request to clear the disk
        // cache in the cache directory's volley folder, with no completion callback.
        File cacheDir = new File(mContext.getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        mRequestQueue.add(new ClearCacheRequest(cache, null));
        return mRequestQueue;
    }

    /**
     * <br>
     * 请求添加队列
     *
     * @param req ：请求
     * @param tag ：请求标记
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        Logger.i(TAG, "添加请求队列: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * <br>
     *
     * @param req ：请求
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Untagged requests share the TAG value, so cancelPendingRequests with that value cancels
        // them together.
        req.setTag(TAG);
        Logger.i(TAG, "添加请求队列: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    /**
     * <br>
     * 取消请求
     *
     * @param tag :请求标记
     */
    public void cancelPendingRequests(Object tag) {
        // Before the first request no queue exists, and this does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
            Logger.i(TAG, "取消请求队列: %s", String.valueOf(tag));
        }
    }

    protected void initActivity() {
        // Fetched once and kept in a static field shared by all callers.
        if (activityManager == null) {
            activityManager = ActivityManager.getScreenManager();
        }
    }

    public ActivityManager getActivityManager() {
        initActivity();
        return activityManager;
    }

    /**
     * <br>
     * 初始化log
     */
    private void iniLog() {
        // The file logger is added first, then logcat, before device and app details are logged.
        Logger.addLogger(new FileNewLogger(BaseVolleyApplication.mContext));
        Logger.addLogger(new LogCatLogger());
        Logger.i(TAG, DeviceInfo.print(BaseVolleyApplication.mContext));
        Logger.i(TAG, AppInfo.print(BaseVolleyApplication.mContext));
    }
}
