/*
 * A base Application that runs a fixed setup sequence in onCreate: crash capture, loggers, host
 * name, subclass extras, API cache, activity manager, plugins, UI parameters and, last, the
 * network ConfigManager. The ConfigManager setup is built from values that subclasses supply
 * through the abstract getters. After setup it registers an activity lifecycle callback. On each
 * activity creation, that callback stores the activity's class name as the "AppPage" common
 * parameter and reconfigures ConfigManager. Subclasses supply the app name and flag, interceptors,
 * the JS callback, common parameters, host name and X5 WebView interceptor.
 */
package com.obdera.dlnet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.configinterface.IX5WebViewInterceptor;
import com.obdera.dlconfig.config.configinterface.JSCallBack;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlconfig.dlutil.DLActivityManager;
import com.obdera.dlconfig.dlutil.DLCrash;
import com.obdera.dlconfig.util.entity.AppInfo;
import com.obdera.dlconfig.util.entity.DeviceInfo;
import com.obdera.dlconfig.util.log.FileNewLogger;
import com.obdera.dlconfig.util.log.LogCatLogger;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.ApiCache;
import com.obdera.dlconfig.util.utils.UiUtil;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Interceptor;

public abstract class DLCoreApplication extends MultiDexApplication {
    private static final String TAG = DLCoreApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash capture starts before any other step, so failures in the rest of the setup happen
        // after it is in place; initCrash later calls init again with the Application itself.
        DLCrash.getInstance().init(getApplicationContext());
        initLogger();
        // The host name is stored before initExtraComponents and initPlugins run, so subclass code
        // in those hooks can already read it from HostNetConfig.
        initDomain();
        initExtraComponents();
        initCrash();
        initApiCache();
        initActivityManager();
        initPlugins();
        initUiParams();
        // ConfigManager is configured near the end, so the earlier hooks run before the retry
        // count, common parameters, interceptors and time-out are applied through the
        // configurator.
        initConfigManager();
        registerLife();
    }

    private void registerLife() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                // getCommonParams is called three times here. If a subclass returns a new map on
                // each call, the AppPage entry put below is not in the map passed to
                // setCommonParams.
                if (getCommonParams() == null) {
                    return;
                }
                String AppPage = activity.getClass().getName();
                // For example, creating an activity of class com.example.MainActivity sets AppPage
                // to "com.example.MainActivity", overwriting the value from the previous activity.
                getCommonParams().put("AppPage", AppPage);
                // configure runs again on every activity creation, with the map that now holds the
                // newest AppPage.
                ConfigManager.getConfigurator().setCommonParams(getCommonParams()).configure();
            }
        });
    }

    /*
     * 1.初始化Log打印
     *
     */
    protected void initLogger() {
        // Both loggers are registered before the first Logger call, so the device and app
        // summaries below are logged after both are in place.
        Logger.addLogger(new FileNewLogger(getApplicationContext()));
        Logger.addLogger(new LogCatLogger());
        Logger.i(TAG, DeviceInfo.print(getApplicationContext()));
        Logger.i(TAG, AppInfo.print(getApplicationContext()));
    }



    /*
     * 配置请求所需要的参数
     *
     */
    private void initConfigManager() {
        ConfigManager.init(this);
        // The retry count of 1 and time-out of 30 are fixed here, and subclasses cannot change
        // them because this method is private.
        ConfigManager.getConfigurator().setAppName(getAppName())
                .setAppFlag(getAppFlag())
                .setJsCallBack(getJSCallBack())
                .setCommonParams(getCommonParams())
                .setRetryTimes(1)
                .setConfiguration("INTERCEPTOR", getInterceptors())
                .setTimeOut(30)
                .setWebViewInterceptor(getX5WebViewInterceptor())
                .configure();

    }

    private void initDomain() {
        HostNetConfig.setAppHostName(getHostName());
    }

    /*
     * 2.初始化其他配置信息
     *
     */
    protected abstract void initExtraComponents();

    /*
     * 2.初始化应用日志包名
     *
     */
    public abstract String getAppName();

    /*
     * 3.初始化应用日志包名
     *
     */
    public abstract String getAppFlag();

    /*
     * 4.初始化拦截器
     *
     */
    protected abstract ArrayList<Interceptor> getInterceptors();

    /*
     * 5.初始化与h5交互的JSCallBack实现类
     *
     */
    public abstract JSCallBack getJSCallBack();

    /*
     * 7.初始化公共请求参数
     *
     */
    public abstract Map<String, String> getCommonParams();


    /*
     * 7.初始化域名
     *
     */
    public abstract String getHostName();

    /*
     * x5WebViewInterceptor
     *
     */
    public abstract IX5WebViewInterceptor getX5WebViewInterceptor();

    protected void initCrash() {
        DLCrash.getInstance().init(this);
    }
    /**
     * Runs after the API cache and activity manager are set up, and before UI parameters and
     * ConfigManager.
     */
    protected abstract void initPlugins();


    protected void initApiCache() {
        ApiCache.init(this);
    }

    protected void initActivityManager() {
        // getInstance is called only to create the singleton at start-up; its result is not used.
        DLActivityManager.getInstance();
    }

    protected void initUiParams() {
        UiUtil.initUiParams(this);
    }
}
