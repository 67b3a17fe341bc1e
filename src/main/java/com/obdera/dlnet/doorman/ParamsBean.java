/*
 * Holds the fields of a doorman request. They are set one by one and never read back inside the
 * class, so they leave the object only through reflection on the field names. Any field that is
 * not set stays null.
 */
package com.obdera.dlnet.doorman;

/**
 * doorman 请求体，由 Gson 按字段名序列化
 */
public class ParamsBean {
    private String domain;
    /**
     * Holds a Time object rather than a string, so the request nests it as an inner object under
     * the key params instead of a flat value.
     */
    private Time params;
    private String appType;
    private String platform;
    private String appVersion;
    /**
     * Field names act as the request keys, so renaming any of these fields changes what the
     * receiving end sees.
     */
    private String resourcePath;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setParams(Time params) {
        this.params = params;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
