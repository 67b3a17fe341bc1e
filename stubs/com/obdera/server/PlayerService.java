/*
 * Local stand-in for the course-video services that the player screen reaches: the courseware
 * server's HLS play-address request (getVideoPathForHls), the video host's server-IP request
 * (getServerIP.shtm), the video files themselves and the study-time post (POST_STUDY_TIME). Not the
 * real servers. Every answer is computed from the request: signatures
 * are checked with the app's own (placeholder) keys, play addresses are built from the courseware
 * and video asked for, and each media file is a short WAV tone made here in memory. The time
 * points received are kept in TIME_POINTS.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlayerService implements CourseServer.Service {

    /** The keys the app signs with (its placeholders: ModelApplication, PlayUrlClientManager, UploadTimePoint). */
    static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String STUDY_SECRET = "PKEY_SECRET";
    /** The legacy player's keys for the server IP and the IP list (GetIPRequest, GetIPsRequest). */
    static final String SERVER_IP_KEY = "YOUR_SERVER_IP_KEY";
    static final String IP_LIST_KEY = "YOUR_IP_LIST_KEY";
    /** The edge server that HLS addresses name, and the video domain. */
    public static final String EDGE_HOST = "edge.videohost.example";
    public static final String VIDEO_DOMAIN = "v.videohost.example";
    /** Length of every media file, and its format: 16-bit mono PCM. */
    public static final int MEDIA_SECONDS = 60;
    static final int SAMPLE_RATE = 8000;

    /** Time points received since this server was made, one map a Course row plus UserID and BatchID. */
    public static final List<Map<String, String>> TIME_POINTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public PlayerService() {
        TIME_POINTS.clear();
    }

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        String path = r.path;
        if (path.endsWith("/classroom/course/getVideoPathForHls")) {
            CourseServer.reply(ex, 200, "application/json", hlsAddress(r.params));
        } else if (path.endsWith("/analysisApi/getServerIP.shtm") && (r.params.containsKey("sid")
                || md5(r.params.get("platformSource") + r.params.get("time") + SERVER_IP_KEY).equals(r.params.get("pkey")))) {
            CourseServer.reply(ex, 200, "application/json", serverIp(r.params));
        } else if (path.endsWith("/analysisApi/getiplist.shtm")) {
            String sign = md5(r.params.get("deviceID") + r.params.get("ptime") + IP_LIST_KEY);
            CourseServer.reply(ex, 200, "application/json", sign.equals(r.params.get("pkey"))
                    ? "{\"code\":1,\"ip\":\"" + EDGE_HOST + "#" + VIDEO_DOMAIN + "\"}" : "{\"code\":0}");
        } else if (path.endsWith("/mobileApi/postStudyTime.do")) {
            CourseServer.reply(ex, 200, "text/xml; charset=utf-8", studyTime(r.body));
        } else if (r.host.endsWith(".videohost.example") && path.matches("/s?sec[./].+\\.wav")) {
            media(ex, r.method);
        } else {
            return false;
        }
        return true;
    }

    /** {code:1,url,spareDomain}: the ssec address on the edge server, or code 0 for a missing courseware or a bad sign. */
    private String hlsAddress(Map<String, String> p) {
        String cware = p.get("cwareID"), video = p.get("videoID");
        String sign = md5(cware + video + p.get("effectType") + p.get("speedNum") + p.get("userID") + PRIVATE_KEY);
        if (isEmpty(cware) || isEmpty(video)) {
            return "{\"code\":0,\"msg\":\"no such courseware\"}";
        }
        if (!sign.equals(p.get("pkey"))) {
            return "{\"code\":0,\"msg\":\"bad pkey\"}";
        }
        String definition = "0".equals(p.get("type")) ? "sd" : "hd";
        return "{\"code\":1,\"url\":\"http://" + EDGE_HOST + "/ssec." + definition + "/" + cware + "/" + video
                + ".wav\",\"spareDomain\":\"" + VIDEO_DOMAIN + "\"}";
    }

    /**
     * {code:1,serverIp,timeParam}: the edge server for a signed request, else code 0. A request
     * without sid is signed in the older form (GetIPRequest).
     */
    private String serverIp(Map<String, String> p) {
        String sign = p.containsKey("sid") ? md5(p.get("platformSource") + p.get("sid") + p.get("time") + SIGN_SALT)
                : md5(p.get("platformSource") + p.get("time") + SERVER_IP_KEY);
        if (!sign.equals(p.get("pkey"))) {
            return "{\"code\":0}";
        }
        return "{\"code\":1,\"serverIp\":\"" + EDGE_HOST + "\",\"timeParam\":\"{\\\"msg\\\":\\\"" + p.get("time") + "\\\"}\"}";
    }

    /** Keeps the Course rows of a signed study-time post and acknowledges them with Code 1; Code 0 otherwise. */
    private String studyTime(byte[] body) {
        String code = "0";
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element ret = doc.getDocumentElement();
            String uid = text(ret, "UserID"), batch = text(ret, "BatchID");
            String sign = md5(STUDY_SECRET + batch + uid + text(ret, "SendTime") + text(ret, "DeviceID") + text(ret, "DeviceType"));
            if (sign.equals(text(ret, "Pkey"))) {
                NodeList courses = ret.getElementsByTagName("Course");
                for (int i = 0; i < courses.getLength(); i++) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("UserID", uid);
                    row.put("BatchID", batch);
                    for (Node n = courses.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                        row.put(n.getNodeName(), n.getTextContent());
                    }
                    TIME_POINTS.add(row);
                }
                code = "1";
            }
        } catch (Exception e) {
            code = "0";
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><ret><Code>" + code + "</Code><Time>" + now + "</Time></ret>";
    }

    /** A WAV file of MEDIA_SECONDS of a 440 Hz tone; HEAD gets the headers only. */
    private void media(HttpExchange ex, String method) throws IOException {
        byte[] wav = wav(MEDIA_SECONDS);
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Type", "audio/wav");
            ex.getResponseHeaders().set("Content-Length", String.valueOf(wav.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        CourseServer.reply(ex, 200, "audio/wav", wav);
    }

    static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * seconds, dataSize = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLittleEndian(out, 36 + dataSize, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, SAMPLE_RATE, 4);
        writeLittleEndian(out, SAMPLE_RATE * 2, 4);
        writeLittleEndian(out, 2, 2);
        writeLittleEndian(out, 16, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLittleEndian(out, dataSize, 4);
        for (int i = 0; i < samples; i++) {
            writeLittleEndian(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)), 2);
        }
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
