/*
 * Decides whether a web URL should be rewritten from http to https, and whether it should open a
 * forum screen instead. The allow and block lists come from the JSON that X5HttpsProvider saves
 * under the "https" preference. parseHttps loads that JSON into two static lists, and
 * replaceHttp2Https calls parseHttps again whenever the allow list is empty. isJumpBbsActivity
 * matches URL substrings and hands a BBSInfo to X5CustomerAction.
 */
package com.obdera.web.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;
import com.obdera.web.action.X5CustomerAction;
import com.obdera.web.constant.X5Constants;
import com.obdera.web.entity.BBSInfo;
import com.obdera.web.utils.BBSIdUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * https 切换类
 */

public class ApiUtil {
    private static final String TAG = ApiUtil.class.getSimpleName();

    private static List<String> mDomainList = new ArrayList<>(2);
    /**
     * Substrings that block rewriting when they appear anywhere in the URL.
     */
    private static List<String> mBlackList = new ArrayList<>(1);

    public static void parseHttps() {
        // Expects a root object holding allowList and unAllowList arrays of objects with a url
        // field. Entries that are not objects, or whose url is empty, are skipped.
        String result = AppPreference.getInstance().getString("https", "");
        if (TextUtils.isEmpty(result))
            return;

        try {
            JSONObject root = new JSONObject(result);

            JSONArray allow_url = root.optJSONArray("allowList");
            // A missing or empty array leaves the previous list as it was, so old entries survive
            // a response that omits allowList. A non-empty array replaces the whole list.
            if (allow_url != null && allow_url.length() > 0) {
                List<String> u = new ArrayList<>();
                for (int i = 0; i < allow_url.length(); i++) {
                    JSONObject obj = allow_url.optJSONObject(i);
                    if (obj != null) {
                        String url = obj.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            u.add(url);
                        }
                    }
                }
                mDomainList.clear();
                mDomainList.addAll(u);
            }

            JSONArray unable_url = root.optJSONArray("unAllowList");
            if (unable_url != null && unable_url.length() > 0) {
                List<String> u = new ArrayList<>();
                for (int i = 0; i < unable_url.length(); i++) {
                    JSONObject obj = unable_url.optJSONObject(i);
                    if (obj != null) {
                        String url = obj.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            u.add(url);
                        }
                    }
                }
                mBlackList.clear();
                mBlackList.addAll(u);
            }

        } catch (JSONException e) {
            // With malformed JSON both lists stay as they were; the method only logs the error.
            e.printStackTrace();
        }
    }

    public static String replaceHttp2Https(String webUrl) {
        Log.d(TAG, "replaceHttp2Https: webUrl == " + webUrl);
        // Checks the prefix "https" without "://", so any URL that already starts with https is
        // returned unchanged.
        if (!TextUtils.isEmpty(webUrl) && webUrl.startsWith(X5Constants.HTTPS)) {
            return webUrl;
        }
        try {
            // An empty allow list triggers a fresh parse of the saved preference. If the list is
            // still empty, no host can qualify and the URL is returned as it is.
            if (mDomainList.size() == 0) {
                parseHttps();
                if (mDomainList.size() == 0) {
                    return webUrl;
                }
            }

            if (!TextUtils.isEmpty(webUrl)) {
                URL url = null;
                try {
                    url = new URL(webUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return webUrl;
                }
                if (!TextUtils.isEmpty(url.getHost())) {
                    String http_url = "http://" + url.getHost();
                    if (!mDomainList.contains(http_url)) {
                        return webUrl;
                    }

                    if (mBlackList != null && mBlackList.size() > 0) {
                        for (int i = 0; i < mBlackList.size(); i++) {
                            // A plain substring test over the whole URL, path and query included.
                            if (webUrl.contains(mBlackList.get(i))) {
                                return webUrl;
                            }
                        }
                    }

                    String[] arr = webUrl.split("://", 2);
                    if (arr.length > 1) {
                        if (TextUtils.equals(arr[0], X5Constants.HTTP)) {
                            String replacedUrl = X5Constants.HTTPSLINE + arr[1];
                            Log.d(TAG, "replaceHttp2Https: replacedUrl == " + replacedUrl);
                            return replacedUrl;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any unexpected exception is logged, and the original URL is returned.
            Logger.d(TAG, "https 替换错误" + e.toString());
        }
        return webUrl;
    }

    /**
     * 是否是跳转bbs
     * @param openUrl
     * @return
     */
    public static boolean isJumpBbsActivity(Context context,String openUrl) {
        BBSInfo bbsInfo;
        boolean isFlag = false;
        // The branches are tried in order, and only the first match opens a screen. The "?act"
        // forms send a BBSInfo titled 论坛 that carries only the URL. The forum-plus-"topic-" forms
        // send one titled 帖子详情, with forum and post ids taken from the URL by BBSIdUtils.
        if (StringUtil.isNotNull(openUrl)) {
            if (openUrl.indexOf("m.first-school.example/bbs/?act") != -1) {
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsTitle("论坛");
                bbsInfo.setBbsUrl(openUrl);
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            } else if (openUrl.indexOf("m.first-school.example/bbs/forum") != -1
                    && openUrl.indexOf("topic-") != -1) {
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsUrl(openUrl);
                bbsInfo.setBbsTitle("帖子详情");
                bbsInfo.setBbsFroumID(BBSIdUtils
                        .getForumId(openUrl));
                bbsInfo.setBbsNoteID(BBSIdUtils
                        .getNoteId(openUrl));
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            } else if(openUrl.indexOf("m.second-school.example/bbs/?act") != -1){
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsTitle("论坛");
                bbsInfo.setBbsUrl(openUrl);
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            } else if (openUrl.indexOf("m.second-school.example/bbs/forum") != -1
                    && openUrl.indexOf("topic-") != -1) {
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsUrl(openUrl);
                bbsInfo.setBbsTitle("帖子详情");
                bbsInfo.setBbsFroumID(BBSIdUtils
                        .getForumId(openUrl));
                bbsInfo.setBbsNoteID(BBSIdUtils
                        .getNoteId(openUrl));
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            } else if(openUrl.indexOf("m.third-school.example/bbs/?act") != -1){
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsTitle("论坛");
                bbsInfo.setBbsUrl(openUrl);
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            } else if (openUrl.indexOf("m.third-school.example/bbs/forum") != -1
                    && openUrl.indexOf("topic-") != -1) {
                isFlag = true;
                bbsInfo = new BBSInfo();
                bbsInfo.setBbsUrl(openUrl);
                bbsInfo.setBbsTitle("帖子详情");
                bbsInfo.setBbsFroumID(BBSIdUtils
                        .getForumId(openUrl));
                bbsInfo.setBbsNoteID(BBSIdUtils
                        .getNoteId(openUrl));
                X5CustomerAction.openBBSInfo(context, bbsInfo);
            }
        }
        // True whenever a pattern matched, even if X5CustomerAction has no callback registered and
        // nothing opens. False when StringUtil.isNotNull rejects the URL or no pattern matches.
        return isFlag;
    }
}
