/*
 * Defines the request client for the gateway. It passes every setting unchanged to RequestClient,
 * and its static builder returns the builder that adds the gateway's encrypted envelope.
 */
package com.obdera.dlnet.doorman;

import com.obdera.net.http.callback.IError;
import com.obdera.net.http.callback.IFailure;
import com.obdera.net.http.callback.IRequest;
import com.obdera.net.http.callback.ISuccess;
import com.obdera.net.http.usual.RequestClient;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.RequestBody;

public class DLDoorManRequestClient extends RequestClient {

    public DLDoorManRequestClient(String url, File file, String mediaType, IError error, String domain,
                                  String resourcePath, IRequest request, ISuccess success,
                                  IFailure failure, RequestBody body,
                                  String contentType, WeakHashMap<String, Object> params) {
        // All request state is stored by RequestClient. This class adds only the builder() entry
        // point.
        super(url, file, mediaType, error, domain, resourcePath, request, success, failure, body, contentType, params);
    }

    /**
     * Each call returns a new builder, so each request gets its own freshly generated AES key.
     */
    public static DLDoorManRequestClientBuilder builder() {
        return new DLDoorManRequestClientBuilder();
    }
}
