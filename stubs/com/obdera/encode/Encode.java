// Stand-in for the maker's native library com.obdera.encode.Encode (a JNI wrapper whose .so is not
// in the tree and cannot be had). It handles plain, unencrypted media only: the online proxy on
// 127.0.0.1:11213 (course player) and 127.0.0.1:11212 (legacy player) answers each request for
// /ssec/... by fetching http://<host>/sec/... and passing status, headers and bytes through
// unchanged; the file routines leave files as they are, except reEncodefile4zip, which decrypts a
// package's video (AES/ECB/PKCS5 with the course-ware key, as AES.encryptFileWithImport reads it)
// and keeps it plain.
package com.obdera.encode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encode {
	/** 在线代理端口：11213 见 OnlineProxyEncodeHelp，11212 见 AVPlayUI（PlayerStringUtil.LOCAL_IP） */
	private static final int[] PORTS = {11213, 11212};
	private static volatile ServerSocket[] servers;
	/** 视频源域名 */
	private static volatile String host;

	/** 代理已在监听时返回1，否则0 */
	public static int isRun() {
		ServerSocket[] ss = servers;
		return ss != null && !ss[0].isClosed() ? 1 : 0;
	}

	/**
	 * 开启在线代理并阻塞到 stopHProxy；已在运行时只换域名并立即返回
	 */
	public static void startHProxyOnLine(String host) {
		Encode.host = host;
		ServerSocket[] ss = new ServerSocket[PORTS.length];
		synchronized (Encode.class) {
			if (isRun() == 1) {
				return;
			}
			try {
				for (int i = 0; i < PORTS.length; i++) {
					ss[i] = new ServerSocket(PORTS[i], 50, InetAddress.getByName("127.0.0.1"));
				}
			} catch (IOException e) {
				e.printStackTrace();
				close(ss);
				return;
			}
			servers = ss;
		}
		for (int i = 1; i < ss.length; i++) {
			final ServerSocket other = ss[i];
			new Thread() {
				@Override
				public void run() {
					accept(other);
				}
			}.start();
		}
		accept(ss[0]);
	}

	/** 逐个接受连接，每个连接一个线程转发，直到监听被关闭 */
	private static void accept(ServerSocket ss) {
		while (!ss.isClosed()) {
			try {
				final Socket client = ss.accept();
				new Thread() {
					@Override
					public void run() {
						serve(client);
					}
				}.start();
			} catch (IOException e) {
				// stopHProxy关闭了监听
				break;
			}
		}
	}

	/** 本地文件未加密，播放器直接读取，无需本地代理 */
	public static void startHProxyOnLocal(String key) {
	}

	public static void stopHProxy() {
		ServerSocket[] ss = servers;
		servers = null;
		if (ss != null) {
			close(ss);
		}
	}

	private static void close(ServerSocket[] ss) {
		for (ServerSocket s : ss) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 0为未加密；不识别任何加密格式，故文件都算未加密 */
	public static int isEncode(String path) {
		return 0;
	}

	/** 文件未加密，原样保留，返回0 */
	public static int Decodefile(String path, String key) {
		return 0;
	}

	/** 文件保持明文，返回0 */
	public static int Encodefile4self(String path, String key) {
		return 0;
	}

	/** 用课件key解密导入的课件视频keyPath，明文写入mp4Path，成功返回0 */
	public static int reEncodefile4zip(String mp4Path, String keyPath, String key, String accessKey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
			Files.write(Paths.get(mp4Path), cipher.doFinal(Files.readAllBytes(Paths.get(keyPath))));
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** 转发一次请求，之后关闭连接 */
	private static void serve(Socket client) {
		HttpURLConnection conn = null;
		try {
			InputStream in = client.getInputStream();
			String[] request = readLine(in).split(" ");
			String path = request[1].replaceFirst("^/ssec", "/sec");
			conn = (HttpURLConnection) new URL("http://" + host + path).openConnection();
			conn.setRequestMethod(request[0]);
			String line;
			while ((line = readLine(in)).length() > 0) {
				int i = line.indexOf(':');
				String name = line.substring(0, i).trim();
				if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Connection")) {
					conn.setRequestProperty(name, line.substring(i + 1).trim());
				}
			}
			int code = conn.getResponseCode();
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
					.append(conn.getResponseMessage() == null ? "" : conn.getResponseMessage()).append("\r\n");
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				String name = header.getKey();
				if (name == null || name.equalsIgnoreCase("Connection")
						|| name.equalsIgnoreCase("Transfer-Encoding")) {
					continue;
				}
				for (String value : header.getValue()) {
					head.append(name).append(": ").append(value).append("\r\n");
				}
			}
			head.append("Connection: close\r\n\r\n");
			OutputStream out = client.getOutputStream();
			out.write(head.toString().getBytes("ISO-8859-1"));
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (body != null) {
				byte[] buffer = new byte[64 * 1024];
				int len;
				while ((len = body.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				body.close();
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 读一行请求头（去掉\r\n），流结束返回空串 */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
