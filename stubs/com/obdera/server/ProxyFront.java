/*
 * Part of the local stand-in server (see CourseServer): its front door, standing in for the network
 * between the app and the hosts it names. It listens on the server's port, where the JVM proxy
 * settings (http.proxyHost, https.proxyHost) send the app's traffic. A plain proxy request is passed
 * on to the server's HTTP side as it came; a CONNECT (an https address) is answered "200 Connection
 * established" and the tunnel is opened with TLS, showing the certificate that the build made for
 * the https host names in the code (target/server.p12, given by javax.net.ssl.keyStore in the pom),
 * and the requests inside it are passed on to the same HTTP side, which reads the host from the
 * Host header.
 */
package com.obdera.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class ProxyFront {
    private final ServerSocket socket = new ServerSocket();
    /** The port of the server's HTTP side. */
    private final int inner;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "proxy-front");
        t.setDaemon(true);
        return t;
    });

    ProxyFront(int port, int inner) throws IOException {
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        this.inner = inner;
    }

    /** The accept loop; the port is free again only once it has left accept(). */
    private Future<?> acceptor;

    void start() {
        acceptor = threads.submit(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    threads.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        try {
            acceptor.get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
            // not started, or still closing: the next bind says so
        }
        threads.shutdownNow();
    }

    int port() {
        return socket.getLocalPort();
    }

    private void serve(Socket client) {
        Socket server = new Socket();
        try {
            server.connect(new InetSocketAddress("127.0.0.1", inner));
            byte[] head = readHead(client.getInputStream());
            Socket front = client;
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(client, null, client.getPort(), true);
                tls.setUseClientMode(false);
                front = tls;
            } else {
                server.getOutputStream().write(head);
            }
            Socket app = front;
            threads.execute(() -> pipe(server, app));
            pipe(app, server);
        } catch (IOException e) {
            close(client);
            close(server);
        }
    }

    /** The request line and headers, read byte by byte so that nothing after them is taken. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, n = 0;
        while ((b = in.read()) >= 0) {
            head.write(b);
            n = (b == '\n' || b == '\r') ? n + 1 : 0;
            if (n == 4) {
                break;
            }
        }
        return head.toByteArray();
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the connection ended
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
