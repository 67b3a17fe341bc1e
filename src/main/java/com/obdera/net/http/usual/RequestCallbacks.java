/*
 * Routes the outcome of an enqueued Retrofit String call to optional listeners: a successful body
 * goes to ISuccess, other HTTP statuses go to IError with code and message, and transport failures
 * go to IFailure. Both onResponse and onFailure then call IRequest.onRequestEnd, pairing the
 * onRequestStart that RequestClient fires before enqueueing. Any listener may be null and is then
 * skipped.
 */
package com.obdera.net.http.usual;

import com.obdera.dlconfig.util.log.Logger;
import com.obdera.net.http.callback.IError;
import com.obdera.net.http.callback.IFailure;
import com.obdera.net.http.callback.IRequest;
import com.obdera.net.http.callback.ISuccess;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RequestCallbacks implements Callback<String> {
    private final IRequest mIRequest;
    private final ISuccess mISuccess;
    private final IFailure mIFailure;
    private final IError mIError;

    public RequestCallbacks(IRequest request,
                            ISuccess success,
                            IFailure failure,
                            IError error) {
        mIRequest = request;
        mISuccess = success;
        mIFailure = failure;
        mIError = error;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // isSuccessful means a status from 200 to 299; a 404, for example, takes the else branch
        // and reports 404 with its reason phrase.
        if (response.isSuccessful()) {
            if (call.isExecuted()) {
                if (mISuccess != null) {
                    // Exceptions thrown by the listener are logged and swallowed, so onRequestEnd
                    // still runs afterwards.
                    try {
                        mISuccess.onSuccess(response.body());
                    }catch (Exception e){
                        setLog(e);
                    }
                }
            }
        } else {
            if (mIError != null) {
                try {
                    mIError.onError(response.code(), response.message());
                }catch (Exception e){
                    setLog(e);
                }
            }
        }
        if (mIRequest != null) {
            mIRequest.onRequestEnd();
        }
        onRequestFinish();
    }

    private void onRequestFinish() {
    }

    private void setLog(Exception e){
        Logger.e(RequestCallbacks.class.getSimpleName(), "e: " + e.toString());
    }

    /**
     * Covers network or conversion failures, where there is no HTTP code to report. This path also
     * calls onRequestEnd.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The Throwable is not passed on; the listener only learns that a failure happened.
        if (mIFailure != null) {
            mIFailure.onFailure();
        }
        if (mIRequest != null) {
            mIRequest.onRequestEnd();
        }
        onRequestFinish();
    }
}
