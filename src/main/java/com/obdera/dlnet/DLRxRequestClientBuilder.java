/*
 * A builder for DLRxRequestClient that adds two key lists to the inherited builder fields. One
 * list names request params that are passed through encrypt during build; the other names response
 * fields the client decodes. Each setter returns this builder type, so chained calls keep access
 * to these extra methods. build should be called last, because it rewrites the params map in
 * place.
 */
package com.obdera.dlnet;

import com.obdera.net.http.rx.RxRequestClientBuilder;

import java.io.File;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DLRxRequestClientBuilder extends RxRequestClientBuilder {
    private String[] encryptParamKeys;
    private String[] decodeParamKeys;

    @Override
    public DLRxRequestClient build() {
        //在此方法中处理加密或解密逻辑
           setEncryptParams();
        // setEncryptParams runs before the client is created, so the client gets the params map
        // with the listed entries already rewritten.
        return new DLRxRequestClient(url, file, baseUrl, requestBody, params,decodeParamKeys);
    }

    private void setEncryptParams() {
        if (encryptParamKeys == null || encryptParamKeys.length == 0 || params == null) {
            return;
        }
        for (String encryptParamKey : encryptParamKeys) {
            if (params.containsKey(encryptParamKey)) {
                // String.valueOf turns a null value into "null" and any other object into its
                // toString, so each listed param is stored as a String.
                params.put(encryptParamKey, encrypt(String.valueOf(params.get(encryptParamKey))));
            }
        }
    }

    @Override
    public DLRxRequestClientBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    @Override
    public DLRxRequestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public DLRxRequestClientBuilder params(String name, Object object) {
        // Both params methods add to the inherited map and never clear it, so a later value for
        // the same key replaces an earlier one.
        params.put(name, object);
        return this;
    }

    /**
     * 要被加密的参数
     */
    public DLRxRequestClientBuilder encryptParamKeys(String... paramKeys) {
        this.encryptParamKeys = paramKeys;
        return this;
    }

    public DLRxRequestClientBuilder decodeParamKeys(String... paramKeys) {
        // These keys are passed to the client in build and used there to decode matching response
        // fields.
        this.decodeParamKeys = paramKeys;
        return this;
    }

    @Override
    public DLRxRequestClientBuilder params(WeakHashMap<String, Object> params) {
        // putAll copies the given entries into this builder's map; passing null throws
        // NullPointerException.
        this.params.putAll(params);
        return this;
    }

    @Override
    public DLRxRequestClientBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public DLRxRequestClientBuilder file(String filePath) {
        this.file = new File(filePath);
        return this;
    }

    @Override
    public DLRxRequestClientBuilder raw(String raw) {
        // The raw text becomes a JSON body with a UTF-8 charset.
        this.requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        return this;
    }

    private String encrypt(String content) {
        return content;
    }
}
