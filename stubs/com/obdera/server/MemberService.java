/*
 * Local stand-in for the member server (https://member.<host>.com, HostNetConfig) that the player's
 * record services and the token refresh reach: the user token (getToken), the study-record batch
 * (saveBatchMessage) and the next-begin times (saveNextBeginTime, getNextBeginTimeBySubject). Not
 * the real server. It issues tokens itself, with the paramValue coded as the app decodes it (DES
 * with the app's placeholder key, Base64 with ".-_"); a record request is taken only with a live
 * token that it issued (found by the ltime sent, checked in the pkey the way the app builds it),
 * and any other gets 401 {"code":101}, on which the app asks for a new token. The study records
 * received are kept in STUDY_RECORDS, the play records (next-begin times) in PLAY_RECORDS, one per
 * user, courseware and video.
 */
package com.obdera.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MemberService implements CourseServer.Service {

    /** The keys the app signs and codes with (its placeholders: AppKeyConstant, DESPlus). */
    static final String PRIVATE_KEY = "PRIVATE_KEY_DEFAULT_PLACEHOLDER";
    static final String DES_KEY = "KEY_PLACEHOLDER";
    /** The getToken salt of each host that serves it: dlnet.UserTokenApi's and the properties' SSO_PRIVATE_KEY (X5InitUitls). */
    static final Map<String, String> TOKEN_SALTS = new HashMap<>();
    /** How long a token lives, in seconds (its "timeout"). */
    public static final int TOKEN_SECONDS = 7200;

    static {
        TOKEN_SALTS.put("member.jianshe99.com", "TOKEN_SALT_PLACEHOLDER");
        TOKEN_SALTS.put("member.account.example", "SSO_PRIVATE_KEY_PLACEHOLDER");
    }

    /** Study records received since this server was made: the parameters of each batch taken. */
    public static final List<Map<String, String>> STUDY_RECORDS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Play records held, by "uid/cwareid/videoid": uid, cwareid, videoid, nextBeginTime, updateTime, cwareUrl. */
    public static final Map<String, Map<String, String>> PLAY_RECORDS = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /**
     * The tokens issued, by their longtime: the token and the time (ms) it expires. The store
     * outlives a restart of the server, as the app keeps its token.
     */
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();

    public MemberService() {
        STUDY_RECORDS.clear();
        PLAY_RECORDS.clear();
    }

    /** The live token issued with this longtime, or null. */
    public static String tokenOf(String longtime) {
        Object[] token = longtime == null ? null : TOKENS.get(longtime);
        return token == null || (long) token[1] < System.currentTimeMillis() ? null : (String) token[0];
    }

    /** Ends every token issued so far, as their time running out would. */
    public static void expireTokens() {
        for (Object[] t : TOKENS.values()) {
            t[1] = 0L;
        }
    }

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        String path = r.path;
        Map<String, String> p = r.params;
        if (path.endsWith("/mapi/auth/token/getToken")) {
            CourseServer.reply(ex, 200, "application/json", token(r.host, p));
            return true;
        }
        String sign;
        if (path.endsWith("/mapi/classroom/versionm/record/saveBatchMessage")) {
            sign = p.get("uid") + p.get("platformSource") + p.get("version") + p.get("time") + p.get("type") + p.get("guid") + PRIVATE_KEY;
        } else if (path.endsWith("/mapi/versionm/classroom/course/saveNextBeginTime")) {
            sign = p.get("history") + p.get("platformSource") + p.get("version") + p.get("time");
        } else if (path.endsWith("/mapi/versionm/classroom/course/getNextBeginTimeBySubject")) {
            sign = p.get("userID") + p.get("eduSubjectID") + p.get("platformSource") + p.get("version") + p.get("time");
        } else {
            return false;
        }
        Object[] token = TOKENS.get(String.valueOf(p.get("ltime")));
        if (token == null || (long) token[1] < System.currentTimeMillis()) {
            CourseServer.reply(ex, 401, "application/json", "{\"code\":101,\"msg\":\"token expired\"}");
            return true;
        }
        // saveBatchMessage puts the token after the private key, the other two before it.
        String pkey = path.endsWith("saveBatchMessage") ? sign + token[0] : sign + token[0] + PRIVATE_KEY;
        if (!PlayerService.md5(pkey).equals(p.get("pkey"))) {
            CourseServer.reply(ex, 200, "application/json", "{\"code\":0,\"msg\":\"bad pkey\"}");
        } else if (path.endsWith("saveBatchMessage")) {
            STUDY_RECORDS.add(new LinkedHashMap<>(p));
            CourseServer.reply(ex, 200, "application/json", "{\"code\":1,\"msg\":\"ok\"}");
        } else if (path.endsWith("saveNextBeginTime")) {
            CourseServer.reply(ex, 200, "application/json", keep(p.get("history")));
        } else {
            CourseServer.reply(ex, 200, "application/json", history(p.get("userID"), p.get("eduSubjectID")));
        }
        return true;
    }

    /** A new token for a signed request: {code:"1",paramValue} with {token,longtime,timeout} coded; code "0" otherwise. */
    private String token(String host, Map<String, String> p) {
        String salt = TOKEN_SALTS.get(host);
        if (salt == null || !PlayerService.md5(p.get("platformSource") + p.get("version") + p.get("time") + salt + p.get("appkey")).equals(p.get("pkey"))) {
            return "{\"code\":\"0\",\"msg\":\"bad pkey\"}";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        String longtime;
        synchronized (TOKENS) {
            while (TOKENS.containsKey(String.valueOf(now))) {
                now++;
            }
            longtime = String.valueOf(now);
            TOKENS.put(longtime, new Object[] {token, System.currentTimeMillis() + TOKEN_SECONDS * 1000L});
        }
        String data = "{\"token\":\"" + token + "\",\"longtime\":\"" + longtime + "\",\"timeout\":\"" + TOKEN_SECONDS + "\"}";
        try {
            String coded = new String(CoursewareService.des(DES_KEY, data), StandardCharsets.US_ASCII);
            return "{\"code\":\"1\",\"paramValue\":\"" + coded.replace('+', '.').replace('/', '-').replace('=', '_') + "\"}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps each play record of {"history":[…]} (the app names its position nextBegineTime). */
    private String keep(String history) {
        try {
            for (JsonElement e : JsonParser.parseString(history).getAsJsonObject().getAsJsonArray("history")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, String> row = new LinkedHashMap<>();
                for (String k : new String[] {"uid", "cwareid", "videoid", "nextBegineTime", "updateTime", "cwareUrl"}) {
                    row.put(k.equals("nextBegineTime") ? "nextBeginTime" : k, o.has(k) ? o.get(k).getAsString() : "");
                }
                PLAY_RECORDS.put(row.get("uid") + "/" + row.get("cwareid") + "/" + row.get("videoid"), row);
            }
            return "{\"code\":1}";
        } catch (RuntimeException e) {
            return "{\"code\":0,\"msg\":\"bad history\"}";
        }
    }

    /**
     * The user's play records as getNextBeginTimeBySubject gives them. This server has no course
     * catalogue, so it gives all the records it holds for the user, under the subject asked.
     */
    private String history(String uid, String subject) {
        JsonArray list = new JsonArray();
        synchronized (PLAY_RECORDS) {
            for (Map<String, String> row : PLAY_RECORDS.values()) {
                if (row.get("uid").equals(uid)) {
                    JsonObject o = new JsonObject();
                    row.forEach(o::addProperty);
                    o.addProperty("eduSubjectID", subject);
                    list.add(o);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "1");
        answer.add("history", list);
        return answer.toString();
    }
}
