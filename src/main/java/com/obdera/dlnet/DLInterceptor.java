/*
 * An OkHttp interceptor, kept as one lazily created instance, that adds common parameters to each
 * request, logs the request and its response, and reacts to some failures. intercept first runs
 * DisposeLog. DisposeLog decorates the request through DLCommonParamsUtil, proceeds, buffers small
 * text responses so the body can be both read and passed on, and may record the exchange for HTTP
 * capture. The buffered body then picks the follow-up. A 401 with code 101 starts a token refresh,
 * and a doorman URL with errorCode -6 or -13 refetches the public key or server time. Otherwise,
 * responses with a status above 299 are retried against a proxy IP, up to maxRetry times.
 */
package com.obdera.dlnet;

import android.text.TextUtils;

import com.obdera.accmobile.httpcapture.manager.HttpCaptureData;
import com.obdera.accmobile.httpcapture.util.HttpCaptureSPUtil;
import com.obdera.accmobile.httpcapture.util.JsonUtil;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlnet.doorman.GetPublicKeyApi;
import com.obdera.dlnet.doorman.GetServiceTimeApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class DLInterceptor implements Interceptor {
    /**
     * These errorCode values are only checked when the URL contains "doorman"; the HTTP 401 value
     * below is also excluded from proxy retries.
     */
    private static final int DOORMAN_CODE_SERVICETIME_DISABLE = -13;
    private static final int HTTP_CODE_TOKEN_DISABLE = 401;
    private static final int DOORMAN_CODE_PUBLICKEY_DISABLE = -6;
    private static final int TOKEN_DISABLE_CODE = 101;
    /**
     * Status codes strictly above this, so 300 and up, count as failures for the proxy retry loop.
     */
    private static final int HTTP_CODE_START = 299;
    private static final int RETRY_DEFAULT_NUM = 3;
    private static final String HEADER_KEY_HOST = "host";
    private static final String RESPONSE_KEY_CODE = "code";
    private static final String TAG = "DLInterceptor";
    private static final String LOG_TAG = "DL";
    private final static String PROXY_IP_MAIN = "203.0.113.10";
    private final static String PROXY_IP_OTHER = "203.0.113.20";
    private JsonParser jsonParser;

    /**
     * Read once in the constructor: an Integer under "RETRY_TIMES" is used, and null or any other
     * type falls back to 3. Because the instance is a singleton, a value set after the first
     * getInstance call has no effect.
     */
    private int maxRetry;
    private int retryNum = 0;
    private DLInterceptor() {
        Object retryTime = ConfigManager.getConfiguration("RETRY_TIMES");
        jsonParser = new JsonParser();
        if (retryTime != null && retryTime instanceof Integer) {
            maxRetry = (int) retryTime;
        } else {
            maxRetry = RETRY_DEFAULT_NUM;
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and exactly once, guarded by the JVM's class initialization lock.
     */
    private static final class DLInterceptorHolder {
        private static final DLInterceptor DL_INTERCEPTOR = new DLInterceptor();
    }

    public static DLInterceptor getInstance() {
        return DLInterceptorHolder.DL_INTERCEPTOR;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Headers are logged before common parameters are added, so this shows only the headers
        // the caller set.
        Logger.d(TAG, "printHeaders step1:");
        printHeaders(request.headers());
        if (request != null) {
            DisposeLog disposeLog = new DisposeLog(chain, request);
            disposeLog.proceedWithLogging();

            Request newRequest = disposeLog.getRequest();
            Response response = disposeLog.getResponse();
            String strBody = disposeLog.getStrBody();

            // The checks run in order: token refresh, then doorman refresh, then proxy retry. When
            // either refresh starts, the failing response is returned to the caller as it is,
            // without being retried.
            if (disposeResponseCode(response, strBody)) {
                return response;
            }

            if (disposeDoorManResponse(newRequest, response, strBody)) {
                return response;
            }
            // Responses with a status of 299 or less, or 401, leave disposeHost unchanged.
            return disposeHost(chain, newRequest, response);
        } else {
            return chain.proceed(chain.request());
        }
    }

    private void printHeaders(Headers headers) {
        if (headers == null || headers.size() == 0) {
            Logger.d(TAG, "printHeaders: headers empty");
        } else {
            for (int i = 0; i < headers.size(); i++) {
                Logger.d(TAG, "name:" + headers.name(i) + " value:" + headers.value(i));
            }
        }
    }

    /**
     * Uses a local counter, so each call starts at zero. Example: with maxRetry 3 and a host
     * containing "gateway", a 503 leads to up to three more requests to PROXY_IP_MAIN. The loop
     * stops at the first response of 299 or below, or 401, or after the third retry, and returns
     * the last response.
     */
    private Response disposeHost(Chain chain, Request request, Response originResponse) throws IOException {
        Response response;
        response = originResponse;
        int retryNum = 0;
        while (response != null
                && response.code() > HTTP_CODE_START
                && response.code() != HTTP_CODE_TOKEN_DISABLE
                && retryNum < maxRetry) {
            // The host comes from the request passed in on every pass, so each retry is built from
            // that same URL and not from the previous retry's URL.
            String host = request.url().host();
            String proxyIP = getProxyIP(host);
            // getProxyIP returns an empty string only for an empty host, so every request with a
            // host gets a proxy IP.
            if (TextUtils.isEmpty(proxyIP)) {
                return response;
            } else {
                // The first occurrence of the host in the URL is replaced by the IP, while the
                // Host header keeps the name so the server can still tell which site is meant.
                Request newRequest = request.newBuilder()
                        .url(request.url().toString().replaceFirst(host, proxyIP))
                        .header(HEADER_KEY_HOST, host)
                        .build();
                // The previous response is closed before the next attempt so its body and
                // connection are released.
                response.close();
                response = chain.proceed(newRequest);
                retryNum++;
            }
        }
        retryNum = 0;
        return response;
    }

    /**
     * Returns true only after it has started a public-key or server-time refresh. optInt yields 0
     * when errorCode is missing, which matches neither code. A body that is not JSON is caught
     * below and gives false, so the flow goes on to the proxy retry.
     */
    private boolean disposeDoorManResponse(Request newRequest, Response response, String strBody) {
        if (response != null && !TextUtils.isEmpty(strBody)) {
            try {
                HttpUrl url = newRequest.url();
                if (url != null) {
                    String urlString = url.toString();
                    if (!TextUtils.isEmpty(urlString) && urlString.contains("doorman")) {
                        JSONObject jsonObject = new JSONObject(strBody);
                        int errorCode = jsonObject.optInt("errorCode");
                        if (DOORMAN_CODE_PUBLICKEY_DISABLE == errorCode) {
                            //重新获取公钥
                            GetPublicKeyApi api = new GetPublicKeyApi();
                            api.getPublicKey();
                            // Returning true makes intercept hand the failing response back at
                            // once; the request is not repeated with the refreshed data.
                            return true;
                        }
                        if (DOORMAN_CODE_SERVICETIME_DISABLE == errorCode) {
                            GetServiceTimeApi api = new GetServiceTimeApi();
                            api.getServiceTime();
                            return true;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A token refresh needs HTTP 401, a non-empty buffered body and a JSON field code equal to
     * 101; for example, status 401 with body {"code":101} calls UserTokenApi.requestToken. A 401
     * without that code falls through, and because 401 is excluded from proxy retries it is
     * returned unchanged.
     */
    private boolean disposeResponseCode(Response response, String strBody) {
        if (response != null && response.code() == HTTP_CODE_TOKEN_DISABLE &&
                !TextUtils.isEmpty(strBody)) {
            try {
                JSONObject jsonObject = new JSONObject(strBody);
                int code = jsonObject.optInt(RESPONSE_KEY_CODE);
                if (TOKEN_DISABLE_CODE == code) {
                    UserTokenApi userTokenApi = new UserTokenApi();
                    userTokenApi.requestToken();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Holds the state of one call. request is replaced by the decorated request. response and
     * strBody are set only by proceedWithLogging, so the getters return null before it runs.
     * strBody also stays null when the body was not buffered.
     */
    private class DisposeLog {
        private Interceptor.Chain chain;
        private Request request;
        private Response response;
        private String strBody;
        private long duration;

        DisposeLog(Interceptor.Chain chain, Request request) {
            this.chain = chain;
            this.request = request;
        }

        Request getRequest() {
            return request;
        }

        Response getResponse() {
            return response;
        }

        String getStrBody() {
            return strBody;
        }

        DisposeLog proceedWithLogging() throws IOException {
            // The method is upper-cased only for this switch; PUT, DELETE and other methods are
            // forwarded without common parameters or headers.
            String method = request.method().toUpperCase();
            switch (method) {
                case "GET":
                    request = DLCommonParamsUtil.getRequestUrl(request);
                    break;
                case "POST":
                    request = DLCommonParamsUtil.postAddCommonParams(request);
                    break;
                default:
                    break;
            }
            Logger.i(LOG_TAG, "\n");
            Logger.i(LOG_TAG, "----------Start----------------");
            Logger.i(LOG_TAG, "| " + request.toString());
            if ("POST".equals(method)) {
                StringBuilder sb = new StringBuilder();
                if (request.body() != null) {
                    RequestBody requestBody = request.body();
                    MediaType mediaType = requestBody.contentType();
                    if (request.body() instanceof FormBody) {
                        FormBody body = (FormBody) request.body();
                        for (int i = 0; i < body.size(); i++) {
                            sb.append(body.encodedName(i));
                            sb.append("=");
                            sb.append(body.encodedValue(i));
                            sb.append(",");
                        }
                        // drop the trailing comma
                        if (sb.length() > 0) {
                            // Removes the comma after the last field, so fields a and b log as
                            // a=1,b=2.
                            sb.delete(sb.length() - 1, sb.length());
                        }
                        Logger.i(LOG_TAG, "| RequestParams:{" + sb.toString() + "}");
                    } else if (isTextMediaType(mediaType)) {
                        // For non-form text bodies this logs RequestBody.toString, the object's
                        // description, not the body content.
                        Logger.i(LOG_TAG, "| RequestParams:{" + request.body().toString() + "}");
                    }
                }
            }

            // currentTimeMillis gives milliseconds, which matches the unit in the End log line and
            // the "ms" capture value.
            long startNs = System.currentTimeMillis();
            response = chain.proceed(request);
            duration = System.currentTimeMillis() - startNs;

            ResponseBody responseBody = response.body();
            MediaType mediaType = null;
            if (responseBody != null) {
                mediaType = responseBody.contentType();
            }
            Logger.i(TAG, "| Response Code:" + response.code() + " mediaType: " +
                    (mediaType != null ? mediaType.toString() : ""));

            // Only bodies whose type contains text or json and whose declared length is under
            // 1,048,576 bytes are read. contentLength returns -1 for an unknown length, which also
            // passes this check.
            if (responseBody != null &&
                    isTextMediaType(mediaType) &&
                    responseBody.contentLength() < 1024 * 1024) {
                // bytes() consumes the body, so the response is rebuilt below with a new body made
                // from the same bytes; otherwise later readers would find the body already used.
                // new String uses the platform default charset.
                byte[] bytes = responseBody.bytes();
                if (bytes.length > 0) {
                    strBody = new String(bytes);
                } else {
                    strBody = "";
                }
                Logger.i(TAG, "| Response:" + response.toString() + strBody);
                if (!TextUtils.isEmpty(strBody)) {
                    response = response.newBuilder()
                            .headers(response.headers())
                            .body(ResponseBody.create(mediaType, bytes))
                            .build();
                }else {
                    response = response.newBuilder()
                            .headers(response.headers())
                            .body(ResponseBody.create(mediaType, ""))
                            .build();
                }
            }
            Logger.i(LOG_TAG, "----------End:" + duration + "毫秒----------");
            // Capture failures are caught here, so recording never stops the response from being
            // returned.
            try {
                debugSp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /*
         * debug http抓包数据
         *
         */
        private void debugSp() throws IOException {
            // Runs only when capture is switched on. For a POST with a JSON body, the URL shown is
            // the body's resourcePath and the host is the real URL; JSON without resourcePath
            // shows an empty URL. Non-JSON POSTs and all other methods show the real URL, and
            // non-POST methods record a fixed placeholder as the request text.
            if (HttpCaptureSPUtil.getIsOpenCapture() && request != null) {
                String captureDate = DateUtil.getString(new Date(), "HH:mm:ss");

                //设置captureHost captureUrl captureResponseStr
                String captureHost = "";
                String captureResponseStr;
                String captureUrl;
                String captureRequestStr;
                boolean isPost = "POST".equals(request.method());
                if (isPost) {
                    captureRequestStr = requestBodyToString(request.body());
                    if (JsonUtil.isJson(captureRequestStr)) {
                        // If the parsed JSON is not an object, getAsJsonObject throws, and the
                        // catch around debugSp absorbs it.
                        JsonObject jsonObject = jsonParser.parse(captureRequestStr).getAsJsonObject();
                        if (jsonObject.get("resourcePath") != null) {
                            captureUrl = jsonObject.get("resourcePath").getAsString();
                            captureHost = request.url().toString();
                        } else {
                            captureUrl = "";
                        }
                    } else {
                        captureUrl = request.url().toString();
                    }
                } else {
                    captureUrl = request.url().toString();
                    captureRequestStr = "未配置params";
                }
                // strBody is null here when the response body was not buffered.
                captureResponseStr = strBody;

                HttpCaptureData.getSingleton()
                        .create()
                        .setCaptureStatus(String.valueOf(response.code()))
                        .setCaptureHost(captureHost)
                        .setCaptureDate(captureDate)
                        .setCaptureTime(duration + "ms")
                        .setCaptureUrl(captureUrl)
                        .setCaptureRequestStr(captureRequestStr)
                        .setCaptureResponseStr(captureResponseStr)
                        .add();
            }
        }
    }

    /**
     * Hosts containing any of the five listed substrings go to PROXY_IP_MAIN, and any other
     * non-empty host goes to PROXY_IP_OTHER. contains matches anywhere in the host, so
     * api.gateway.example.com matches "gateway".
     */
    private String getProxyIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        if (host.contains("alphaedu")
                || host.contains("betamed")
                || host.contains("gammabuild")
                || host.contains("gateway")
                || host.contains("deltaedu")) {
            return PROXY_IP_MAIN;
        } else {
            return PROXY_IP_OTHER;
        }
    }

    /**
     * Returns true if the body in interest.
     */
    private boolean isTextMediaType(MediaType contentType) {
        // True for a top-level type containing "text", such as text/html, or for any media type
        // string containing "json", such as application/json;charset=UTF-8.
        return contentType != null
                && (contentType.type().contains("text")
                || contentType.toString().contains("json"));
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a form body comes out as its
     * encoded text, such as a=1&b=2.
     */
    private String requestBodyToString(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }
}
