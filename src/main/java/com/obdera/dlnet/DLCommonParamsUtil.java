/*
 * Adds shared request parameters from the "COMMON_PARAMS" configuration value to outgoing OkHttp
 * requests, together with authorization and User-Agent headers. GET requests get the parameters as
 * query-string entries. POST requests with a form body get them as extra form fields, and other
 * POST bodies get only the headers. When the configuration value is null or not a Map, the request
 * is returned unchanged.
 */
package com.obdera.dlnet;

import android.net.Uri;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.PhoneUtil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class DLCommonParamsUtil {

    /**
     * Both header values are read once, when the class is initialized, and then reused for every
     * request.
     */
    private static String mUserAgent = PhoneUtil.getUserAgent();
    private static String mAuthorization = PhoneUtil.getAuthorization();

    public static Request getRequestUrl(Request hRequest) {
        Request request = hRequest;
        String oldUrl = request.url().toString();
        Object commonParams = ConfigManager.getConfiguration("COMMON_PARAMS");
        if (commonParams != null && commonParams instanceof Map && oldUrl != null) {
            @SuppressWarnings("unchecked")
            Map<String, String> stringMap = (Map<String, String>) commonParams;
            // appendQueryParameter adds entries and never replaces them, so a key already in the
            // URL appears twice: ?a=1 plus entry a=2 gives ?a=1&a=2.
            Uri.Builder builder = Uri.parse(oldUrl).buildUpon();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            String newUrl = builder.toString();
            // addHeader appends rather than replaces, so a request that already has an
            // authorization header ends up with two.
            request = request.newBuilder().addHeader("authorization", mAuthorization)
                    .addHeader("User-Agent", mUserAgent)
                    .url(newUrl).build();
        }
        return request;
    }

    public static Request postAddCommonParams(Request hRequest) {
        Request request = hRequest;
        Object commonParams = ConfigManager.getConfiguration("COMMON_PARAMS");
        if (commonParams != null && commonParams instanceof Map) {
            if (request.body() instanceof FormBody) {
                FormBody.Builder builder = new FormBody.Builder();
                FormBody body = (FormBody) request.body();
                // Existing fields are copied with addEncoded so their encoded text is not encoded
                // again; the common parameters added below go through add, which encodes them.
                for (int i = 0; i < body.size(); i++) {
                    builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                }
                Map<?, ?> stringMap = (Map<?, ?>) commonParams;
                // With an empty map the incoming form request is returned without the extra
                // headers, while the non-form branch always adds them.
                if (stringMap.size() > 0) {
                    for (Map.Entry<?, ?> entry : stringMap.entrySet()) {
                        // toString is called on both key and value, so a null key or value throws
                        // NullPointerException.
                        builder.add(entry.getKey().toString(), entry.getValue().toString());
                    }
                    RequestBody requestBody = builder.build();
                    request = request.newBuilder().addHeader("authorization", mAuthorization)
                            .addHeader("User-Agent", mUserAgent)
                            .post(requestBody).build();
                }
            } else {
                request = request.newBuilder().addHeader("authorization", mAuthorization)
                        .addHeader("User-Agent", mUserAgent).build();
            }
        }
        return request;
    }
}
