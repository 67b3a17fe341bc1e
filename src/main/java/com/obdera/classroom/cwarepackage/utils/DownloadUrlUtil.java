/*
 * Builds play and download addresses for courseware media by swapping known host prefixes between
 * the online (rtsp), mobile, resource and zip forms. Relative paths are anchored on a default
 * host, and session and check parameters are added as query arguments. The BaseVideo helpers
 * choose between zip and direct resource URLs and fall back from HD to standard video. The public
 * BaseVideo entry points pick audio or video by type, add a random parameter, and return "" when
 * nothing is found.
 */
package com.obdera.classroom.cwarepackage.utils;

import com.obdera.classroom.cwarepackage.BaseVideo;
import com.obdera.classroom.cwarepackage.DownloadPreference;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.util.Random;

public class DownloadUrlUtil {

    /**
     * These prefixes are tested with startsWith and swapped with replaceFirst. replaceFirst treats
     * its first argument as a regular expression, so the dots in HTTP_8080 match any character.
     */
    public static final String HTTP_RES = "http://res";
    public static final String HTTP_8080 = "http://v.courseware.example:8080";
    public static final String HTTP_MOBILE = "http://mobile";
    public static final String RTSP_REAL = "rtsp://real";

    public static final String ONLINE_HEADER = "rtsp://real.courseware.example";
    public static final String MOBILE_HEADER = "http://mobile.courseware.example";
    public static final String DOWNLOAD_HEADER = "http://res.courseware.example";
    public static final String DOWNLAOD_ZIP_HEADER = "http://down.courseware.example";

    /**
     * @fun: 判断URL的类型
     */
    public static boolean detectUrl(String url) {
        // True only for a non-null value starting with "http" or "rtsp". Such a value includes
        // "https" and any text that merely begins with those letters.
        return url != null && url != "" && (url.startsWith("http") || url.startsWith("rtsp"));
    }

    /**
     * @fun: rtsp URL转换
     */
    public static String getRtsp(String url) {
        return url.replaceAll("http", "rtsp").replaceAll(":8080", "");
    }

    /**
     * @fun: 在线播放URL
     */
    public static String getOnlineUrl(String url) {
        String temp = "";
        // Checks run in order, and the first matching prefix wins. An http URL on a host outside
        // these branches falls into the path branch and gets ONLINE_HEADER prepended.
        if (url.startsWith("rtsp")) {
            temp = url;
        } else if (url.startsWith(HTTP_RES)) {
            temp = url.replaceFirst(HTTP_RES, RTSP_REAL);
        } else if (url.startsWith(HTTP_MOBILE)) {
            temp = url.replaceFirst(HTTP_MOBILE, RTSP_REAL);
        } else if (url.startsWith("http://v")) {
            // If the HTTP_8080 pattern does not occur, replaceFirst changes nothing and the URL
            // comes back as given.
            temp = url.replaceFirst(HTTP_8080, ONLINE_HEADER);
        } else {
            if (url.startsWith("/")) {
                temp = ONLINE_HEADER + url;
            } else {
                // A relative path gets a separating slash, so "video/a.rm" becomes ONLINE_HEADER +
                // "/video/a.rm".
                temp = ONLINE_HEADER + "/" + url;
            }
        }
        return temp;
    }

    /**
     * @fun: 移动端播放URL
     */
    public static String getOnlineMobileUrl(String url, String sid) {
        String temp = "";
        // When StringUtil.isNotNull rejects the url, "" is returned and sid is ignored.
        if (StringUtil.isNotNull(url)) {
            if (url.startsWith("rtsp://real")) {
                temp = url.replaceFirst("rtsp://real", HTTP_MOBILE);
            } else if (url.startsWith(HTTP_RES)) {
                temp = url.replaceFirst(HTTP_RES, HTTP_MOBILE);
            } else if (url.startsWith("http://v")) {
                temp = url.replaceFirst(HTTP_8080, MOBILE_HEADER);
            } else {
                if (url.startsWith("/")) {
                    temp = MOBILE_HEADER + url;
                } else {
                    temp = MOBILE_HEADER + "/" + url;
                }
            }
            // The sid joins with "&" if the URL already has a query, otherwise with "?".
            if (StringUtil.isNotNull(sid)) {
                if (temp.contains("?")) {
                    temp += "&sid=" + sid;
                } else {
                    temp += "?sid=" + sid;
                }
            }
        }

        return temp;
    }

    /**
     * @fun: 下载URL
     */
    public static String getDownloadUrl(String url) {
        String temp = "";
        if (url.startsWith("http")) {
            if (url.startsWith("http://v")) {
                temp = url.replaceFirst(HTTP_8080, DOWNLOAD_HEADER);
            } else {
                temp = url;
            }
        } else if (url.startsWith(RTSP_REAL)) {
            temp = url.replaceFirst(RTSP_REAL, HTTP_RES);
        } else if (url.startsWith("/")) {
            temp = DOWNLOAD_HEADER + url;
        } else {
            temp = DOWNLOAD_HEADER + "/" + url;
        }
        return temp;
    }

    /**
     * @fun: 下载URL
     */
    public static String getDownloadResUrl(String url, String sid) {
        String temp = "";
        if (url.startsWith("http")) {
            if (url.startsWith("http://v")) {
                temp = url.replaceFirst(HTTP_8080, DOWNLOAD_HEADER);
            } else {
                temp = url;
            }
        } else if (url.startsWith(RTSP_REAL)) {
            temp = url.replaceFirst(RTSP_REAL, HTTP_RES);
        } else if (url.startsWith("/")) {
            temp = DOWNLOAD_HEADER + url;
        } else {
            temp = DOWNLOAD_HEADER + "/" + url;
        }
        if (StringUtil.isNotNull(sid)) {
            if (temp.contains("?")) {
                temp += "&sid=" + sid;
            } else {
                temp += "?sid=" + sid;
            }
        }
        return temp;
    }

    /**
     * @fun: 移动端播放URL(带sid、时间和校验信息)
     */
    public static String getOnlineMobileChainUrl(String url, String sid, String textValue, String timestamp) {
        String temp = "";
        String url2 = "";
        if (StringUtil.isNotNull(url)) {
            if (url.startsWith("rtsp://real")) {
                temp = url.replaceFirst("rtsp://real", HTTP_MOBILE);
            } else if (url.startsWith(HTTP_RES)) {
                temp = url.replaceFirst(HTTP_RES, HTTP_MOBILE);
            } else if (url.startsWith("http://v")) {
                temp = url.replaceFirst(HTTP_8080, MOBILE_HEADER);
            } else {
                if (url.startsWith("/")) {
                    temp = MOBILE_HEADER + url;
                } else {
                    temp = MOBILE_HEADER + "/" + url;
                }
            }
            // Unlike getOnlineMobileUrl, sid, time and msg are appended even when they are null or
            // empty. A null value is concatenated as the text "null".
            if (temp.contains("?")) {
                url2 = temp + "&sid=" + sid + "&time=" + timestamp + "&msg=" + textValue;
            } else {
                url2 = temp + "?sid=" + sid + "&time=" + timestamp
                        + "&msg=" + textValue;
            }
            Logger.i("PlayUrlUtil", "url=" + url2);
        }
        return url2;
    }

    /**
     * 获取url
     */
    protected static String selectAudioUrl(BaseVideo baseVideo, String sid) {
        String result = "";
        String zipAudioUrl = baseVideo.getZipAudioUrl();
        // A zip URL takes precedence over the direct audio URL.
        if (StringUtil.isEmpty(zipAudioUrl)) {
            String audioUrl = baseVideo.getAudioUrl();
            if (StringUtil.isNotNull(audioUrl)) {
                result = getDownloadResUrl(audioUrl, sid);
            } else {
                // The audio URL is returned as it is (null or empty) when no usable one exists.
                result = audioUrl;
            }
        } else {
            // "?sid=" is added without checking for an existing query string.
            result = zipAudioUrl + "?sid=" + sid;
        }
        return result;
    }

    protected static String getZipAudioSidUrl(BaseVideo baseVideo, String sid) {
        String zipAudioUrl = baseVideo.getZipAudioUrl();
        if (StringUtil.isNotNull(zipAudioUrl)) {
            return zipAudioUrl + "?sid=" + sid;
        }
        // "" means there is no zip audio, and the caller's isEmpty check turns it into an empty
        // result.
        return "";
    }

    protected static String getAudioResUrl(BaseVideo baseVideo, String sid) {
        String audioUrl = baseVideo.getAudioUrl();
        if (StringUtil.isNotNull(audioUrl)) {
            return getDownloadResUrl(audioUrl, sid);
        }
        return "";
    }

    protected static String selectVideoUrl(BaseVideo baseVideo, String sid) {
        String result = "";
        String zipVideoUrl = baseVideo.getZipVideoUrl();
        if (StringUtil.isEmpty(zipVideoUrl)) {
            String videoUrl = baseVideo.getVideoUrl();
            if (StringUtil.isNotNull(videoUrl)) {
                result = getDownloadResUrl(videoUrl, sid);
            } else {
                result = videoUrl;
            }
        } else {
            result = zipVideoUrl + "?sid=" + sid;
        }
        return result;
    }

    protected static String getZipVideoSidUrl(BaseVideo baseVideo, String sid) {
        String zipVideoUrl = baseVideo.getZipVideoUrl();
        if (StringUtil.isNotNull(zipVideoUrl)) {
            return zipVideoUrl + "?sid=" + sid;
        }
        return "";
    }

    protected static String getVideoResUrl(BaseVideo baseVideo, String sid) {
        String videoUrl = baseVideo.getVideoUrl();
        if (StringUtil.isNotNull(videoUrl)) {
            videoUrl = getDownloadResUrl(videoUrl, sid);
        }
        // Unlike getAudioResUrl, a missing video URL is returned unchanged, so this can return
        // null.
        return videoUrl;
    }

    protected static String selectHDVideoUrl(BaseVideo baseVideo, String sid) {
        String result = "";
        String zipVideoUrl = baseVideo.getZipVideoHDUrl();
        if (StringUtil.isEmpty(zipVideoUrl)) {
            String videoUrl = baseVideo.getVideoHDUrl();
            if (StringUtil.isNotNull(videoUrl)) {
                result = getDownloadResUrl(videoUrl, sid);
            } else {
                // Fallback chain: HD zip, then HD resource, then standard zip, then standard
                // resource.
                result = selectVideoUrl(baseVideo, sid);
            }
        } else {
            result = zipVideoUrl + "?sid=" + sid;
        }
        return result;
    }

    protected static String getZipHDVideoSidUrl(BaseVideo baseVideo, String sid) {
        String result = "";
        String zipVideoUrl = baseVideo.getZipVideoHDUrl();
        if (StringUtil.isEmpty(zipVideoUrl)) {
            // Without an HD zip, the standard zip URL is used. This returns "" when neither
            // exists.
            result = getZipVideoSidUrl(baseVideo, sid);
        } else {
            result = zipVideoUrl + "?sid=" + sid;
        }
        return result;
    }

    protected static String getHDVideoResUrl(BaseVideo baseVideo, String sid) {
        String result = "";
        String videoUrl = baseVideo.getVideoHDUrl();
        if (StringUtil.isNotNull(videoUrl)) {
            result = getDownloadResUrl(videoUrl, sid);
        } else {
            // Without an HD resource URL, the standard resource URL is used.
            result = getVideoResUrl(baseVideo, sid);
        }
        return result;
    }

    // type: 1 = audio, 0 = video
    public static String getDownloadUrl(BaseVideo baseVideo, int type, String sid) {
        String url = "";
        boolean resCheck = false;
        // When the stored download-URL-check setting is true, only direct resource URLs are used,
        // never zip. When it is false, zip URLs are preferred.
        resCheck = DownloadPreference.getInstance().readDownLoadUrlCheck();
        if (resCheck) {
            // A type other than 1 or 0 leaves url as "" and returns "".
            if (type == 1) {
                url = getAudioResUrl(baseVideo, sid);
            } else if (type == 0) {
                if (baseVideo.isHD()) {
                    url = getHDVideoResUrl(baseVideo, sid);
                } else {
                    url = getVideoResUrl(baseVideo, sid);
                }
            }
        } else {
            if (type == 1) {
                url = selectAudioUrl(baseVideo, sid);
            } else if (type == 0) {
                if (baseVideo.isHD()) {
                    url = selectHDVideoUrl(baseVideo, sid);
                } else {
                    url = selectVideoUrl(baseVideo, sid);
                }
            }
        }
        if (!StringUtil.isEmpty(url)) {
            if (url.contains("?")) {
                // A new random long, which may be negative, is added as a query parameter, so two
                // calls for the same media give different URLs.
                url = url + "&random=" + String.valueOf(new Random().nextLong());
            } else {
                url = url + "?random=" + String.valueOf(new Random().nextLong());
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Same as getDownloadUrl, but it only ever returns zip URLs. For HD video it falls back to the
     * standard zip.
     */
    public static String getDownloadZipUrl(BaseVideo baseVideo, int type, String sid) {
        String url = "";
        if (type == 1) {
            url = getZipAudioSidUrl(baseVideo, sid);
        } else if (type == 0) {
            if (baseVideo.isHD()) {
                url = getZipHDVideoSidUrl(baseVideo, sid);
            } else {
                url = getZipVideoSidUrl(baseVideo, sid);
            }
        }
        if (!StringUtil.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&random=" + String.valueOf(new Random().nextLong());
            } else {
                url = url + "?random=" + String.valueOf(new Random().nextLong());
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Same as the check-enabled path of getDownloadUrl: direct resource URLs only, and never zip.
     */
    public static String getDownloadMp4Url(BaseVideo baseVideo, int type, String sid) {
        String url = "";
        if (type == 1) {
            url = getAudioResUrl(baseVideo, sid);
        } else if (type == 0) {
            if (baseVideo.isHD()) {
                url = getHDVideoResUrl(baseVideo, sid);
            } else {
                url = getVideoResUrl(baseVideo, sid);
            }
        }
        if (!StringUtil.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&random=" + String.valueOf(new Random().nextLong());
            } else {
                url = url + "?random=" + String.valueOf(new Random().nextLong());
            }
        } else {
            url = "";
        }
        return url;
    }

}
