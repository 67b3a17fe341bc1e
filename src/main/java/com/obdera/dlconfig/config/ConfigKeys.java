/*
 * Keys under which Configurator stores values in its shared map. Only CONFIG_READY and RETRY_TIMES
 * receive defaults, when the Configurator is created.
 */
package com.obdera.dlconfig.config;

public interface ConfigKeys {

    String LOADER_DELAYED = "LOADER_DELAYED";
    String APPLICATION_CONTEXT = "APPLICATION_CONTEXT";
    String WE_CHAT_APP_ID = "WE_CHAT_APP_ID";
    String WE_CHAT_APP_SECRET = "WE_CHAT_APP_SECRET";
    String ACTIVITY = "ACTIVITY";
    String CONFIG_READY = "CONFIG_READY";
    String JAVASCRIPT_INTERFACE = "JAVASCRIPT_INTERFACE";
    String COMMON_PARAMS = "COMMON_PARAMS";
    String LOADING_TEXT = "LOADING_TEXT";
    String RETRY_TIMES = "RETRY_TIMES";
    String TIME_OUT_SECONDS = "TIME_OUT_SECONDS";
    String INTERCEPTOR = "INTERCEPTOR";
    /**
     * The value uses a hyphen, unlike the constant's name.
     */
    String USER_AGENT = "USER-AGENT";
    String JS_CALL_BACK = "JS_CALL_BACK";
    String X5WEBVIEW_INTERCEPTOR = "X5WEBVIEW_INTERCEPTOR";
    String APP_NAME = "APP_NAME";
    String APP_FLAG = "APP_FLAG";

    /**
     * The value does not follow the upper-case pattern of the other keys, so lookups should use
     * the constant.
     */
    String APP_PAGE="AppPage";

}
