/*
 * Collects url, base url, params, file and raw JSON body through chained setters, each returning
 * this, and passes them to a new RequestObserveClient in build().
 */
package com.obdera.net.http.rx;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RxRequestClientBuilder {

    /**
     * Handed to the client by reference in build(), so entries added afterwards reach already
     * built clients, and a client's raw post or put clears this map too.
     */
    protected final WeakHashMap<String, Object> params = new WeakHashMap<String, Object>();
    protected File file = null;
    protected String url = null;
    protected String baseUrl = null;

    protected WeakReference<Activity> activityRef = null;
    protected WeakReference<View> viewRef = null;

    protected RequestBody requestBody = null;

    public RxRequestClientBuilder() {
        params.clear();
    }

    public RxRequestClientBuilder baseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public RxRequestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RxRequestClientBuilder params(WeakHashMap<String, Object> params) {
        // Merges into the existing map, overwriting equal keys; a null argument makes putAll
        // throw.
        this.params.putAll(params);
        return this;
    }

    public RxRequestClientBuilder params(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public RxRequestClientBuilder file(File file) {
        this.file = file;
        return this;
    }

    public RxRequestClientBuilder file(String file) {
        this.file = new File(file);
        return this;
    }

    public RxRequestClientBuilder raw(String raw) {
        // Stores the string as a UTF-8 JSON body; once set, the client's post() and put() switch
        // to their raw variants.
        this.requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }



    public RequestObserveClient build() {
        return new RequestObserveClient(url, file, baseUrl, requestBody, params);
    }


}
