/*
 * Hands out Retrofit proxies for the two request interfaces, both built from one cached Retrofit
 * per base URL. getRetrofit creates and stores a Retrofit under a lock the first time it sees a
 * base URL. Every Retrofit is wired to a single shared OkHttpClient, built lazily from
 * ConfigManager.
 */
package com.obdera.net.http;

import com.obdera.dlconfig.config.ConfigKeys;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.net.http.rx.RxRequestService;
import com.obdera.net.http.usual.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates the Retrofit services. One OkHttpClient carries every interceptor registered under
 * ConfigKeys.INTERCEPTOR and the ConfigKeys.TIME_OUT_SECONDS time-out; one Retrofit is kept per
 * base URL.
 */
public final class RequestServiceCreator {

    /**
     * Keyed by the exact base URL string, so URLs that differ only in form get separate Retrofits.
     */
    private static final HashMap<String, Retrofit> RETROFITS = new HashMap<>();
    private static OkHttpClient sOkHttpClient;

    private RequestServiceCreator() {
    }

    public static RequestService getRestService(String baseUrl) {
        return getRetrofit(baseUrl).create(RequestService.class);
    }

    public static RxRequestService getRXRestService(String baseUrl) {
        return getRetrofit(baseUrl).create(RxRequestService.class);
    }

    /**
     * synchronized also covers getOkHttpClient, whose only caller is here, so the client is built
     * once.
     */
    private static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            // Retrofit throws IllegalArgumentException for a base URL whose path does not end in
            // "/".
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Built on first use, so ConfigManager must be configured before the first request.
     */
    private static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            // One value sets all three time-outs; for example, 15 gives connect, read and write
            // limits of 15 seconds each.
            int timeOut = ConfigManager.getConfiguration(ConfigKeys.TIME_OUT_SECONDS);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS);
            ArrayList<Interceptor> interceptors = ConfigManager.getConfiguration(ConfigKeys.INTERCEPTOR);
            // Interceptors are added in list order; a null list makes this loop throw
            // NullPointerException.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            sOkHttpClient = builder.build();
        }
        return sOkHttpClient;
    }
}
