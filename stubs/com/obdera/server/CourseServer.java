/*
 * Local stand-in for the course site and the maker's services that the app reaches (the WEB_CHAT
 * page, the update check, the phone-info upload). Not the real servers: a small HTTP server on this
 * machine. The app's own host names are pointed at it by the JVM proxy settings
 * (http.proxyHost/http.proxyPort; https through ProxyFront's TLS), and for clients that ignore the
 * proxy by the JVM hosts file (jdk.net.hosts.file, port 80 at the address it names), so no URL in
 * the app changes. Every answer is computed from the request and from what the server was started
 * with; what it receives is kept in `received`.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CourseServer {

    /** One request as the server got it. */
    public static class Received {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Received(String method, String host, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    /** A service of the server: answers the requests it knows and returns true, else false. */
    public interface Service {
        boolean handle(CourseServer server, Received r, HttpExchange ex) throws IOException;
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    public final List<Service> services = new ArrayList<>();
    private final HttpServer http;
    private final ProxyFront front;
    /** Port 80 at the address the JVM hosts file (jdk.net.hosts.file) gives the app's host names, for clients that ignore the proxy. */
    private HttpServer direct;
    /** Newest app version this server offers, and whether updating to it is forced. */
    private final String newestName;
    private final int newestCode;
    private final boolean forced;

    public CourseServer(int port, String newestName, int newestCode, boolean forced) throws IOException {
        this.newestName = newestName;
        this.newestCode = newestCode;
        this.forced = forced;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        front = new ProxyFront(port, http.getAddress().getPort());
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && new File(hosts).isFile()) {
            String address = new String(Files.readAllBytes(Paths.get(hosts)), StandardCharsets.UTF_8).split("\\s")[0];
            direct = HttpServer.create(new InetSocketAddress(address, 80), 0);
            direct.createContext("/", this::handle);
            direct.setExecutor(http.getExecutor());
        }
        services.add(new UploadService());
        services.add(new PlayerService());
        services.add(new MemberService());
        services.add(new ChatService());
        services.add(new CoursewareService());
        services.add(new StartupService());
        services.add(new LogService());
        services.add(new PaperService());
    }

    public CourseServer start() {
        http.start();
        front.start();
        if (direct != null) {
            direct.start();
        }
        return this;
    }

    public void stop() {
        front.stop();
        http.stop(0);
        if (direct != null) {
            direct.stop(0);
        }
    }

    public int port() {
        return front.port();
    }

    /** Sends the JVM's plain-HTTP traffic (the app's host names) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The requests received whose path ends with the given text. */
    public List<Received> requests(String pathEnd) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.endsWith(pathEnd)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = parseForm(uri.getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        Received r = new Received(ex.getRequestMethod(), host, uri.getPath(), params, body);
        received.add(r);
        String path = uri.getPath();
        if (path.endsWith("/upgrade/constraintUpgradeNew.shtm")) {
            reply(ex, 200, "application/json", updateAnswer(params.get("versioncode"), host));
        } else if (path.endsWith("/batchUploadBaseInfo.shtm")) {
            boolean ok = params.get("content") != null && params.get("appkey") != null;
            reply(ex, 200, "application/json", "{\"code\":\"" + (ok ? "1" : "0") + "\"}");
        } else if (path.endsWith("/userLogin/view.do")) {
            reply(ex, 200, "text/html; charset=utf-8", studyPage(params));
        } else {
            for (Service s : services) {
                if (s.handle(this, r, ex)) {
                    return;
                }
            }
            reply(ex, 404, "text/plain", "no such page: " + path);
        }
    }

    /** Offers the newest version when the one the app runs (its versionName) is older. */
    private String updateAnswer(String running, String host) {
        if (running == null || compareVersions(running, newestName) >= 0) {
            return "{\"code\":\"1\",\"update\":\"0\"}";
        }
        return "{\"code\":\"1\",\"update\":\"" + (forced ? "2" : "1") + "\",\"vercode\":\"" + newestCode
                + "\",\"vername\":\"" + newestName + "\",\"info\":\"<p>V" + newestName + " 已发布（当前 V" + running
                + "）</p>\",\"Downloadpath\":\"http://" + host + "/download/app-" + newestName
                + ".apk\",\"ignoreday\":\"7\"}";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** The web shell's page: shows the login parameters it was opened with and receives the app's calls. */
    private String studyPage(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学习中心</title>"
                + "<script>function show(t){document.getElementById('log').textContent+=t+'\\n';}"
                + "function appSendMsg(m){show('appSendMsg '+m);}function flushFaceRecogResult(m){show('face '+m);}"
                + "function studyPageReload(){location.reload();}function hideToast(){}</script></head><body><h1>学习中心</h1><ul>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("<li>").append(e.getKey()).append(" = ").append(e.getValue()).append("</li>");
        }
        return sb.append("</ul><pre id=\"log\"></pre></body></html>").toString();
    }

    public static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with these bytes, of this content type. */
    public static void reply(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    /** Runs the server alone: CourseServer [port [newestVersionName newestVersionCode [forced]]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        CourseServer s = new CourseServer(port, args.length > 2 ? args[1] : "1.5", args.length > 2 ? Integer.parseInt(args[2]) : 7,
                args.length > 3 && Boolean.parseBoolean(args[3])).start();
        System.out.println("course server on 127.0.0.1:" + s.port());
    }
}
