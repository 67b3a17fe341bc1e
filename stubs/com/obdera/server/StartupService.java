/*
 * Part of the local stand-in server (see CourseServer): the maker's start-up services that the app
 * reaches when it starts, not the real servers. The X5 providers' allowed domains
 * (getAllowDomain.shtm) and jump list (getJumpList), the WatchDog checks (ucChkUserLogin on the
 * portal, getUsserWaring on the course api) and the start-up requests of com.obdera.startup.request
 * (getPrompt.shtm, changeMid.php, uploadFeedback, uploadToken, user/insertUser, uploadUseTime,
 * updateAppMemberLevel, checkSign). Each checks the pkey with the app's own placeholder salts,
 * answers from what it got and from what it keeps (the tokens that MemberService gave, the device
 * bound to each account, the prompts, the site's domains and jump types), and keeps every signed
 * request in `kept` under the name of its service.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartupService implements CourseServer.Service {

    /** The app's placeholder salts and keys (properties, DESPlus, WatchDog, ControlFactory, ChangeMidRequest). */
    static final String PERSONAL_KEY = "PERSONAL_KEY_PLACEHOLDER",
            PERSONAL_KEY3 = "PERSONAL_KEY3_PLACEHOLDER", WATCH_KEY = "SIGN_KEY_PLACEHOLDER",
            SALT = "YOUR_PKEY_SALT";

    /** Signed requests kept, by service name (getPrompt, uploadFeedback, ...). */
    public final Map<String, List<Map<String, String>>> kept = new ConcurrentHashMap<>();
    /** The device (mid) that holds each account (ssouid): the first to check in, until changeMid frees it. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Prompt texts by code (getPrompt.shtm). */
    public final Map<String, String> prompts = new ConcurrentHashMap<>();
    /** Domains the site serves over https, and those it does not (getAllowDomain.shtm). */
    public final List<String> allowDomains = new ArrayList<>(), blockedDomains = new ArrayList<>();
    /** The site's pages that the app opens natively, type to path on the asked host (getJumpList). */
    public final Map<String, String> jumpTypes = new LinkedHashMap<>();
    /** The signature of the official build, by appkey (checkSign.shtm); none is known here. */
    public final Map<String, String> officialSigns = new ConcurrentHashMap<>();

    public StartupService() {
        jumpTypes.put("login", "/m_member/member/login.shtm");
        jumpTypes.put("register", "/m_member/member/register.shtm");
        jumpTypes.put("findPassword", "/m_member/member/findPassword.shtm");
    }

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        Map<String, String> p = r.params;
        String path = r.path, answer;
        if (path.endsWith("/analysisApi/getAllowDomain.shtm")) {
            answer = signed("getAllowDomain", p, md5(p.get("siteID") + "1" + p.get("version") + p.get("time") + token(p.get("ltime")) + PERSONAL_KEY))
                    ? "{\"code\":\"1\",\"allowList\":" + urls(allowDomains) + ",\"unAllowList\":" + urls(blockedDomains) + "}" : "{\"code\":\"0\"}";
        } else if (path.endsWith("/mapi/versionm/classroom/getJumpList")) {
            answer = signed("getJumpList", p, md5("1" + p.get("version") + p.get("time") + token(p.get("ltime")) + PERSONAL_KEY3))
                    ? jumpList(r.host) : "{\"code\":\"0\"}";
        } else if (path.endsWith("/api/index.php") && "ucChkUserLogin".equals(p.get("cmd"))) {
            String uid = p.get("ssouid");
            boolean ok = signed("ucChkUserLogin", p, md5(WATCH_KEY + p.get("time") + "ucChkUserLogin" + p.get("sid") + uid));
            String code = !ok ? "0" : p.get("mid").equals(devices.computeIfAbsent(uid, k -> p.get("mid"))) ? "1" : "-7";
            CourseServer.reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>" + code + "</code></root>");
            return true;
        } else if (path.endsWith("/member/getUsserWaring")) {
            answer = "{\"code\":\"" + (signed("getUsserWaring", p, md5(p.get("userID") + p.get("platformSource") + p.get("version") + p.get("time")
                    + WATCH_KEY + token(p.get("ltime")))) ? "0" : "101") + "\",\"msg\":\"\"}";
        } else if (path.endsWith("/analysisApi/getPrompt.shtm")) {
            answer = signed("getPrompt", p, md5(p.get("appkey") + p.get("time") + p.get("platformSource") + p.get("version") + SALT))
                    ? "{\"code\":\"1\",\"msg\":\"ok\",\"listPrompt\":" + promptList() + "}" : "{\"code\":\"0\",\"msg\":\"bad pkey\"}";
        } else if (path.endsWith("/interface/changeMid.php")) {
            boolean ok = signed("changeMid", p, md5(p.get("ssouid") + p.get("mid") + p.get("appname") + "android" + SALT))
                    && devices.remove(p.get("ssouid"), p.get("mid"));
            CourseServer.reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><code>" + (ok ? "1" : "0")
                    + "</code><msg>" + (ok ? "设备已解绑" : "解绑失败") + "</msg></root>");
            return true;
        } else if (path.endsWith("/analysisApi/uploadFeedback.shtm")) {
            answer = code(signed("uploadFeedback", p, md5(p.get("time") + SALT)));
        } else if (path.endsWith("/analysisApi/uploadToken.shtm")) {
            answer = code(signed("uploadToken", p, md5(p.get("time") + SALT)));
        } else if (path.endsWith("/analysisApi/user/insertUser.shtm")) {
            answer = code(signed("insertUser", p, md5(p.get("uid") + p.get("channelID") + p.get("appKey") + p.get("time") + SALT)));
        } else if (path.endsWith("/analysisApi/uploadUseTime.shtm")) {
            answer = code(signed("uploadUseTime", p, md5(p.get("time") + SALT)));
        } else if (path.endsWith("/analysisApi/updateAppMemberLevel.shtm")) {
            answer = code(signed("updateAppMemberLevel", p, md5(p.get("appkey") + p.get("memberLevel") + p.get("deviceid") + p.get("time") + SALT)));
        } else if (path.endsWith("/analysisApi/checkSign.shtm")) {
            boolean ok = signed("checkSign", p, md5(p.get("appkey") + p.get("sign") + p.get("time") + SALT))
                    && p.get("sign").equals(officialSigns.get(p.get("appkey")));
            answer = ok ? "{\"code\":\"1\"}" : "{\"code\":\"0\",\"downloadpath\":\"http://" + r.host + "/download/" + p.get("appkey") + ".apk\"}";
        } else {
            return false;
        }
        CourseServer.reply(ex, 200, "application/json", answer);
        return true;
    }

    private String token(String longtime) {
        return MemberService.tokenOf(longtime);
    }

    /** Keeps the request when its pkey is the expected one. */
    private boolean signed(String name, Map<String, String> p, String pkey) {
        if (!pkey.equals(p.get("pkey"))) {
            return false;
        }
        kept.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>())).add(p);
        return true;
    }

    private static String code(boolean ok) {
        return ok ? "{\"code\":\"1\",\"msg\":\"成功\"}" : "{\"code\":\"0\",\"msg\":\"bad pkey\"}";
    }

    private static String urls(List<String> domains) {
        StringBuilder sb = new StringBuilder("[");
        for (String d : domains) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"url\":\"").append(d).append("\"}");
        }
        return sb.append("]").toString();
    }

    private String jumpList(String host) {
        StringBuilder sb = new StringBuilder("{\"code\":1,\"msg\":\"成功\",\"jumpList\":[");
        int id = 0;
        for (Map.Entry<String, String> e : jumpTypes.entrySet()) {
            sb.append(id > 0 ? "," : "").append("{\"typeUrl\":\"http://").append(host).append(e.getValue()).append("\",\"type\":\"")
                    .append(e.getKey()).append("\",\"typeID\":").append(++id).append("}");
        }
        return sb.append("]}").toString();
    }

    private String promptList() {
        StringBuilder sb = new StringBuilder("[");
        for (Map.Entry<String, String> e : prompts.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"promptCode\":\"").append(e.getKey()).append("\",\"promptContext\":\"")
                    .append(e.getValue()).append("\"}");
        }
        return sb.append("]").toString();
    }

    static String md5(String s) {
        return PlayerService.md5(s);
    }
}
