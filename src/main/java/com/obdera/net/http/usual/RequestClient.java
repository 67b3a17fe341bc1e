/*
 * Runs one callback-style HTTP request configured by RequestClientBuilder. Each verb method picks
 * a mode string; the private request method fires onRequestStart, maps the mode to a
 * RequestService call for the base URL, enqueues it with a RequestCallbacks that delivers the
 * result asynchronously, and returns a DLCall for cancelling. post and put switch to a raw JSON
 * body when one was set and then reject non-empty params. download passes its settings to
 * DownloadHandler instead of going through request.
 */
package com.obdera.net.http.usual;

import com.obdera.net.http.RequestServiceCreator;
import com.obdera.net.http.callback.IError;
import com.obdera.net.http.callback.IFailure;
import com.obdera.net.http.callback.IRequest;
import com.obdera.net.http.callback.ISuccess;
import com.obdera.net.http.download.DownloadHandler;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class RequestClient {

    private final String mUrl;
    private final File mFile;
    private final String mName;
    /**
     * The builder's own map, shared rather than copied.
     */
    private final WeakHashMap<String, Object> PARAMS;
    private final IError mIError;
    private final String mBaseUrl;
    private final String mExtension;
    private final String mDownLoadDir;
    private final IFailure mIFailure;
    private final ISuccess mISuccess;
    private final IRequest mIRequest;
    private final RequestBody mRequestBody;


    public RequestClient(String url,
                         File file,
                         String name,
                         IError error,
                         String baseUrl,
                         String extension,
                         IRequest request,
                         ISuccess success,
                         IFailure failure,
                         RequestBody requestBody,
                         String downLoadDir,
                         WeakHashMap<String, Object> params
    ) {
        this.mUrl = url;
        this.mFile = file;
        this.mName = name;
        this.PARAMS = params;
        this.mIError = error;
        this.mBaseUrl = baseUrl;
        this.mIRequest = request;
        this.mISuccess = success;
        this.mIFailure = failure;
        this.mRequestBody = requestBody;
        this.mExtension = extension;
        this.mDownLoadDir = downLoadDir;
    }

    public static RequestClientBuilder builder() {
        return new RequestClientBuilder();
    }

    private DLCall request(String method) {
        final RequestService service = RequestServiceCreator.getRestService(mBaseUrl);
        Call<String> call = null;
        // Start is signalled before the call is created; if the mode matches no case, call stays
        // null, nothing is enqueued and onRequestEnd never follows.
        if (mIRequest != null) {
            mIRequest.onRequestStart();
        }
        switch (method) {
            case "GET":
                call = service.get(mUrl, PARAMS);
                break;
            case "POST":
                call = service.post(mUrl, PARAMS);
                break;
            case "PUT":
                call = service.put(mUrl, PARAMS);
                break;
            case "PUT_RAW":
                call = service.putRaw(mUrl, mRequestBody);
                break;
            case "POST_RAW":
                call = service.postRaw(mUrl, mRequestBody);
                break;
            case "DELETE":
                call = service.delete(mUrl, PARAMS);
                break;
            case "UPLOAD":
                // The file is sent as a single multipart part named "file" with the file's own
                // name; mFile must be set, since getName is called on it.
                final RequestBody requestBody =
                        RequestBody.create(MediaType.parse(MultipartBody.FORM.toString())
                                , mFile);
                final MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", mFile.getName(), requestBody);
                call = service.upload(mUrl, body);
            default:
                break;
        }
        if (call != null) {
            // enqueue runs the request asynchronously; the outcome arrives later through
            // RequestCallbacks, not as this method's return value.
            call.enqueue(getRequestCallback());
        }
        // A null call still yields a DLCall, whose cancel then does nothing.
        return new DLCall(call);
    }

    private Callback<String> getRequestCallback() {
        // A new callback per request, carrying this client's four listeners.
        return new RequestCallbacks(
                mIRequest,
                mISuccess,
                mIFailure,
                mIError);
    }

    public DLCall get() {
        return request("GET");
    }

    public final DLCall post() {
        // With a raw body, any params make this throw before request runs, so onRequestStart is
        // not fired; e.g. raw("{}") plus params("a", 1) fails here.
        if (mRequestBody == null) {
            return request("POST");
        } else {
            if (!PARAMS.isEmpty()) {
                throw new RuntimeException("params must be null!");
            }
            return request("POST_RAW");
        }
    }

    public final DLCall put() {
        // Same rule as post: params without a body go form-encoded, a body with any params throws.
        if (mRequestBody == null) {
            return request("PUT");
        } else {
            if (!PARAMS.isEmpty()) {
                throw new RuntimeException("params must be null!");
            }
            return request("PUT_RAW");
        }
    }

    public final DLCall delete() {
        return request("DELETE");
    }

    public final DLCall upload() {
        return request("UPLOAD");
    }

    public final void download() {
        // Passes every setting except file and raw body to DownloadHandler, whose handleDownload
        // starts the work; nothing is returned to cancel it.
        new DownloadHandler(mUrl
                , PARAMS
                , mIRequest
                , mDownLoadDir
                , mExtension
                , mName
                , mISuccess
                , mIFailure
                , mIError, mBaseUrl)
                .handleDownload();
    }
}
