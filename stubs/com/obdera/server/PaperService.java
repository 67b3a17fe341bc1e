/*
 * Part of the local stand-in server (see CourseServer): the lecture-note (paper) services of the
 * course site. Not the real servers. The new paper API (GetKcjy.aspx, and the course player's
 * getKcjy on the member domain, signed with a token that MemberService gave: the paper and its
 * time points in one XML answer), the old paper API (getKcjy.ashx: the paper html alone) and the old
 * time-point API (getTime.ashx). Each checks its request's sign with the app's own (placeholder)
 * keys and builds the paper of the video asked for: NODES sections, one every
 * MEDIA_SECONDS / NODES seconds of the video, each a div whose id is its node id.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class PaperService implements CourseServer.Service {

    /** The keys the app signs with (PaperBuilder, OldPaper, Timelist). */
    static final String KCJY_KEY_SUFFIX = "YOUR_KCJY_KEY_SUFFIX";
    static final String PKEY_PREFIX = "YOUR_PKEY_PREFIX";
    static final String PAPER_SALT = "YOUR_PAPER_SALT";
    static final String TIME_KEY = "eiiskdui";
    /** Sections of every paper. */
    public static final int NODES = 3;

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        Map<String, String> p = r.params;
        String video = p.get("id");
        boolean member = r.path.endsWith("/mapi/versionm/aspware/getKcjy");
        if (r.path.endsWith("/Netwangxiao/api/GetKcjy.aspx") || member) {
            // The course player's new paper API (NewPaper, member domain) answers in the same form.
            video = member ? p.get("videoID") : video;
            boolean signed = member ? PlayerService.md5(video + p.get("pathurl") + p.get("platformSource") + p.get("time") + p.get("version")
                    + MemberService.tokenOf(p.get("ltime")) + MemberService.PRIVATE_KEY).equals(p.get("pkey"))
                    : PlayerService.md5(p.get("cwareID") + video + p.get("keytime") + KCJY_KEY_SUFFIX).equals(p.get("key"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ret><ReturnCode>")
                    .append(signed ? 1 : 0).append("</ReturnCode><ReturnHTML>");
            for (int i = 1; signed && i <= NODES; i++) {
                xml.append("<node><nodeid>").append(node(i)).append("</nodeid><videotime>").append(start(i))
                        .append("</videotime><nodeText>").append(section(video, i).replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</nodeText></node>");
            }
            CourseServer.reply(ex, 200, "text/xml", xml.append("</ReturnHTML></ret>").toString());
        } else if (r.path.endsWith("/wangxiao/api/getKcjy.ashx")) {
            String time = p.get("Ptime");
            if (!PlayerService.md5(PKEY_PREFIX + time).equals(p.get("Pkey")) && !PlayerService.md5(PAPER_SALT + time).equals(p.get("pkey"))) {
                CourseServer.reply(ex, 403, "text/plain", "");
                return true;
            }
            StringBuilder html = new StringBuilder();
            for (int i = 1; i <= NODES; i++) {
                html.append(section(video, i));
            }
            CourseServer.reply(ex, 200, "text/html", html.toString());
        } else if (r.path.endsWith("/wangxiao/api/getTime.ashx")) {
            if (!PlayerService.md5(TIME_KEY + p.get("Ptime")).equals(p.get("Pkey"))) {
                CourseServer.reply(ex, 403, "text/plain", "");
                return true;
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ret>");
            for (int i = 1; i <= NODES; i++) {
                xml.append("<timeNode><id>").append(node(i)).append("</id><timestart>").append(clock(start(i)))
                        .append("</timestart><timeEnd>").append(clock(start(i + 1))).append("</timeEnd></timeNode>");
            }
            CourseServer.reply(ex, 200, "text/xml", xml.append("</ret>").toString());
        } else {
            return false;
        }
        return true;
    }

    public static String node(int i) {
        return String.format("node%03d", i);
    }

    /** Start of section i (from 1) in seconds; section NODES + 1 is the end of the video. */
    public static int start(int i) {
        return (i - 1) * PlayerService.MEDIA_SECONDS / NODES;
    }

    static String section(String video, int i) {
        return "<div id=\"" + node(i) + "\"><p>" + video + " 第" + i + "节</p></div>";
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
