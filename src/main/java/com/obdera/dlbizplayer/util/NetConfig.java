/*
 * Keeps process-wide host settings in static fields and builds service domain URLs from the main
 * host name. setAppHostName must run before getHostName, which throws on an empty host, while the
 * domain getters return an empty string instead of throwing. The second host name and the private
 * key are stored and returned as given.
 */
package com.obdera.dlbizplayer.util;

import android.text.TextUtils;

/**
 * 网络请求常量
 */
public class NetConfig {

    private static String mHostName;
    public static final String HOST_MANAGE_MOBILE = "http://manage.example/";
    private static String mJiJiaoHostName;

    public static final String SSO_PRIVATE_KEY = "YOUR_SSO_PRIVATE_KEY";
    private static String mPrivateKey;

    /**
     * 获取地址
     */
    public static String getHostName() {
        if (TextUtils.isEmpty(mHostName)) {
            throw new NullPointerException("请确定application 的setHostName 的返回值不能为空");
        } else {
            return mHostName;
        }
    }

    /**
     * Rejects null and empty with NullPointerException, so once set, mHostName can only change to
     * another non-empty value.
     */
    public static void setAppHostName(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            throw new NullPointerException("请确定application 的setHostName 的返回值不能为空");
        }
        mHostName = hostName;
    }

    public static void setAppJiJiaoHostName(String jijiaoHostName) {
        if (TextUtils.isEmpty(jijiaoHostName)) {
            throw new NullPointerException("请确定application 的setHostName 的返回值不能为空-1");
        }
        mJiJiaoHostName = jijiaoHostName;
    }

    /**
     * 获取member地址
     */
    public static String getMemberDomain() {
        // Builds the URL from the http scheme, a subdomain, the bare host and a .com suffix, so
        // mHostName must hold only the middle part; the class, classx, m and bbs getters below
        // follow the same pattern.
        if (TextUtils.isEmpty(mHostName)) {
            return "";
        } else {
            return "http://member." + mHostName + ".com";
        }
    }

    /**
     * 获取class地址
     */
    public static String getClassDomain() {
        if (TextUtils.isEmpty(mHostName)) {
            return "";
        } else {
            return "http://class." + mHostName + ".com";
        }
    }

    public static String getClassxDomain() {
        if (TextUtils.isEmpty(mHostName)) {
            return "";
        } else {
            return "http://classx." + mHostName + ".com";
        }
    }

    public static String getMDomain() {
        if (TextUtils.isEmpty(mHostName)) {
            return "";
        } else {
            return "http://m." + mHostName + ".com";
        }
    }

    public static String getBBSDomain() {
        if (TextUtils.isEmpty(mHostName)) {
            return "";
        } else {
            return "http://bbs." + mHostName + ".com";
        }
    }

    /**
     * Returns null if setAppJiJiaoHostName was never called, unlike the getters above, which
     * return an empty string.
     */
    public static String getJiJiaoDomain() {
        return mJiJiaoHostName;
    }

    public static void setPrivateKey(String privareKey) {
        mPrivateKey = privareKey;
    }

    public static String getPrivateKey() {
        return mPrivateKey;
    }
}
