/*
 * A request client whose get, post, put, delete and upload observables pass each string response
 * through one decoding step before subscribers see it. When decodeParamKeys were given, the
 * response JSON is parsed into a map. Each listed top-level key that is present has its value
 * replaced by DESRequstUtils.getRequestData, and the map is serialized back to JSON. With no keys,
 * the response passes through untouched. Instances come from DLRxRequestClientBuilder.
 */
package com.obdera.dlnet;

import com.obdera.dlconfig.dlutil.DESRequstUtils;
import com.obdera.dlconfig.dlutil.GsonUtil;
import com.obdera.net.http.RequestServiceCreator;
import com.obdera.net.http.rx.RequestObserveClient;
import com.obdera.net.http.rx.RxRequestService;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.RequestBody;

public class DLRxRequestClient extends RequestObserveClient {
    private String[] decodeParamKeys;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    DLRxRequestClient(String url, File file, String baseUrl,
                      RequestBody requestBody, WeakHashMap<String, Object> params,
                      String[] decodeParamKeys) {
        super(url, file, baseUrl, requestBody, params);
        this.decodeParamKeys = decodeParamKeys;
    }

    public static DLRxRequestClientBuilder builder() {
        return new DLRxRequestClientBuilder();
    }

    @Override
    protected RxRequestService createRxService(String baseUrl) {
        return RequestServiceCreator.getRXRestService(baseUrl);
    }

    @Override
    public Observable get() {
        // The flatMap turns each response into either one transformed string or an error; the
        // other request methods below use the same function.
        return super.get().flatMap(getDLRequestFunction());
    }

    @Override
    public final Observable post() {
        return super.post().flatMap(getDLRequestFunction());
    }

    @Override
    public Observable put() {
        return super.put().flatMap(getDLRequestFunction());
    }

    @Override
    public Observable delete() {
        return super.delete().flatMap(getDLRequestFunction());
    }

    @Override
    public Observable upload() {
        return super.upload().flatMap(getDLRequestFunction());
    }

    /**
     * 统一处理解密逻辑
     */

    private Function<String, Observable<String>> getDLRequestFunction() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String response) throws Exception {
                try {
                    if (decodeParamKeys != null && decodeParamKeys.length > 0) {
                        Map<String, Object> map = GsonUtil.getInstance().getGson().fromJson(response, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        for (String decodeParamKey : decodeParamKeys) {
                            if (map.containsKey(decodeParamKey)) {
                                // The cast requires a JSON string value; a number or object under
                                // a decode key throws ClassCastException, which becomes an error
                                // emission below.
                                String encodeValue = (String) map.get(decodeParamKey);
                                map.put(decodeParamKey, DESRequstUtils.getRequestData(encodeValue));
                            }
                        }
                        // The response is rebuilt from the map, so its key order and formatting
                        // can differ from the text the server sent.
                        response = GsonUtil.getInstance().getGson().toJson(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here, such as invalid JSON, a non-string value or a decode
                    // error, is emitted as an error; the undecoded response is not passed on.
                    return Observable.error(e);
                }
                return Observable.just(response);
            }
        };
    }


}
