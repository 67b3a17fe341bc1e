/*
 * Declares Retrofit calls that each take a full address through @Url and return an unexecuted
 * Call. Parameters travel as a query string (get, delete, download), as form fields (post, put),
 * as a raw body, or as a single multipart part. Results come back as String, except download,
 * which yields the raw ResponseBody.
 */
package com.obdera.net.http.usual;

import java.util.WeakHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Callback-style counterpart of RxRequestService: the same requests, returned as Call.
 */
public interface RequestService {

    // GET请求
    @GET
    Call<String> get(@Url String url,
                     @QueryMap WeakHashMap<String, Object> params);

    // DELETE请求
    @DELETE
    Call<String> delete(@Url String url,
                        @QueryMap WeakHashMap<String, Object> params);

    // POST请求
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url,
                      @FieldMap WeakHashMap<String, Object> params);

    @POST
    Call<String> postRaw(@Url String url,
                         @Body RequestBody body);

    // PUT请求
    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String url,
                     @FieldMap WeakHashMap<String, Object> params);

    /**
     * Same as postRaw, but sent with PUT.
     */
    @PUT
    Call<String> putRaw(@Url String url, @Body RequestBody body);

    /**
     * The body is streamed, so the caller must read and close it.
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url,
                                @QueryMap WeakHashMap<String, Object> params);

    @Multipart
    @POST
    Call<String> upload(@Url String url,
                        @Part MultipartBody.Part file);
}
