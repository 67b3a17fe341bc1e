/*
 * Rewrites saved paper HTML so that it can be shown offline. Each double-quoted .gif/.jpg-style
 * path is either hidden or pointed at a local folder. Server tags, link targets, "showchild" DIVs
 * and paired mouse-over/out handlers are then stripped or hidden. replaceWithImport points images
 * at an existing base folder. replaceWithDownload also resolves each image to a remote URL and
 * assigns it a local file name, returning the rewritten HTML together with that URL-to-file map.
 * Both methods do the same string passes in the same order.
 */
package com.obdera.classroom.cwarepackage.utils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadPaperUtil {
    /**
     * Returns the rewritten HTML, or "" when StringUtil.isNotNull rejects html or basePath, or
     * when any step throws. For example, with basePath "/sd/p", the attribute value "img/a.gif"
     * becomes '/sd/p/img/a.gif'.
     */
    public static String replaceWithImport(String html, String basePath) {
        try {
            if (StringUtil.isNotNull(html) && StringUtil.isNotNull(basePath)) {
                StringBuilder htmlBuilder = new StringBuilder(html);
                // Group 4 is the quoted image path and group 3 is the last leading "../" segment.
                // The extension dot is unescaped and matches any character, and the extension
                // classes also accept '|'.
                Pattern pattern = Pattern
                        .compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
                Matcher replaceMatcher = pattern.matcher(htmlBuilder);
                // Each pass handles only the first match still in the builder. The loop ends
                // because every replacement drops out of the pattern: local paths are re-quoted
                // with single quotes, and the hidden form has no image extension between its
                // double quotes.
                while (replaceMatcher.find()) {
                    String g3 = "";
                    String replaceStr = "";
                    int group3 = 3;
                    // Group 3 is null when the path has no leading "../", because the repeated
                    // group matched zero times. A relative-up path such as "../x.gif" is therefore
                    // hidden rather than mapped under basePath.
                    if (replaceMatcher.group(group3) != null
                            && !replaceMatcher.group(group3).isEmpty()) {
                        replaceStr = "\"\"  style=\"display:none\"";
                    } else {
                        g3 = replaceMatcher.group(4); // 拿到匹配的字符串(4号位置出拿到想要替换的内容)
                        replaceStr = basePath + "/" + g3; // 替换后的字符串
                    }
                    int startIndex = replaceMatcher.start(); // 匹配字符串起始位置
                    int endIndex = replaceMatcher.end(); // 匹配字符串终止位置

                    // Only the basePath branch contains basePath, so only local paths are wrapped
                    // in single quotes. That swap from double quotes is what stops the same text
                    // from matching again.
                    if (replaceStr.contains(basePath)) {
                        replaceStr = replaceStr.replace(replaceStr, "'"
                                + replaceStr + "'");
                        htmlBuilder.replace(startIndex, endIndex, replaceStr);
                    } else {
                        htmlBuilder.replace(startIndex, endIndex, replaceStr);
                    }

                    // The builder's length changed, so a fresh matcher is created and scans from
                    // the start. This keeps start() and end() offsets in line with the edited
                    // text.
                    replaceMatcher = pattern.matcher(htmlBuilder);// 继续匹配
                }
                String content = htmlBuilder.toString();

                pattern = Pattern.compile("<%[^%>]+%>");
                replaceMatcher = pattern.matcher(content);
                // The matcher keeps scanning the unchanged earlier string while String.replace
                // removes every copy of the found text from content. A repeated tag is therefore
                // gone after its first hit, and later hits replace nothing.
                while (replaceMatcher.find()) {
                    String temp = replaceMatcher.group();
                    content = content.replace(temp, "");
                }

                // Every link's href is emptied and the anchor is hidden. Because of the bracket
                // class, the tag letter may be 'A', 'a' or '|'.
                pattern = Pattern.compile("<[A|a] href=\"[^\"]+\"");
                replaceMatcher = pattern.matcher(content);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "<A href=\"\" style=\"display:none\"";
                    content = content.replace(removeStr, replaceStr);
                }

                pattern = Pattern.compile("<DIV class=showchild");
                replaceMatcher = pattern.matcher(content);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "<div class=showchild style=\"display:none\"";
                    content = content.replace(removeStr, replaceStr);
                }

                // Only an onMouseOver attribute followed by exactly one space and an onMouseOut
                // attribute is removed. A lone handler is left in place.
                pattern = Pattern
                        .compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
                replaceMatcher = pattern.matcher(content);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "";
                    content = content.replace(removeStr, replaceStr);
                }

                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PaperUtil", e.toString());
        }
        return "";
    }

    /**
     * 过滤文件，并查找文件地址
     *
     * @param content
     *            页面HTML
     * @param downloadPaperPath
     *            作业考试下载路径
     * @param savePaperPath
     *            作业考试根目录
     * @param domain
     *            下载地址域名
     */
    public static HashMap<String, Object> replaceWithDownload(String content,
                                                              String downloadPaperPath, String savePaperPath, String domain) {
        // Returns a map with "html" holding the rewritten page and "map" holding resolved remote
        // URL to local file path. It returns null when content or savePaperPath fails
        // StringUtil.isNotNull, or when any step throws. domain and downloadPaperPath are not
        // checked.
        try {
            if (StringUtil.isNotNull(content) && StringUtil.isNotNull(savePaperPath)) {
                StringBuilder sb = new StringBuilder(content);

                HashMap<String, Object> result = new HashMap<>();
                HashMap<String, String> map = new HashMap<>();

                Pattern pattern = Pattern
                        .compile("\"(((\\.\\./)*)([^\"]+.[g|j][i|p][f|g]))\"");
                Matcher replaceMatcher = pattern.matcher(sb);
                // count rises on every match, hidden ones included, so each new local file name is
                // distinct even when the numbers skip.
                int count = 0;
                while (replaceMatcher.find()) {
                    int g1 = 3;
                    String replaceStr = "";
                    if (replaceMatcher.group(g1) != null
                            && !replaceMatcher.group(g1).isEmpty()) {
                        replaceStr = "\"\"  style=\"display:none\"";
                    } else {
                        String temp = "";
                        if (replaceMatcher.group(4).startsWith("./")) {
                            temp = replaceMatcher.group(4).replaceFirst(".", "");
                            temp = domain + downloadPaperPath + "/kcjzjy/"
                                    + temp;
                        } else if (replaceMatcher.group(4).startsWith("/")) {
                            temp = replaceMatcher.group(4);
                            temp = domain + temp;
                        } else if (replaceMatcher.group(4)
                                .startsWith("http://")
                                || replaceMatcher.group(4).startsWith("https://")) {
                            temp = replaceMatcher.group(4);

                        } else {
                            temp = replaceMatcher.group(4);
                            temp = domain + downloadPaperPath + "/kcjzjy" + "/"
                                    + temp;
                        }


                        // The same remote URL appearing twice reuses its first local path, so it
                        // is downloaded once. For example, the first match of "a.gif" gets
                        // images0.gif, and a later "a.gif" gets images0.gif again.
                        if (map.get(temp) != null && map.get(temp) != "") {
                            replaceStr = map.get(temp);
                        } else {
                            // With savePaperPath "/save" and count 3, this gives
                            // "/save/images3.gif". The name always ends in .gif, even for a .jpg
                            // source.
                            replaceStr = savePaperPath + "/images" + count + ".gif";
                            map.put(temp, replaceStr);
                        }

                    }
                    int startIndex = replaceMatcher.start(); // 匹配字符串起始位置
                    int endIndex = replaceMatcher.end(); // 匹配字符串终止位置

                    // Only local paths contain savePaperPath. Wrapping them in single quotes keeps
                    // the restart-from-start loop from matching them again.
                    if (replaceStr.contains(savePaperPath)) {
                        replaceStr = replaceStr.replace(replaceStr, "'"
                                + replaceStr + "'");

                        sb.replace(startIndex, endIndex, replaceStr);
                    } else {
                        sb.replace(startIndex, endIndex, replaceStr);
                    }
                    replaceMatcher = pattern.matcher(sb);
                    ++count;

                }
                String content2 = sb.toString();

                pattern = Pattern.compile("<%[^%>]+%>");
                replaceMatcher = pattern.matcher(content2);
                while (replaceMatcher.find()) {
                    String temp = replaceMatcher.group();
                    content2 = content2.replace(temp, "");
                }

                pattern = Pattern.compile("<[A|a] href=\"[^\"]+\"");
                replaceMatcher = pattern.matcher(content2);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "<A href=\"\" style=\"display:none\"";
                    content2 = content2.replace(removeStr, replaceStr);
                }

                pattern = Pattern.compile("<DIV class=showchild");
                replaceMatcher = pattern.matcher(content2);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "<div class=showchild style=\"display:none\"";
                    content2 = content2.replace(removeStr, replaceStr);
                }

                pattern = Pattern
                        .compile("onMouseOver=\"[^\"]+\" onMouseOut=\"[^\"]+\"");
                replaceMatcher = pattern.matcher(content2);
                while (replaceMatcher.find()) {
                    String removeStr = replaceMatcher.group();
                    String replaceStr = "";
                    content2 = content2.replace(removeStr, replaceStr);
                }

                result.put("html", content2);
                result.put("map", map);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PaperUtil", e.toString());
        }
        return null;
    }

}
