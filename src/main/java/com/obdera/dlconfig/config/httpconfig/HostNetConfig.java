/*
 * Holds the process-wide host name and builds the base address of each service from it.
 * setAppHostName must run before anything reads the name. After that, getHostName returns the
 * name, and each domain getter joins a fixed scheme-and-subdomain prefix, the host name and
 * ".com". A read through getHostName throws while nothing is set, whereas the domain getters
 * return an empty string in that case.
 */
package com.obdera.dlconfig.config.httpconfig;

import android.text.TextUtils;

/**
 * 类描述：这个类是定制具体接口域名
 */
public class HostNetConfig {
    /**
     * 根据具体的项目配置这个
     */
    private static String mHostName;

    /**
     *
     * @return hostName
     */
    public static String getHostName(){
        // An unset name is treated as a configuration error, so this throws a NullPointerException
        // rather than returning null.
        if(TextUtils.isEmpty(mHostName)){
            throw new NullPointerException("请确定application 的setHostName 的返回值不能为空");
        }
        return mHostName;
    }

    public static void setAppHostName(String appName){
        // Rejects null and empty input, so once this method has run the stored name is never
        // empty.
        if(TextUtils.isEmpty(appName)){
            throw new NullPointerException("请确定application 的setHostName 的返回值不能为空");
        }
        mHostName = appName;
    }


    /**
     * 用户域名
     */
    private static final String HOST_MEMBER;

    /**
     * 直播域名
     */
    private static final String HOST_CLASS;

    /**
     * 课后作业域名
     */
    private static final String HOST_CLASSX;

    /**
     * 接口域名
     */
    private static final String HOST_M;

    /**
     * 论坛域名
     */
    private static final String HOST_BBS;


    static {
        HOST_MEMBER = "https://member.";
        HOST_CLASS = "https://class.";

        HOST_CLASSX = "https://classx.";

        HOST_M = "https://m.";

        HOST_BBS = "https://bbs.";
    }


    public static String getMemberDomain(){
        if(TextUtils.isEmpty(mHostName)){
            return "";
        }else{
            // For a host name of med66 this gives the member prefix followed by "med66.com"; the
            // other getters follow the same pattern with their own prefix.
            return HOST_MEMBER+mHostName+".com";
        }

    }

    public static String getClassDomain(){
        if(TextUtils.isEmpty(mHostName)){
            return "";
        }else{
            return HOST_CLASS+mHostName+".com";
        }
    }

    public static String getClassxDomain(){
        if(TextUtils.isEmpty(mHostName)){
            return "";
        }else{
            return HOST_CLASSX+mHostName+".com";
        }

    }

    public static String getMDomain(){
        if(TextUtils.isEmpty(mHostName)){
            return "";
        }else{
            return HOST_M+mHostName+".com";
        }

    }

    public static String getBBSDomain(){
        if(TextUtils.isEmpty(mHostName)){
            return "";
        }else{
            return HOST_BBS+mHostName+".com";
        }

    }


    public static final  String SSO_PRIVATE_KEY = "SSO_PRIVATE_KEY_PLACEHOLDER";//private key

    public static final  String HOST_MANAGE_MOBILE ="https://managemobile.example";


}
