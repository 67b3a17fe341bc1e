/*
 * Local stand-in for the course-ware download servers that the download module reaches: the files
 * themselves (videos, zip packages and the player add-on, with Range requests answered 206), the
 * download module's server-IP requests (getServerIP.shtm in its own signed form, getDownIp.shtm)
 * and the package key request (getCwareKey). Not the real servers. Every file is made here from
 * its path: a video /<…>/<id>.mp4 is a WAV tone whose length follows the id, a package
 * /<cwareID>/<cwID>/<videoID>.zip holds the config, time points, lecture notes and the video
 * encrypted with the course-ware key, any other .so file is bytes seeded by its path; other paths
 * are missing (404). Signatures are checked with the app's own (placeholder) keys.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CoursewareService implements CourseServer.Service {

    /** The keys the app uses (its placeholders: FilesDownloader, ZipActivateUtil, ActivateConstants). */
    static final String IP_SALT = "PKEY_SALT_PLACEHOLDER";
    static final String PERSONAL_KEY3 = "PERSONAL_KEY3_PLACEHOLDER";
    static final String CONFIG_KEY = "DES_KEY_PLACEHOLDER";
    static final String PACKAGE_KEY = "E4HD9h4D";
    static final long PACKAGE_TIME = 1577836800000L;
    /** The Range headers received for files, in order. */
    public static final List<String> RANGES = Collections.synchronizedList(new ArrayList<String>());
    /** While set, each file answer stops after its first 64 KB until the latch is counted down. */
    public static volatile CountDownLatch hold;

    public CoursewareService() {
        RANGES.clear();
        hold = null;
    }

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        Map<String, String> p = r.params;
        String sign = PlayerService.md5(p.get("platformSource") + p.get("time") + IP_SALT);
        if (r.path.endsWith("/analysisApi/getServerIP.shtm") || r.path.endsWith("/analysisApi/getDownIp.shtm")) {
            String name = r.path.endsWith("getServerIP.shtm") ? "serverIp" : "ip";
            CourseServer.reply(ex, 200, "application/json", sign.equals(p.get("pkey"))
                    ? "{\"code\":1,\"" + name + "\":\"127.0.0.1:" + server.port() + "\"}" : "{\"code\":0}");
        } else if (r.path.endsWith("/classroom/getCwareKey")) {
            String cw = p.get("cwID");
            boolean ok = cw != null && PlayerService.md5(cw + p.get("platformSource") + p.get("version") + p.get("time")
                    + java.util.Objects.toString(MemberService.tokenOf(p.get("ltime")), "") + PERSONAL_KEY3).equals(p.get("pkey"));
            CourseServer.reply(ex, 200, "application/json", ok ? "{\"code\":1,\"cwareKey\":\"" + cwareKey(cw) + "\"}" : "{\"code\":0}");
        } else {
            byte[] file = file(r.path);
            if (file == null) {
                return false;
            }
            send(ex, file);
        }
        return true;
    }

    /** The file at a path, or null when this server has none. */
    public static byte[] file(String path) {
        String[] parts = path.substring(1).split("/");
        String name = parts[parts.length - 1];
        try {
            if (name.endsWith(".mp4")) {
                return PlayerService.wav(20 + Math.abs(name.hashCode() % 20));
            } else if (name.endsWith(".zip") && parts.length == 3) {
                return pack(parts[0], parts[1], name.substring(0, name.length() - 4));
            } else if (name.endsWith(".so")) {
                byte[] b = new byte[300 * 1024];
                new Random(path.hashCode()).nextBytes(b);
                return b;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The key a course-ware package's video is encrypted with. */
    static String cwareKey(String cwID) {
        return PlayerService.md5("cware" + cwID).substring(0, 16);
    }

    /** A course-ware package as ZipActivateUtil reads it. */
    private static byte[] pack(String cwareID, String cwID, String videoID) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, cwID + "/", new byte[0]);
            entry(zip, cwID + "/config.xml", des(CONFIG_KEY, "<config><CwareID>" + cwID + "</CwareID><cwid>" + cwareID
                    + "</cwid><VideoID>" + videoID + "</VideoID><VideoName>" + videoID + "</VideoName><PlayType>1</PlayType></config>"));
            entry(zip, cwID + "/timepoint.xml", des(PACKAGE_KEY, "<timelist><timeNode><id>1</id><timestart>0</timestart><timeEnd>20</timeEnd></timeNode></timelist>"));
            entry(zip, cwID + "/paper.xml", des(PACKAGE_KEY, "<div id=\"1\">" + videoID + "</div>"));
            entry(zip, "version.xml", "<version>1</version>".getBytes(StandardCharsets.UTF_8));
            entry(zip, "videofile.key", aes(cwareKey(cwID), file("/" + videoID + ".mp4")));
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(PACKAGE_TIME); // one time for every answer, so each Range of a package reads the same bytes
        zip.putNextEntry(e);
        zip.write(data);
        zip.closeEntry();
    }

    /** DES (ECB, PKCS5) with the key's first 8 bytes, as Base64 text. */
    static byte[] des(String key, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return Base64.getEncoder().encode(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** AES (ECB, PKCS5) with the key's UTF-8 bytes, zero-padded to 16. */
    static byte[] aes(String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return c.doFinal(data);
    }

    /** The whole file (200), or the bytes a "Range: bytes=a-b" header asks for (206). */
    private static void send(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = 0, end = file.length - 1;
        if (range != null) {
            RANGES.add(range);
            String[] se = range.substring(range.indexOf('=') + 1).split("-");
            start = Integer.parseInt(se[0].trim());
            end = se.length > 1 ? Math.min(end, Integer.parseInt(se[1].trim())) : end;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        }
        int len = end - start + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(range != null ? 206 : 200, len);
        try (OutputStream os = ex.getResponseBody()) {
            CountDownLatch h = hold;
            int first = h == null ? len : Math.min(len, 64 * 1024);
            os.write(file, start, first);
            os.flush();
            if (first < len) {
                h.await();
                os.write(file, start + first, len - first);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
