/*
 * Rewrites a media URL so that it is fetched through the local proxy at LOCAL_IP.
 */
package com.obdera.jianshe.gujiashi.player;

import com.obdera.framework.utils.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/***
 * PlayerStringUtil
 */
public class PlayerStringUtil {
    // 代理本地的IP地址
    public static final String LOCAL_IP = "127.0.0.1:11212";

    /**
     * 转换代理的url
     *
     * @param locaIP
     * @param orgiUrl
     * @return
     */
    public static String getProxyUrlByIp(String locaIP, String orgiUrl) {
        // For a URL on host h with path /sec/a.mp4, "h/sec" is replaced by LOCAL_IP + "/ssec". The
        // result keeps the same scheme and points at /ssec/a.mp4 on the proxy.
        String proxyIP = locaIP + "/" + "ssec";
        // 根据当前url获取host地址
        String host = "";
        try {
            URL proUrl = new URL(orgiUrl);
            host = proUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves host empty and returns "". proxyIP always ends in "/ssec", so it
        // is never empty here.
        if (StringUtil.isEmpty(host) || StringUtil.isEmpty(proxyIP)) {
            return "";
        }
        // replaceFirst treats this text as a regular expression, so dots in the host match any
        // character. A URL with a port, or without "/sec" right after the host, is returned
        // unchanged.
        String proxyOrigiURL = host + "/" + "sec";
        // 返回处理后的url
        return orgiUrl.replaceFirst(proxyOrigiURL, proxyIP);
    }
}
