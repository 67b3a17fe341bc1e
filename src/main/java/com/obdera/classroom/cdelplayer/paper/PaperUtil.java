/*
 * Rewrites courseware HTML for three uses (imported from local files, downloaded for offline use,
 * or shown online) and builds the courseware address. The three rewriters that take a page and
 * address parts share one flow. Each quoted image path is replaced inside a StringBuilder, and the
 * matcher is rebuilt after every edit. Then server-side <% %> blocks, anchor targets, showchild
 * divs and mouse-over handler pairs are hidden or removed. The download variants also return a map
 * from remote image URL to local file so the caller can fetch the images.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:课件内容生成工具类
 *
 */
public class PaperUtil {

    /**
     * 本地导入练习册
     * @param htmlpage    网页内容
     * @param filePath    课件存储的url
     */
    public static String replaceWithImport(String htmlpage, String filePath) {
        Matcher matcher;
        Pattern pattern;
        String file;
        try {
            if (StringUtil.isNotNull(htmlpage) && StringUtil.isNotNull(filePath)) {
                StringBuilder sb = new StringBuilder(htmlpage);
                file = filePath;
                // Matches a double-quoted path ending in a gif/jpg-like extension. Group 3 is set
                // only when the path starts with one or more "../" segments, and group 4 holds the
                // rest. For "../img/a.gif" group 3 is "../"; for "img/a.gif" group 3 is null and
                // group 4 is "img/a.gif".
                pattern = Pattern.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
                matcher = pattern.matcher(sb);
                while (matcher.find()) {
                    String full;
                    // Paths that climb out with "../" get an empty attribute value plus a
                    // display:none style, which hides the element instead of resolving the path.
                    if (!(matcher.group(3) == null || matcher.group(3) == "")) {
                        full = "\"\"  style=\"display:none\"";
                    } else {
                        full = file + "/" + matcher.group(4);
                    }
                    int start = matcher.start();
                    int end = matcher.end();
                    // Resolved paths are wrapped in single quotes, so the rebuilt matcher, which
                    // needs double quotes, does not find the same path again and the loop ends.
                    if (full.contains(file)) {
                        sb.replace(start, end, "'" + full + "'");
                    } else {
                        sb.replace(start, end, full);
                    }

                    // The builder changed length, so a fresh matcher is made. It searches from the
                    // start again, which is why every replacement must stop matching.
                    matcher = pattern.matcher(sb);
                }
                String sbStr = sb.toString();
                // String.replace removes every copy of the matched text at once, while the matcher
                // keeps scanning the earlier string; later finds of the same text are no-ops.
                matcher = Pattern.compile("<%[^%>]+%>").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                matcher = Pattern.compile("<[A|a] href=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<A href=\"\" style=\"display:none\"");
                }
                // Only the upper-case "<DIV class=showchild" spelling is matched.
                matcher = Pattern.compile("<DIV class=showchild").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<div class=showchild style=\"display:none\"");
                }
                // Drops onMouseOver/onMouseOut pairs only when they are written in that order with
                // one space between them.
                matcher = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                return sbStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PaperUtil", e.toString());
        }
        // Reached when either argument fails StringUtil.isNotNull or an exception occurred;
        // callers get an empty string, not null.
        return "";
    }

    /**
     * Offline variant of replaceWithImport: each visible image gets a remote address built from
     * host and coursewareSrc and a local file under savePath. It returns "html" (the rewritten
     * page) and "map" (remote URL to local path), or null on bad input or an error.
     */
    public static HashMap<String, Object> replaceWithDownload(String htmlPage, String coursewareSrc,
                                                              String savePath, String host) {
        Matcher matcher;
        Pattern pattern;
        String file = null;// 替换到网页中的内容(本地图片路径或隐藏样式)
        try {
            if (StringUtil.isNotNull(htmlPage) && StringUtil.isNotNull(savePath)) {
                StringBuilder sb = new StringBuilder(htmlPage);
                HashMap<String, Object> resultMap = new HashMap<String, Object>();
                HashMap<String, String> map = new HashMap<String, String>();// 需要进行下载的图片列表
                int m = 0;// 本地图片序号
                pattern = Pattern.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
                matcher = pattern.matcher(sb);
                while (matcher.find()) {
                    String full = null;// 图片的完整网络地址
                    if (!(matcher.group(3) == null || matcher.group(3) == "")) {
                        file = "\"\"  style=\"display:none\"";
                    } else {
                        // "./x" loses its first character and goes under kcjzjy, "/x" is appended
                        // to host, and http(s) URLs are kept as they are. Any other path also goes
                        // under kcjzjy: "pic/a.jpg" becomes host + coursewareSrc +
                        // "/kcjzjy/pic/a.jpg".
                        if (matcher.group(4).startsWith("./")) {
                            full = host + coursewareSrc + "/kcjzjy/"
                                    + matcher.group(4).replaceFirst(".", "");
                        } else if (matcher.group(4).startsWith("/")) {
                            full = host + matcher.group(4);
                        } else if (matcher.group(4).startsWith("http://")
                                || matcher.group(4).startsWith("https://")) {
                            full = matcher.group(4);
                        } else {
                            full = host + coursewareSrc + "/kcjzjy/" + matcher.group(4);
                        }
                        if (map.get(full) == null || map.get(full) == "") {
                            // m counts every match, including hidden and repeated ones, so names
                            // can skip: a.jpg, b.gif, a.jpg, c.gif give images0, images1, images0
                            // again, then images3. Every file ends in .gif whatever its type.
                            file = savePath + "/images" + m + ".gif";
                            map.put(full, file);
                        } else {
                            file = map.get(full);
                        }
                    }
                    int start = matcher.start();
                    int end = matcher.end();
                    // Local paths contain savePath and are single-quoted; the hidden-style text
                    // goes in as it is.
                    if (file.contains(savePath)) {
                        sb.replace(start, end, "'" + file + "'");
                    } else {
                        sb.replace(start, end, file);
                    }
                    matcher = pattern.matcher(sb);
                    m++;
                }
                String sbStr = sb.toString();
                matcher = Pattern.compile("<%[^%>]+%>").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                matcher = Pattern.compile("<[A|a] href=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<A href=\"\" style=\"display:none\"");
                }
                matcher = Pattern.compile("<DIV class=showchild").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<div class=showchild style=\"display:none\"");
                }
                matcher = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                resultMap.put("html", sbStr);
                resultMap.put("map", map);
                return resultMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PaperUtil", e.toString());
        }
        // null, unlike the empty string from the other rewriters, signals bad input or a failure.
        return null;
    }

    /**
     * Same rewriting as the download variant, but images point straight at their remote addresses
     * and nothing is stored. Only htmlPage and coursewareSrc are checked with isNotNull.
     */
    public static String replaceWithOnline(String htmlPage, String coursewareSrc, String host) {
        Matcher matcher;
        Pattern pattern;
        String full = null;// 完整地址
        try {
            if (StringUtil.isNotNull(htmlPage) && StringUtil.isNotNull(coursewareSrc)) {
                StringBuilder sb = new StringBuilder(htmlPage);
                pattern = Pattern.compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
                matcher = pattern.matcher(sb);
                while (matcher.find()) {
                    if (!(matcher.group(3) == null || matcher.group(3) == "")) {
                        full = "\"\"  style=\"display:none\"";
                    } else {
                        if (matcher.group(4).startsWith("./")) {
                            full = host + coursewareSrc + "/kcjzjy/"
                                    + matcher.group(4).replaceFirst(".", "");
                        } else if (matcher.group(4).startsWith("/")) {
                            full = host + matcher.group(4);
                        } else if (matcher.group(4).startsWith("http://")
                                || matcher.group(4).startsWith("https://")) {
                            full = matcher.group(4);
                        } else {
                            full = host + coursewareSrc + "/kcjzjy/" + matcher.group(4);
                        }
                    }
                    int start = matcher.start();
                    int end = matcher.end();
                    // Addresses containing host are single-quoted; any other replacement text is
                    // inserted without quotes.
                    if (full.contains(host)) {
                        sb.replace(start, end, "'" + full + "'");
                    } else {
                        sb.replace(start, end, full);
                    }
                    matcher = pattern.matcher(sb);
                }
                String sbStr = sb.toString();
                matcher = Pattern.compile("<%[^%>]+%>").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                matcher = Pattern.compile("<[A|a] href=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<A href=\"\" style=\"display:none\"");
                }
                matcher = Pattern.compile("<DIV class=showchild").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "<div class=showchild style=\"display:none\"");
                }
                matcher = Pattern.compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"").matcher(sbStr);
                while (matcher.find()) {
                    sbStr = sbStr.replace(matcher.group(), "");
                }
                return sbStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PaperUtil", e.toString());
        }
        return "";
    }

    /**
     * 生成课件的访问地址
     *
     * @param isNew       题库系统是否改版
     * @param host        域名
     * @param coursewareSrc 课件去的子域名
     * @param paramStr    课件访问参数
     * @param cwareID     课程id
     * @param videoId     课件id
     * @return url
     */
    public static String getPaperUrl(boolean isNew, String host, String coursewareSrc, String paramStr, String cwareID, String videoId) {
        // Stays empty when videoId or coursewareSrc fails isNotNull; the empty value is still
        // logged and returned.
        String url = "";
        if (StringUtil.isNotNull(videoId) && StringUtil.isNotNull(coursewareSrc)) {
            videoId = StringUtil.formatVid(videoId);
            if (isNew) {
                // For the new system the result is a bracketed command token carrying course id,
                // formatted video id and parameters, not a URL.
                url = "[KCJYGET," + cwareID + "," + videoId + "," + paramStr + ",ISNEW]";
            } else {
                String path = "";
                // Sources containing "Netwangxiao" change the first "class" in host to "classx"
                // and use the .shtmx page; others use .shtm. paramStr is appended right after
                // "$$".
                if (coursewareSrc.contains("Netwangxiao")) {
                    host = host.replaceFirst("class", "classx");
                    path = "/kcjzjy/m" + videoId + ".shtmx$$";
                } else {
                    path = "/kcjzjy/m" + videoId + ".shtm$$";
                }
                url = host + coursewareSrc + path + paramStr;
            }
        }
        Logger.i( "PaperUtil", isNew + "后台讲义地址为" +  url);
        return url;
    }

    /**
     * 替换课件中图片地址,换成本地路径
     *
     * @param paperHtml 网页内容
     * @return 替换后的内容
     */
    public static HashMap<String, Object> replaceWithDownload(String paperHtml, String basePath) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        HashMap<String, String> imageMap = new HashMap<String, String>();// 需要下载的图片
        //匹配正则
        String regex = "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']";
        Pattern pImageSrcFilter = Pattern.compile(regex);
        Matcher mImageSrcFilter = pImageSrcFilter.matcher(paperHtml);
        // The matcher keeps scanning the original text even though paperHtml is reassigned inside
        // the loop.
        while (mImageSrcFilter.find()) {
            String fullImage = mImageSrcFilter.group(1);
            String localImgPath = null;
            if (imageMap.get(fullImage) == null || imageMap.get(fullImage) == "") {
                // The local name is the MD5 of the URL plus .gif under basePath, so the same URL
                // maps to the same file on every call.
                localImgPath = basePath + "/" + MD5.getMD5(fullImage) + ".gif";
                imageMap.put(fullImage, localImgPath);
            } else {
                localImgPath = imageMap.get(fullImage);
            }
            // Replaces every copy of the URL in one step; a later find of the same URL hits the
            // map and changes nothing more.
            paperHtml = paperHtml.replace(mImageSrcFilter.group(1), localImgPath);
        }
        resultMap.put("html", paperHtml);
        resultMap.put("map", imageMap);
        return resultMap;
    }

    /**
     * @param paperHtml
     * @param basePath
     * @return map <网络地址, 本地地址>
     */
    public static Map<String, String> replaceWithDownloadImageURL(String paperHtml, String basePath) {
        // Builds the same URL-to-file map as the two-argument replaceWithDownload without changing
        // the HTML, for callers that only need the download list.
        Map<String, String> imageMap = new HashMap<String, String>();
        //匹配正则
        String regex = "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']";
        Pattern pImageSrcFilter = Pattern.compile(regex);
        Matcher mImageSrcFilter = pImageSrcFilter.matcher(paperHtml);
        while (mImageSrcFilter.find()) {
            String fullImage = mImageSrcFilter.group(1);
            if (imageMap.get(fullImage) == null || imageMap.get(fullImage) == "") {
                String localImgPath = basePath + "/" + MD5.getMD5(fullImage) + ".gif";
                imageMap.put(fullImage, localImgPath);
            }
        }
        return imageMap;
    }
}
