/*
 * Part of the local stand-in server (see CourseServer): the photo uploads of the course site.
 * SAVE_PHOTO keeps the picture and answers with its name and size; the face check
 * (CHECK_FACE_INTERFACE_APP) and the exam photo upload answer from the picture they got: a JPEG
 * photo passes, anything else fails. Not the real face recognition.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadService implements CourseServer.Service {
    /** The pictures kept, by the name they were uploaded under. */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        if (r.path.endsWith("/photo/savePhoto.do")) {
            Part p = filePart(ex, r.body);
            if (p == null) {
                CourseServer.reply(ex, 200, "application/json", "{\"code\":\"0\",\"msg\":\"no file\"}");
                return true;
            }
            photos.put(p.name, p.data);
            CourseServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"name\":\"" + p.name + "\",\"size\":" + p.data.length
                    + ",\"url\":\"http://" + r.host + "/jxjy_weixin/photo/" + p.name + "\"}");
        } else if (r.path.endsWith("/faceRecog/view.do")) {
            Part p = filePart(ex, r.body);
            boolean pass = p != null && isJpeg(p.data);
            CourseServer.reply(ex, 200, "application/json", "{\"code\":\"" + (pass ? "1" : "0") + "\",\"userID\":\"" + r.params.get("userID")
                    + "\",\"sysCode\":\"" + r.params.get("sysCode") + "\",\"operateType\":\"" + r.params.get("operateType")
                    + "\",\"size\":" + (p == null ? 0 : p.data.length) + "}");
        } else if (r.path.endsWith("/exam/uploadPic.do") && r.params.get("eid") != null) {
            CourseServer.reply(ex, 200, "text/plain", isJpeg(r.body) ? "1" : "2");
        } else {
            return false;
        }
        return true;
    }

    static boolean isJpeg(byte[] b) {
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    static class Part {
        String name;
        byte[] data;
    }

    /** The first part of a multipart/form-data body that carries a file. */
    static Part filePart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String d = new String(delim, StandardCharsets.ISO_8859_1);
        for (int at = text.indexOf(d); at >= 0; at = text.indexOf(d, at + d.length())) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + d, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(at, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                Part p = new Part();
                p.name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                p.data = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                return p;
            }
        }
        return null;
    }
}
