/*
 * Response bean holding a result code, the playback URL and a spare domain; each field stays null
 * or 0 until its setter is called.
 */
package com.obdera.dlbizplayer.playurl;

/**
 * getVideoPathForHls 接口返回：播放地址与备用域名
 */
public class HlsResponseBean {

    private int code;

    private String url;

    private String spareDomain;

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpareDomain() {
        return spareDomain;
    }

    public void setSpareDomain(String spareDomain) {
        this.spareDomain = spareDomain;
    }
}
