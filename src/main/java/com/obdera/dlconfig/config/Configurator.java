/*
 * Holds app-wide settings in one static map, reached through a lazily created singleton. Fluent
 * with and set methods each store one value and return the instance for chaining. configure marks
 * setup as finished through CONFIG_READY. Reads go through getConfiguration, which casts to the
 * caller's type and returns null for absent keys.
 */
package com.obdera.dlconfig.config;

import android.app.Activity;
import android.text.TextUtils;

import com.obdera.dlconfig.config.configinterface.IX5WebViewInterceptor;
import com.obdera.dlconfig.config.configinterface.JSCallBack;

import java.util.HashMap;
import java.util.Map;

public final class Configurator {
    /**
     * Static, so every caller reads and writes the same map, and any setter overwrites the earlier
     * value for its key.
     */
    private static final HashMap<Object, Object> DL_CONFIGS = new HashMap<>();
    private static final int RETRY_DEFAULT_NUM = 3;

    /**
     * Runs once, from getInstance, seeding CONFIG_READY as false and a default of 3 retries.
     */
    private Configurator() {
        DL_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        DL_CONFIGS.put(ConfigKeys.RETRY_TIMES, RETRY_DEFAULT_NUM);
    }

    private static volatile Configurator mConfigurator;

    /**
     * Double-checked locking on a volatile field: the lock is taken only while the instance is
     * unset. The local copy avoids reading the volatile field again.
     */
    static Configurator getInstance() {
        Configurator res = mConfigurator;
        if (res == null) {
            synchronized (Configurator.class) {
                res = mConfigurator;
                if (res == null) {
                    res = new Configurator();
                    mConfigurator = res;
                }
            }
        }
        return res;
    }

    /**
     * Package-private raw access, used by ConfigManager.init to write the application context
     * directly.
     */
    final HashMap<Object, Object> getConfigs() {
        return DL_CONFIGS;
    }

    /**
     * Sets the flag read by checkConfiguration; until this is called the flag stays false.
     */
    public final void configure() {
        DL_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
    }


    /**
     * Generic setter for keys without a dedicated method; it accepts any key, including null.
     */
    public Configurator setConfiguration(Object key, Object value) {
        DL_CONFIGS.put(key, value);
        return this;
    }

    public final Configurator withLoaderDelayed(long delayed) {
        DL_CONFIGS.put(ConfigKeys.LOADER_DELAYED, delayed);
        return this;
    }

    public final Configurator withWeChatAppId(String appId) {
        DL_CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, appId);
        return this;
    }

    public final Configurator withWeChatAppSecret(String appSecret) {
        DL_CONFIGS.put(ConfigKeys.WE_CHAT_APP_SECRET, appSecret);
        return this;
    }

    public final Configurator withActivity(Activity activity) {
        DL_CONFIGS.put(ConfigKeys.ACTIVITY, activity);
        return this;
    }


    public Configurator withJavascriptInterface(String value) {
        DL_CONFIGS.put(ConfigKeys.JAVASCRIPT_INTERFACE, value);
        return this;
    }

    public Configurator setCommonParams(Map<String, String> value) {
        DL_CONFIGS.put(ConfigKeys.COMMON_PARAMS, value);
        return this;
    }

    public Configurator setLoadingText(String value) {
        DL_CONFIGS.put(ConfigKeys.LOADING_TEXT, value);
        return this;
    }

    /**
     * Replaces the default of 3 seeded by the constructor.
     */
    public Configurator setRetryTimes(int value) {
        DL_CONFIGS.put(ConfigKeys.RETRY_TIMES, value);
        return this;
    }

    public Configurator setTimeOut(int seconds) {
        DL_CONFIGS.put(ConfigKeys.TIME_OUT_SECONDS, seconds);
        return this;
    }

    private void checkConfiguration() {
        final boolean isReady = (boolean) DL_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady) {
            throw new RuntimeException("Configuration is not ready,call configure");
        }
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        return (T) DL_CONFIGS.get(key);
    }

    public final Configurator setJsCallBack(JSCallBack jsCallBack) {
        DL_CONFIGS.put(ConfigKeys.JS_CALL_BACK, jsCallBack);
        return this;
    }

    public final Configurator setWebViewInterceptor(IX5WebViewInterceptor iX5WebViewInterceptor) {
        DL_CONFIGS.put(ConfigKeys.X5WEBVIEW_INTERCEPTOR, iX5WebViewInterceptor);
        return this;
    }


    /**
     * 设置应用名称
     */
    public Configurator setAppName(String appName) {
        // Null or empty input throws before anything is stored, so the map keeps its old value and
        // the call chain stops.
        if (TextUtils.isEmpty(appName)) {
            throw new NullPointerException("app名称不可为空,请在项目Application中setAppName（）方法配置app名称");
        } else {
            DL_CONFIGS.put(ConfigKeys.APP_NAME, appName);
        }
        return this;
    }

    /**
     * 应用名称标识位
     */
    public Configurator setAppFlag(String appFlag) {
        // Same rule as setAppName: null or empty throws and nothing is stored.
        if (TextUtils.isEmpty(appFlag)) {
            throw new NullPointerException("appFlag不可为空,请在项目Application中setAppFlag（）方法配置应用类别");
        } else {
            DL_CONFIGS.put(ConfigKeys.APP_FLAG, appFlag);
        }
        return this;
    }




}
