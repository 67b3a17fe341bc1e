/*
 * A bean of two strings, type and typeUrl, each null until set and read back through its getter.
 */
package com.obdera.web.entity;

/**
 * 拦截地址：类型（如 shopCart）与要拦截的地址片段，对应表 intercept_url 的一行
 */
public class X5UrlIntercept {
    private String type;
    private String typeUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(String typeUrl) {
        this.typeUrl = typeUrl;
    }
}
