/*
 * Wraps DESPlus for HTTP traffic. Request parameters are turned into JSON, DES-encrypted with the
 * default key and Base64-encoded, then made URL-friendly by mapping '+' to '.', '/' to '-' and '='
 * to '_'. getRequestData undoes that mapping before decoding and decrypting a response. Each
 * method builds a new DESPlus and logs any exception through Logger, returning the unchanged URL
 * or an empty string instead of throwing.
 */
package com.obdera.framework.crypto;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 加解密算法
 *
 */
public class DESRequstUtils {

    /**
     * 对请求内容进行加密
     * @param url 地址
     * @param params 参数
     * @return 加密后的地址
     */
    public static String getRequestUrlWithEncode(String url, Map<String, String> params) {
		if(url!=null&&params!=null){
			DESPlus DES=null;
           try {
        	   // Writes into the caller's own map, so the caller sees the added entry afterwards,
        	   // and any existing "appkey" value is replaced.
        	   params.put("appkey", PhoneUtil.getAppKey(BaseVolleyApplication.mContext));
               JSONObject json=new JSONObject(params);
               DES = new DESPlus();
               String s = Base64Utils.getBASE64(DES.encrypt(json.toString().getBytes())).replace("+", ".").replace("/", "-").replace("=", "_");
               // All parameters travel as one query parameter, so a base url u becomes
               // u?paramValue= followed by the mapped cipher text.
               url=url+"?paramValue="+s;
           } catch (Exception e) {
               // On failure url is returned as passed in, with no parameters appended.
               Logger.e("getRequestUrlWithEncode", e.toString());
           }
        }
        return url;
    }

    /**
     * 对请求内容进行加密
     * @param params
     */
    public static String getPostParamsWithEncode(Map<String, String> params) {
        String s="";
        if(params!=null){
            DESPlus DES=null;
            try {
                JSONObject json=new JSONObject(params);
                DES = new DESPlus();
                // Same encoding as getRequestUrlWithEncode, but no appkey is added and the result
                // is meant for use as a body value.
                return Base64Utils.getBASE64(DES.encrypt(json.toString().getBytes())).replace("+", ".").replace("/", "-").replace("=", "_");

            } catch (Exception e) {
                Logger.e("getRequestUrlWithEncode", e.toString());
            }
        }
        return s;
    }

    /**
     * 返回内容进行解密
     * @param responseStr
     */
     public static String getRequestData(String responseStr){
        try {
            if (StringUtil.isNotNull(responseStr)){
                DESPlus DES=new DESPlus();
                // Must run before Base64 decoding, because '.', '-' and '_' are not in the
                // standard Base64 alphabet.
                String s=responseStr.replace(".", "+").replace("-", "/").replace("_", "=");
                // new String uses the platform default charset, matching the getBytes() calls on
                // the encrypting side.
                return new String(DES.decrypt(Base64Utils.getFromBASE64(s)));
            }
        } catch (Exception e) {
            Logger.e("getRequestData", e.toString());
        }
        // Reached when StringUtil.isNotNull rejects the input or decryption fails.
        return "";
    }
    /**
     * 返回密码加密参数
     * @param pwd
     */
    public static String getPasswordEncode(String pwd){
        String s="";
        if(pwd!=null){
            DESPlus DES=null;
            try {
                DES = new DESPlus();
                // The password is wrapped in fixed text before encryption, so decrypting the
                // result yields the wrapped form, not the bare password.
                s = "SALT_PREFIX"+pwd+"SALT_SUFFIX";
                s = Base64Utils.getBASE64(DES.encrypt(s.getBytes())).replace("+", ".")
                        .replace("/", "-").replace("=", "_");
            } catch (Exception e) {
                Logger.e("getPasswordWithEncode", e.toString());
            }
        }
        return s;
    }
}
