/*
 * Converts lecture-notes timing between XML and TimePoint lists. parsePaperTimelist pulls a
 * response: ReturnCode is stored under "code", and inside ReturnHTML each node becomes a TimePoint
 * while every nodeText is appended to one "paper" string. Each node starts at its videotime, and
 * that same value closes the previous node, so the last node never gets an end here.
 * serializeTimelist writes the list to a file as ret/timeNode elements holding start, end and id.
 * Both methods print and swallow exceptions.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.util.Xml;

import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 此工具类用于序列化和反序列化时间点
 *
 */
public class NewPaperParser {
    /**
     * 解析xml文件
     */
    public static Map<String, Object> parsePaperTimelist(InputStream inStream) {
        //创建xml解析器
        XmlPullParser parser = Xml.newPullParser();
        // The map stays null until START_DOCUMENT. A failure before that returns null, and a
        // response without ReturnHTML has no "paper" or "timelist" keys.
        Map<String, Object> map = null;
        try {
            parser.setInput(inStream, "UTF-8");//设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            // Holds the node being filled between its start and end tags; END_TAG adds this same
            // object to the list.
            TimePoint timePoint = null;
            //集合 用于存储多个TimePoint对象
            List<TimePoint> timelist = new ArrayList<TimePoint>();
            // 解析失败时沿用上一个时间点的值
            int timeEnd = 0;
            // Outer loop over top-level events. Only ReturnCode and ReturnHTML start tags are
            // acted on.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<String, Object>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("ReturnCode")) {
                            // nextText() reads the element's text and leaves the parser on its end
                            // tag.
                            String returnCode = parser.nextText();
                            map.put("code", returnCode);
                        } else if (parser.getName().equalsIgnoreCase("ReturnHTML")) {
                            StringBuffer paper = new StringBuffer();
                            // 读取到ReturnHTML结束标签为止，文本事件直接跳过
                            for (int next = parser.next(); next == XmlPullParser.TEXT
                                    || !parser.getName().equalsIgnoreCase("ReturnHTML"); next = parser.next()) {
                                // The loop goes on while the event is TEXT or the current tag is
                                // not ReturnHTML. TEXT is tested first so getName() is never asked
                                // of a text event, and the loop stops on the ReturnHTML end tag.
                                switch (next) {
                                    case XmlPullParser.START_TAG:
                                        String tagName = parser.getName();
                                        if (tagName.equalsIgnoreCase("node")) {
                                            timePoint = new TimePoint();
                                        } else if (tagName.equalsIgnoreCase("nodeid")) {
                                            // The id is kept as the raw text of nodeid.
                                            String timelistId = parser.nextText();
                                            timePoint.setId(timelistId);
                                        } else  if (tagName.equalsIgnoreCase("timestart")) {
                                            // timestart的值不使用
                                            parser.nextText();
                                        } else if (tagName.equalsIgnoreCase("videotime")) {
                                            //设置TimePoint里的start
                                            try {
                                                // If the text is not an integer, timeEnd keeps its
                                                // last value. With videotime "12" then "abc", both
                                                // nodes start at 12, and a bad first value gives 0.
                                                timeEnd = Integer.valueOf(parser.nextText());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            timePoint.setStart(timeEnd);
                                            // 设置上一个TimePoint的时间结束
                                            int size = timelist.size();
                                            if (size > 0) {
                                                // Example: videotimes 0, 35 and 90 give nodes 0–35
                                                // and 35–90, and a third starting at 90 with no end
                                                // set.
                                                timelist.get(size - 1).setEnd(timeEnd);
                                            }
                                        } else if (tagName.equalsIgnoreCase("nodeText")) {
                                            // Texts are joined in document order with no
                                            // separator.
                                            String paperText = parser.nextText();
                                            paper.append(paperText);
                                        }
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if (parser.getName().equalsIgnoreCase("node")) {
                                            //用完后再集合中添加
                                            timelist.add(timePoint);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Stored only after the ReturnHTML end tag has been reached.
                            map.put("paper", paper.toString());
                            map.put("timelist", timelist);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, this returns whatever the map held at that point.
        return map;
    }

    /**
     * 将时间点集合序列化
     */
    public static void serializeTimelist(List<TimePoint> timelist, File txtFile) {
        // A null list writes nothing, while an empty list writes a root element with no children.
        if (timelist == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (!txtFile.exists()) {
                txtFile.createNewFile();
            }
            XmlSerializer serializer = Xml.newSerializer();//获取xml序列化工具
            // FileOutputStream replaces any existing content of the file.
            fileOutputStream = new FileOutputStream(txtFile);
            //将数据写入指定的文件中  一定要注意编码格式
            serializer.setOutput(fileOutputStream, "UTF-8");//指定序列化工具要序列化的数据源以及编码格式
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "ret");//写入根标签
            for (int i = 0, size = timelist.size(); i < size; i++) {
                serializer.startTag("", "timeNode");
                serializer.startTag("", "timestart");
                // start, end和id为时间点的属性
                serializer.text(TimeUtil.getString(timelist.get(i).getStart()));
                serializer.endTag("", "timestart");
                serializer.startTag("", "timeEnd");
                serializer.text(TimeUtil.getString(timelist.get(i).getEnd()));
                serializer.endTag("", "timeEnd");
                serializer.startTag("", "id");
                serializer.text(timelist.get(i).getId());
                serializer.endTag("", "id");
                serializer.endTag("", "timeNode");
            }
            serializer.endTag("", "ret");
            serializer.endDocument();
            // On success the stream is closed here, and the finally block closes it again quietly;
            // on the exception path only that second close runs.
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fileOutputStream);
        }
    }
}
