/*
 * Turns a set of request settings into RxJava Observables backed by a Retrofit service. Each
 * public verb method picks a mode string, and the private request method maps it to one
 * RxRequestService call on a service obtained for the base URL. Retrofit's RxJava adapter returns
 * cold Observables, so the HTTP request runs only when a caller subscribes. The params map is the
 * builder's own instance, and post or put with a raw body empties it before sending.
 */
package com.obdera.net.http.rx;

import com.obdera.net.http.RequestServiceCreator;

import io.reactivex.Observable;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class RequestObserveClient {

    private final String mUrl;
    private final File mFile;
    /**
     * The same map instance the builder filled, not a copy, so clearing it here also empties the
     * builder's map.
     */
    private final WeakHashMap<String, Object> PARAMS;
    private final String mBaseUrl;
    private final RequestBody mRequestBody;

    public RequestObserveClient(String url,
                          File file,
                          String baseUrl,
                          RequestBody requestBody,
                          WeakHashMap<String, Object> params) {
        this.mUrl = url;
        this.mFile = file;
        this.PARAMS = params;
        this.mBaseUrl = baseUrl;
        this.mRequestBody = requestBody;
    }

    public static RxRequestClientBuilder builder() {
        return new RxRequestClientBuilder();
    }

    // RxJava请求网络
    private Observable request(String method) {
        // The service is obtained through the overridable createRxService on every call, not
        // cached in a field.
        final RxRequestService service = createRxService(mBaseUrl);
        Observable<String> observable = null;
        // Mode strings must match the labels exactly; any other value, such as lowercase "get",
        // leaves observable null, and that null is returned to the caller.
        switch (method) {
            case "GET":
                observable = service.get(mUrl, PARAMS);
                break;
            case "POST":
                observable = service.post(mUrl, PARAMS);
                break;
            case "PUT":
                observable = service.put(mUrl, PARAMS);
                break;
            case "PUT_RAW":
                // Raw modes send mRequestBody unchanged and ignore PARAMS.
                observable = service.putRaw(mUrl, mRequestBody);
                break;
            case "POST_RAW":
                observable = service.postRaw(mUrl, mRequestBody);
                break;
            case "DELETE":
                observable = service.delete(mUrl, PARAMS);
                break;
            case "UPLOAD":
                // The file goes out as a single multipart part named "file" with the file's own
                // name, e.g. /sdcard/a.png is sent with filename a.png; mFile must be set, since
                // getName is called on it.
                final RequestBody requestBody =
                        RequestBody.create(MediaType.parse(MultipartBody.FORM.toString())
                                , mFile);
                final MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", mFile.getName(), requestBody);
                observable = service.upload(mUrl, body);
            default:
                break;
        }
        return observable;
    }

    /**
     * Subclasses or tests can override this to supply another service; the default asks
     * RequestServiceCreator for one bound to the given base URL.
     */
    protected RxRequestService createRxService(String url) {
        return RequestServiceCreator.getRXRestService(url);
    }


    public Observable get() {
        return request("GET");
    }

    public Observable post() {
        // With no raw body the params are sent form-encoded; with one, the params are cleared and
        // the JSON body is posted instead, so params set next to raw() are dropped without notice.
        if (mRequestBody == null) {
            return request("POST");
        } else {
            if (!PARAMS.isEmpty()) {
                PARAMS.clear();
            }
            if (!PARAMS.isEmpty()) {
                throw new RuntimeException("params must be null!");
            }
            return request("POST_RAW");
        }
    }

    public Observable put() {
        // Same rule as post: params go form-encoded unless a raw body exists, in which case they
        // are cleared and the body is sent.
        if (mRequestBody == null) {
            return request("PUT");
        } else {
            if (!PARAMS.isEmpty()) {
                PARAMS.clear();
            }
            if (!PARAMS.isEmpty()) {
                throw new RuntimeException("params must be null!");
            }
            return request("PUT_RAW");
        }
    }

    public Observable delete() {
        return request("DELETE");
    }

    public Observable upload() {
        return request("UPLOAD");
    }

    /**
     * Unlike the other methods this returns a Retrofit Call rather than an Observable, so the
     * caller must execute or enqueue it itself.
     */
    public Call<Void> head(WeakHashMap<String, Object> headers) {
        return createRxService(mBaseUrl)
                .head(mUrl, headers, PARAMS);
    }

    /**
     * Returns the unread response body for the caller to stream to storage; PARAMS become query
     * parameters.
     */
    public final Observable<ResponseBody> download() {
        return createRxService(mBaseUrl)
                .download(mUrl, PARAMS);
    }

    /**
     * Same as the one-argument download but also sends the given map as request headers.
     */
    public final Observable<ResponseBody> download(WeakHashMap<String, Object> headers) {
        return createRxService(mBaseUrl)
                .download(mUrl, headers, PARAMS);
    }

}
