/*
 * Gathers settings and listener callbacks for a RequestClient through chained setters, each
 * returning this, and passes them to the client's constructor in build(). Setters can be called in
 * any order and repeated; the last value wins, except params, which accumulate. Only download uses
 * name, dir and extension, only upload uses file, and raw switches post and put to a JSON body.
 */
package com.obdera.net.http.usual;

import com.obdera.net.http.callback.IError;
import com.obdera.net.http.callback.IFailure;
import com.obdera.net.http.callback.IRequest;
import com.obdera.net.http.callback.ISuccess;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestClientBuilder {

    protected String name = null;
    /**
     * Every client built from this builder shares this one map, so params added after build(), or
     * by reusing the builder, also reach clients built earlier.
     */
    protected WeakHashMap<String, Object> params = new WeakHashMap<>();
    protected File file = null;
    protected String url = null;
    protected String baseUrl = null;
    protected String extension = null;
    protected String downloadDir = null;
    protected IError errorCallback = null;
    protected ISuccess successCallback = null;
    protected IFailure failureCallback = null;

    protected RequestBody requestBody = null;
    protected IRequest requestCallback = null;

    public RequestClientBuilder() {
        params.clear();
    }

    public RequestClientBuilder baseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public RequestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestClientBuilder params(WeakHashMap<String, Object> params) {
        // Merges into the existing map, overwriting equal keys; a null argument makes putAll
        // throw.
        this.params.putAll(params);
        return this;
    }

    public RequestClientBuilder params(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public RequestClientBuilder file(File file) {
        this.file = file;
        return this;
    }

    public RequestClientBuilder file(String file) {
        // The path is wrapped as given, with no check that the file exists.
        this.file = new File(file);
        return this;
    }

    public RequestClientBuilder name(String name) {
        // Passed on to DownloadHandler together with dir and extension.
        this.name = name;
        return this;
    }

    public RequestClientBuilder dir(String dir) {
        this.downloadDir = dir;
        return this;
    }

    // 下载的时候使用
    public RequestClientBuilder extension(String extension) {
        this.extension = extension;
        return this;
    }

    public RequestClientBuilder raw(String raw) {
        // Stores the string as a UTF-8 JSON body; once set, post() and put() send it and throw if
        // any params were added.
        this.requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }

    public RequestClientBuilder onRequest(IRequest callback) {
        // This listener receives onRequestStart before each call and onRequestEnd when
        // RequestCallbacks finishes.
        this.requestCallback = callback;
        return this;
    }

    public RequestClientBuilder success(ISuccess callback) {
        this.successCallback = callback;
        return this;
    }

    public RequestClientBuilder failure(IFailure failure) {
        this.failureCallback = failure;
        return this;
    }

    public RequestClientBuilder error(IError error) {
        this.errorCallback = error;
        return this;
    }

    public RequestClient build() {
        // Order must match the RequestClient constructor, which takes error before baseUrl and
        // requestCallback before success; swapping two String arguments, such as extension and
        // downloadDir, would still compile and silently mix up the values.
        return new RequestClient(
                url
                , file
                , name
                , errorCallback
                , baseUrl
                , extension
                , requestCallback
                , successCallback
                , failureCallback
                , requestBody
                , downloadDir
                , params
        );
    }

}
