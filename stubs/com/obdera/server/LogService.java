/*
 * Part of the local stand-in server (see CourseServer): the maker's analytics and log services, not
 * the real servers. CollectMobileData takes the analytics rows (CdeleduAgent through UploadAppInfo);
 * getUploadFile.shtm (on the upload and the mobile host) keeps an uploaded log file and answers with
 * its address; insertLog.shtm takes a log entry (UploadLog, UploadLogRequest, DLUploadLog). Each
 * checks the pkey with the app's own placeholder salts and keeps what it got: the batches in `rows`,
 * the files in `files` and the entries in `logs` (with the User-Agent they came with).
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

public class LogService implements CourseServer.Service {

    /** The app's placeholder salts: IConstants.APP_DATA_KEY, the upload pkey, and the two log-entry salts. */
    static final String APP_DATA_KEY = "YOUR_APP_DATA_KEY", SALT = "YOUR_PKEY_SALT";
    static final String[] TYPED_SALTS = {"LOG_SALT_PLACEHOLDER", "PKEY_SALT_PLACEHOLDER"};

    /** Analytics batches received: each the JSON list of rows (jsonstr) as sent. */
    public final List<String> rows = Collections.synchronizedList(new ArrayList<String>());
    /** Uploaded log files by the address given for them. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Log entries received: their parameters plus "User-Agent". */
    public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        Map<String, String> p = r.params;
        String answer;
        if (r.host.equals("data.analytics.example") && r.path.equals("/CollectMobileData")) {
            answer = "false";
            if (PlayerService.md5(p.get("submittime") + APP_DATA_KEY).equals(p.get("pkey"))) {
                rows.add(p.get("jsonstr"));
                answer = "true";
            }
            CourseServer.reply(ex, 200, "text/plain", answer);
            return true;
        } else if (r.path.endsWith("/analysisApi/upload/getUploadFile.shtm")) {
            UploadService.Part file = UploadService.filePart(ex, r.body);
            answer = "{\"code\":\"0\"}";
            if (file != null && PlayerService.md5(p.get("time") + SALT).equals(p.get("pkey"))) {
                String url = "http://" + r.host + "/analysisApi/upload/log/" + (files.size() + 1) + "_" + file.name;
                files.put(url, file.data);
                answer = "{\"code\":\"1\",\"result\":\"" + url + "\"}";
            }
        } else if (r.path.endsWith("/analysisApi/log/insertLog.shtm")) {
            boolean ok = p.get("type") == null && PlayerService.md5(p.get("deviceid") + p.get("appkey") + p.get("time") + SALT).equals(p.get("pkey"));
            for (String salt : TYPED_SALTS) {
                ok |= PlayerService.md5(p.get("deviceid") + p.get("appkey") + p.get("type") + p.get("time") + salt).equals(p.get("pkey"));
            }
            if (ok) {
                Map<String, String> entry = new LinkedHashMap<>(p);
                entry.put("User-Agent", ex.getRequestHeaders().getFirst("User-Agent"));
                logs.add(entry);
            }
            answer = "{\"code\":\"" + (ok ? "1" : "0") + "\"}";
        } else {
            return false;
        }
        CourseServer.reply(ex, 200, "application/json", answer);
        return true;
    }
}
