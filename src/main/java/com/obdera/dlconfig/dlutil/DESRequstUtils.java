/*
 * Encodes request parameters and passwords with DESPlus and Base64, and decodes responses by the
 * same steps in reverse. Parameters become a JSON object whose bytes are encrypted, Base64-encoded
 * and then made URL-friendly by swapping + / = for . - _. getRequestData undoes the swap before
 * decoding and decrypting. Every method catches all exceptions, logs them and returns its fallback
 * value instead of throwing.
 */
package com.obdera.dlconfig.dlutil;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.crypto.DESPlus;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.Base64Utils;
import com.obdera.dlconfig.util.utils.PackageUtil;
import com.obdera.dlconfig.util.utils.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class DESRequstUtils{
    public static String getRequestUrlWithEncode(String url, Map<String, String> params) {
        String string = url;
        // Puts appkey into the caller's map before encoding, so the map changes as a side effect
        // and any existing appkey entry is replaced. A null url or params, or any failure, returns
        // the url unchanged, with no paramValue query.
        if(url!=null&&params!=null){
            try {
                params.put("appkey", PackageUtil.getAppKey(ConfigManager.getApplicationContext()));
                JSONObject jsonObject = new JSONObject(params);
                byte[] bytes = new DESPlus().encrypt(jsonObject.toString().getBytes());
                String param = Base64Utils.getBASE64(bytes);
                // Base64 output may contain + / and =, which have special meaning in URLs. Mapping
                // them to . - and _ avoids escaping; for example, the tail "ab+/==" becomes
                // "ab.-__".
                param  = param.replace("+", ".").replace("/", "-").replace("=", "_");
                string = url+"?paramValue="+param;
            } catch (Exception e) {
                Logger.e("getRequestUrlWithEncode", e.toString());
            }
        }


        return string;
    }

    /**
     * des加密参数
     * @param params
     * @return
     */
    public static String getPostParamsWithEncode(Map<String, String> params) {
        // Unlike getRequestUrlWithEncode, this adds no appkey; null params or any failure gives an
        // empty string.
        String string = "";
        if(params!=null){
            try {
                JSONObject jsonObject = new JSONObject(params);
                byte[] bytes = new DESPlus().encrypt(jsonObject.toString().getBytes());
                string = Base64Utils.getBASE64(bytes);
                string  = string.replace("+", ".").replace("/", "-").replace("=", "_");
            } catch (Exception e) {
                Logger.e("getRequestUrlWithEncode", e.toString());
            }
        }

        return string;
    }
    /**
     * 解密返回数据
     * @param data
     * @return
     */
    public static String getRequestData(String data) {
        String resultData = "";
        try {
            if(StringUtil.isNotNull(data)){
                DESPlus des = new DESPlus();
                // Reverses the substitution done by the encode methods. This works because
                // standard Base64 output never contains the characters . - or _.
                data = data.replace(".", "+").replace("-", "/").replace("_", "=");
                byte[] bytesRet = Base64Utils.getFromBASE64(data);
                // Converts the bytes to a String with the platform default charset, the same
                // charset getBytes() uses on the encode side.
                resultData = new String(des.decrypt(bytesRet));
            }

        } catch (Exception e) {
            Logger.e("getRequestData", e.toString());
        }
        return resultData;
    }

    /**
     * 加密密码
     * @param paramValue
     * @return
     */
    public static String getPasswordEncode(String paramValue) {
        String string = "";
        try {
            if(paramValue!=null){
                // The value is wrapped between a fixed prefix and a fixed suffix, so the encrypted
                // text covers prefix, password and suffix together.
                StringBuffer sb = new StringBuffer("SALT_PREFIX_PLACEHOLDER");
                sb.append(paramValue).append("SALT_SUFFIX_PLACEHOLDER");
                DESPlus plus= new DESPlus();
                byte[] bytes = plus.encrypt(sb.toString().getBytes());
                string = Base64Utils.getBASE64(bytes);
                string  = string.replace("+", ".").replace("/", "-").replace("=", "_");
            }
        } catch (Exception e) {
            Logger.e("getPasswordWithEncode", e.toString());
        }
        return string;
    }
}
