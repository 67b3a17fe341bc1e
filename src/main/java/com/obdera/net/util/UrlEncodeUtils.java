/*
 * Percent-encodes a URL in two halves split at the first '?'. encode trims the input, rebuilds the
 * scheme, authority and each path segment through Android's Uri, then re-joins the query with only
 * its values encoded. If the path half comes back empty, the trimmed input is returned unchanged
 * and the query is dropped. decode instead runs one URLDecoder pass over the whole string. All
 * members are static and share no state, and the two splitters are also public.
 */
package com.obdera.net.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <p>
 * <b>功能：</b>URL编码工具类<br>
 * <b>描述：</b><br>
 * 调用{@link #encode(String)}/{@link #decode(String)}<br>
 * </p>
 */
public class UrlEncodeUtils {

    /**
     * URL编码<br>
     * 参数编码<br>
     * 去除空格<br>
     *
     * @param url
     * @return encodeUrl
     */
    public static String encode(String url) {

        // A null url throws NullPointerException here, before the emptiness check.
        url = url.trim();

        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // url不带参数部分
        String urlNoParams = getUrlWithNoParameter(url);
        // 参数部分
        String paramString = getUrlParameters(url);

        // 编码之后的url
        String encodeUrl = encodeUrl(urlNoParams);

        // 编码之后的url参数
        String encodeParams = encodeParameters(paramString);

        // When encodeUrl returns nothing, such as for a relative "a/b?x=1" with no authority, the
        // else branch returns the trimmed input as-is.
        StringBuilder encodedUrl = new StringBuilder();
        if (!TextUtils.isEmpty(encodeUrl)) {
            encodedUrl.append(encodeUrl);
            if (!TextUtils.isEmpty(encodeParams)) {
                encodedUrl.append("?").append(encodeParams);
            }
        } else {//编码失败，返回原串
            encodedUrl.append(url);
        }

        return encodedUrl.toString();
    }

    public static String decode(String url) {

        url = url.trim();

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder decodeUrl = new StringBuilder();
        decodeUrl.append("");
        //解码
        String decode = URLDecoder.decode(url);

        decodeUrl.append(decode);

        return decodeUrl.toString();
    }

    /**
     * 得到不带参数的Url
     * 例：
     * 输入：http://www.baidu.com:8080?name=jack&pwd=123
     * 输出：http://www.baidu.com:8080
     */
    public static String getUrlWithNoParameter(String url) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                // Only the first '?' splits, so later '?' characters stay in the query part.
                int endIndex = url.indexOf("?");
                if (endIndex >= 0) {
                    builder.append(url.substring(0, endIndex));
                }
            } else {
                builder.append(url);
            }
        }
        return builder.toString();
    }

    /**
     * 得到url参数
     * 例：
     * 输入：http://www.baidu.com?name=jack&pwd=123
     * 输出：name=jack&pwd=123
     */
    public static String getUrlParameters(String url) {
        StringBuilder parameters = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                int startIndex = url.indexOf("?");
                if (startIndex >= 0) {
                    // Everything after the first '?', including any '#' fragment, is treated as
                    // parameters.
                    parameters.append(url.substring(startIndex + 1));
                }
            }
        }
        return parameters.toString();
    }

    /**
     * 对URL地址的路径部分逐段编码<br>
     *
     * @return 编码之后的URL地址
     */
    private static String encodeUrl(String url) {
        StringBuilder encodedUrl = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String authority = uri.getAuthority();
                if (!TextUtils.isEmpty(authority)) {
                    //Get scheme://authority
                    int startIndex = url.indexOf(authority);
                    encodedUrl.append(url.substring(0, startIndex)).append(authority);

                    //Get path
                    String path = uri.getPath();
                    int nextIndex = path.indexOf("/");
                    int startLoc = 0;
                    while (nextIndex >= 0) {
                        String node = path.substring(startLoc, nextIndex);
                        if (!TextUtils.isEmpty(node)) {
                            encodedUrl.append(URLEncoder.encode(node));
                        }
                        encodedUrl.append("/");
                        startLoc = nextIndex + 1;
                        // Stops at a trailing slash so "/a/" ends as "/a/" without an extra empty
                        // segment.
                        if (startLoc >= path.length()) {
                            break;
                        }
                        nextIndex = path.indexOf("/", startLoc);
                        if (nextIndex < 0) {
                            encodedUrl.append(URLEncoder.encode(path.substring(startLoc)));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encodedUrl.toString();
    }

    /**
     * @param parameters
     * @return 编码之后的URL参数
     */
    private static String encodeParameters(String parameters) {
        StringBuilder encodedParameters = new StringBuilder();
        if (!TextUtils.isEmpty(parameters)) {
            String[] paramPairs = parameters.split("&");
            for (String singleParam : paramPairs) {
                // The limit of 2 keeps any '=' inside a value, so "t=a=b" gives key "t" and value
                // "a=b".
                String[] keyAndValue = singleParam.split("=", 2);
                if (encodedParameters.length() > 0) {
                    encodedParameters.append("&");
                }
                // Keys are copied unencoded, and a pair with no '=' such as "flag" comes out as
                // "flag=".
                encodedParameters.append(keyAndValue[0]).append("=");
                if (keyAndValue.length > 1 && !TextUtils.isEmpty(keyAndValue[1])) {
                    // Empty values stay empty, and only non-empty values are encoded with
                    // URLEncoder.
                    encodedParameters.append(URLEncoder.encode(keyAndValue[1]));
                }
            }
        }
        return encodedParameters.toString();
    }
}
