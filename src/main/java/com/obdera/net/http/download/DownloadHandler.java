/*
 * Runs one file download: the constructor only stores its settings, and handleDownload queues the
 * request on the cached download service for the base URL. A 2xx response is streamed to disk on a
 * new thread, and then success or failure is posted back to the main thread. A non-2xx response
 * goes to IError and a transport failure to IFailure. onRequestStart comes before the request is
 * queued, and every path calls onRequestEnd after its outcome callback.
 */
package com.obdera.net.http.download;

import android.os.Handler;
import android.os.Looper;

import com.obdera.net.http.RequestServiceCreator;
import com.obdera.net.http.callback.IError;
import com.obdera.net.http.callback.IFailure;
import com.obdera.net.http.callback.IRequest;
import com.obdera.net.http.callback.ISuccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.WeakHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads url into dir and reports the saved file's path to ISuccess. The file is named name,
 * or the current time in milliseconds plus "." + extension when no name is given. Any callback
 * may be null and is then skipped.
 */
public final class DownloadHandler {

    private final String mUrl;
    private final WeakHashMap<String, Object> PARAMS;
    private final IRequest mIRequest;
    private final String mDownloadDir;
    private final String mExtension;
    private final String mName;
    private final ISuccess mISuccess;
    private final IFailure mIFailure;
    private final IError mIError;
    private final String mBaseUrl;

    public DownloadHandler(String url,
                           WeakHashMap<String, Object> params,
                           IRequest request,
                           String downloadDir,
                           String extension,
                           String name,
                           ISuccess success,
                           IFailure failure,
                           IError error,
                           String baseUrl) {
        this.mUrl = url;
        this.PARAMS = params;
        this.mIRequest = request;
        this.mDownloadDir = downloadDir;
        this.mExtension = extension;
        this.mName = name;
        this.mISuccess = success;
        this.mIFailure = failure;
        this.mIError = error;
        this.mBaseUrl = baseUrl;
    }

    /**
     * The body is written to disk on a worker thread; the callbacks run on the main thread.
     */
    public final void handleDownload() {
        // Runs on the caller's thread, before the request is queued.
        if (mIRequest != null) {
            mIRequest.onRequestStart();
        }
        RequestServiceCreator.getRestService(mBaseUrl).download(mUrl, PARAMS)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Retrofit on Android delivers this callback on the main thread, and the
                        // streamed body must not be read there, so a new thread reads it.
                        if (response.isSuccessful()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveFile(response.body());
                                }
                            }).start();
                        } else {
                            // On a non-2xx response the body is not saved; the status code and
                            // reason phrase go to IError.
                            if (mIError != null) {
                                mIError.onError(response.code(), response.message());
                            }
                            if (mIRequest != null) {
                                mIRequest.onRequestEnd();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (mIFailure != null) {
                            mIFailure.onFailure();
                        }
                        if (mIRequest != null) {
                            mIRequest.onRequestEnd();
                        }
                    }
                });
    }

    private void saveFile(ResponseBody body) {
        // Without a name, the file is named from the clock; for example, extension "apk" at
        // 1700000000000 ms gives "1700000000000.apk".
        String fileName = mName != null ? mName : System.currentTimeMillis() + "." + mExtension;
        final File file = new File(mDownloadDir, fileName);
        boolean saved;
        // Creates the download directory and any missing parents; an existing directory is left as
        // it is.
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams, and closing the body stream releases the
        // response, whether the copy succeeds or throws IOException.
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        // A final copy is needed because saved is assigned twice, and the Runnable below can only
        // capture final or effectively final locals.
        final boolean success = saved;
        // Posts to the main looper, so these callbacks run on the same thread as the non-2xx and
        // failure callbacks.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    if (mISuccess != null) {
                        mISuccess.onSuccess(file.getPath());
                    }
                } else if (mIFailure != null) {
                    mIFailure.onFailure();
                }
                if (mIRequest != null) {
                    mIRequest.onRequestEnd();
                }
            }
        });
    }
}
