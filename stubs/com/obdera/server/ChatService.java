/*
 * Part of the local stand-in server (see CourseServer): the course site's online chat
 * (CHAT_WEB_URL). It serves a plain chat page that defines what ChatWebActivity calls (appSendMsg,
 * showTip, startRecordTiming), takes the chat's picture (WEB_CHAT_PIC) and voice (WEB_CHAT_AMR)
 * uploads, keeps each file and answers with what it received; a kept file is served back under
 * the address it names. Not the real chat service: no agent answers.
 */
package com.obdera.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatService implements CourseServer.Service {
    private static final String ROOT = "/jxjy_weixin";
    /** The files kept, by the name they were uploaded under. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public boolean handle(CourseServer server, CourseServer.Received r, HttpExchange ex) throws IOException {
        if (r.path.equals(ROOT) || r.path.equals(ROOT + "/")) {
            CourseServer.reply(ex, 200, "text/html; charset=utf-8", page(r.params));
        } else if (r.path.equals(ROOT + "/upload/uploadPic.do") || r.path.equals(ROOT + "/upload/uploadAmr.do")) {
            boolean voice = r.path.endsWith("Amr.do");
            UploadService.Part p = UploadService.filePart(ex, r.body);
            String kind = voice ? "amr" : multipartField(r.body, "img");
            if (p == null || p.data.length == 0 || kind == null) {
                CourseServer.reply(ex, 200, "application/json", "{\"code\":\"0\",\"msg\":\"no file\"}");
                return true;
            }
            files.put(p.name, p.data);
            String duration = voice ? ",\"duration\":\"" + multipartField(r.body, "duration") + "\"" : "";
            CourseServer.reply(ex, 200, "application/json", "{\"code\":\"1\",\"type\":\"" + kind + "\",\"name\":\"" + p.name
                    + "\",\"size\":" + p.data.length + duration + ",\"url\":\"http://" + r.host + ROOT + "/upload/" + p.name + "\"}");
        } else if (r.path.startsWith(ROOT + "/upload/") && files.containsKey(r.path.substring(ROOT.length() + 8))) {
            CourseServer.reply(ex, 200, r.path.endsWith(".amr") ? "audio/amr" : "image/jpeg", files.get(r.path.substring(ROOT.length() + 8)));
        } else {
            return false;
        }
        return true;
    }

    /** The value of a plain (non-file) field of a multipart/form-data body, or null. */
    static String multipartField(byte[] body, String name) {
        String text = new String(body, java.nio.charset.StandardCharsets.UTF_8);
        String head = "name=\"" + name + "\"";
        int at = text.indexOf(head);
        if (at < 0 || text.startsWith("; filename=", at + head.length())) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", at) + 4;
        return text.substring(start, text.indexOf("\r\n", start));
    }

    /** The chat page: what the app sends it is shown in the conversation. */
    private static String page(Map<String, String> params) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title><script>"
                + "function show(t){var p=document.createElement('p');p.textContent=t;document.getElementById('msgs').appendChild(p);}"
                + "function appSendMsg(m){if(m=='null'){show('发送失败');return;}var o=JSON.parse(m);"
                + "if(o.type=='amr'){show('语音 '+o.duration+'\"');}else{var i=document.createElement('img');i.src=o.url;"
                + "i.onclick=function(){app.bigImg(o.url);};document.getElementById('msgs').appendChild(i);}}"
                + "function showTip(t){show(t);}var timing=0;function startRecordTiming(on){document.getElementById('rec').textContent=on?'录音中':'';timing=on?Date.now():0;}"
                + "function stopRec(){app.stopRecord(''+Math.round((Date.now()-timing)/1000));startRecordTiming(false);}"
                + "</script></head><body><h1>在线客服</h1><p>" + params.getOrDefault("from", "") + " " + params.getOrDefault("utype", "")
                + "</p><div id=\"msgs\"></div><span id=\"rec\"></span><button onclick=\"app.openImg()\">图片</button>"
                + "<button ontouchstart=\"app.startRecord()\" ontouchend=\"stopRec()\">按住说话</button></body></html>";
    }
}
