/*
 * Converts lecture-note XML and its time points. parsePaperTimeList pulls a response holding
 * ReturnCode and ReturnHTML into a map. The map holds the code, the joined nodeText of every node
 * and a TimePoint list in which each point ends where the next one starts. serializeTimeList
 * writes such a list to a file as ret/timeNode XML, and parseTimeList reads that same layout back
 * from a DOM Document. getTimePointByDivID and getDivIDByTimePoint map between node ids and start
 * times over that list, and writeFile stores a response once as paper.xml, optionally
 * AES-encrypted.
 */
package com.obdera.dlbizplayer.paper;

import android.text.TextUtils;
import android.util.Xml;

import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlconfig.dlutil.crypto.AES;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlconfig.util.utils.TimeUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.player.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 描述：课件相关的工具类
 */

public class PaperUtil {


    private static final String TAG = "PaperUtil";

    /**
     * 主要用来解析试卷 与时间点
     */

    public static Map<String, Object> parsePaperTimeList(String paperUrl) throws PaperException {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // The argument is the XML text itself, not a location: its UTF-8 bytes go straight to
            // the pull parser.
            String html = paperUrl;
            if (TextUtils.isEmpty(html)) {
                throw new PaperException(2, "parsePaperTimeList is fail,because html is null",
                        "讲义html片段为空");
            }
            if (parser == null) {
                throw new PaperException(2, "parsePaperTimeList is fail,because parser is null",
                        "解析时间点失败,实例化解析器失败");
            }
            parser.setInput(new ByteArrayInputStream(html.getBytes("UTF-8")), "UTF-8");

            // Passes null on purpose; the map is created when the START_DOCUMENT event is seen,
            // which is the first event of a freshly fed parser.
            return parsePaperAndTimeListToMap(null, parser);
        } catch (Exception e) {
            // Every exception lands here, including the two PaperExceptions thrown above, and is
            // rewrapped as code 2. The specific reason survives only inside the message text.
            throw new PaperException(2, "parsePaperTimeList is fail , because is :" + e.toString(),
                    "解析讲义时间点失败");
        }
    }


    /**
     * Walks the whole document once. It fills "code" from ReturnCode, and "paper" and "timelist"
     * from the ReturnHTML block. Without a ReturnHTML element, those two keys are absent from the
     * result.
     */
    private static Map<String, Object> parsePaperAndTimeListToMap(Map<String, Object> retmap,
                                                                  XmlPullParser xml) throws Exception {
        if (xml == null) {
            throw new PaperException(2, "parse Paper and time_list fail , because XmlPullParser is empty",
                    "解析讲义失败");
        }
        int event = xml.getEventType();
        // The list and the current point live outside the event loop, so points from several
        // ReturnHTML blocks would accumulate in one list.
        List<TimePoint> timePointList = new ArrayList<>();
        TimePoint point = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    retmap = new HashMap<>(16);
                    break;
                case XmlPullParser.START_TAG:
                    if ("ReturnCode".equalsIgnoreCase(xml.getName())) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the outer next() moves past the element.
                        retmap.put("code", xml.nextText());
                    } else if ("ReturnHTML".equalsIgnoreCase(xml.getName())) {
                        StringBuffer paper = new StringBuffer();
                        int next = xml.next();
                        // 读到 ReturnHTML 的结束标签为止
                        while (next == XmlPullParser.TEXT || !"ReturnHTML".equalsIgnoreCase(xml.getName())) {
                            switch (next) {
                                case XmlPullParser.END_TAG:
                                    if ("node".equalsIgnoreCase(xml.getName())) {
                                        // A point joins the list only at its closing node tag,
                                        // after its id and start have been set.
                                        timePointList.add(point);
                                    }
                                    break;
                                case XmlPullParser.START_TAG:
                                    if ("node".equalsIgnoreCase(xml.getName())) {
                                        point = new TimePoint();
                                    } else if ("nodeid".equalsIgnoreCase(xml.getName())) {
                                        point.setId(xml.nextText());
                                    } else if ("timestart".equalsIgnoreCase(xml.getName())) {
                                        // The timestart text is consumed and discarded; start
                                        // times come only from videotime.
                                        xml.nextText();
                                    } else if ("videotime".equalsIgnoreCase(xml.getName())) {
                                        // A non-numeric value throws NumberFormatException, which
                                        // the caller turns into code 2.
                                        int sTime = Integer.valueOf(xml.nextText());
                                        point.setStart(sTime);
                                        int size = timePointList.size();
                                        // The previous point gets this start as its end. For
                                        // example, videotime values 0, 120 and 300 give points
                                        // 0–120 and 120–300, and the last point's end is not set
                                        // here.
                                        if (size > 0) {
                                            timePointList.get(size - 1).setEnd(sTime);
                                        }
                                    } else if ("nodeText".equalsIgnoreCase(xml.getName())) {
                                        // The nodeText of each node is appended in document order
                                        // with no separator.
                                        paper.append(xml.nextText());
                                    }
                                    break;
                                default:
                                    break;
                            }
                            next = xml.next();
                        }
                        retmap.put("paper", paper.toString());
                        retmap.put("timelist", timePointList);
                    }
                    break;
                default:
                    break;
            }
            event = xml.next();
        }
        return retmap;
    }

    /**
     * 序列化时间点并保存到文件
     */
    public static void serializeTimeList(List<TimePoint> timeList, File file) throws PaperException {

        // A null list fails with code 10, while an empty list writes a document holding only an
        // empty ret element.
        if (null == timeList) {
            throw new PaperException(10, "serializeTimeList is fail," + "because : timeList is empty", "生成时间点失败");
        }
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            XmlSerializer serializer = Xml.newSerializer();
            // FileOutputStream truncates the file, so any earlier content is replaced.
            fos = new FileOutputStream(file);
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            // The layout is ret > timeNode > timestart, timeEnd, id, which is exactly what
            // parseTimeList and getTimePoints read back.
            serializer.startTag("", "ret");

            for (int i = 0, size = timeList.size(); i < size; i++) {
                serializer.startTag("", "timeNode");
                serializer.startTag("", "timestart");
                // Times are formatted with TimeUtil.getString and turned back into seconds with
                // TimeUtil.getSecond when parsed.
                serializer.text(TimeUtil.getString(timeList.get(i).getStart()));
                serializer.endTag("", "timestart");
                serializer.startTag("", "timeEnd");
                serializer.text(TimeUtil.getString(timeList.get(i).getEnd()));
                serializer.endTag("", "timeEnd");
                serializer.startTag("", "id");
                serializer.text(timeList.get(i).getId());
                serializer.endTag("", "id");
                serializer.endTag("", "timeNode");
            }
            serializer.endTag("", "ret");
            serializer.endDocument();

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PaperException(3, "serializeTimeList is fail," + "because :" + e.toString(), " 生成时间点失败");
        } finally {
            FileUtil.closeQuietly(fos);
        }
    }

    /**
     * @return 将xml转换为时间点列表
     */
    public static List<TimePoint> parseTimeList(Document doc) throws PaperException {
        // A missing root returns null. Any failure, including the PaperException built in the
        // inner catch, reaches the outer catch of Throwable, so callers get null rather than an
        // exception.
        try {
            try {
                Element root = doc.getDocumentElement();
                if (null == root) {
                    return null;
                }
                // DOM tag matching is case-sensitive, so the lowercase name "timenode" is tried
                // when no "timeNode" element is found.
                NodeList aListDoc = root.getElementsByTagName("timeNode");
                if (aListDoc == null
                        || (aListDoc != null && aListDoc.getLength() == 0)) {
                    aListDoc = root.getElementsByTagName("timenode");
                }
                if (aListDoc == null) {
                    return null;
                }
                return getTimePoints(aListDoc);
            } catch (Exception e) {
                e.printStackTrace();
                throw new PaperException(5, "parseTimeList is fail because : " + e.toString(), "解析时间点失败");
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取timePoiList
     */

    private static List<TimePoint> getTimePoints(NodeList aListDoc) {
        List<TimePoint> timePoints = new ArrayList<>();
        TimePoint timePoint;
        if (aListDoc == null && aListDoc.getLength() == 0)
            return timePoints;
        for (int i = 0; i < aListDoc.getLength(); i++) {
            Element nodeElement = (Element) aListDoc.item(i);
            if (nodeElement == null) {
                continue;
            }
            NodeList idNode = nodeElement.getElementsByTagName("id");
            NodeList startNode = nodeElement.getElementsByTagName("timestart");
            NodeList endNode = nodeElement.getElementsByTagName("timeEnd");
            if (idNode == null || startNode == null || endNode == null) {
                continue;
            }
            // For each tag only the first matching element is read, and only its first child.
            String idStr = getNodeValue(idNode);
            String startStr = getNodeValue(startNode);
            String endStr = getNodeValue(endNode);
            // An entry is dropped silently when StringUtil.isNotNull rejects any of its three
            // values, so the result can be shorter than the node list.
            if (StringUtil.isNotNull(idStr) && StringUtil.isNotNull(startStr)
                    && StringUtil.isNotNull(endStr)) {
                // A value containing a double quote anywhere loses its first and last characters;
                // for example, "\"node01\"" becomes node01.
                if (idStr.contains("\"")) {
                    idStr = idStr.substring(1, idStr.length() - 1);
                }
                if (startStr.contains("\"")) {
                    startStr = startStr.substring(1, startStr.length() - 1);
                }
                if (endStr.contains("\"")) {
                    endStr = endStr.substring(1, endStr.length() - 1);
                }
                timePoint = new TimePoint(idStr, TimeUtil.getSecond(startStr), TimeUtil.getSecond(endStr));
                timePoints.add(timePoint);
            }
        }
        return timePoints;
    }

    /**
     * 获取节点第一个子节点的值
     */

    private static String getNodeValue(NodeList nodeList) {
        // Returns the first child's node value, which is the text for a text child, or "" when
        // there is no element or the element is empty.
        Node node = nodeList.item(0);
        if (node != null && node.getFirstChild() != null) {
            return node.getFirstChild().getNodeValue();
        }
        return "";
    }

    /**
     * 通过div的id得到相应的时间点
     */
    public static int getTimePointByDivID(List<TimePoint> timeList, String id) {
        if (null != timeList) {
            if (timeList.size() > 0) {
                String before = timeList.get(0).getId();
                // The id is padded with zeros after "node" to match the length of the first
                // entry's id. For example, a first id "node001" and an argument "node1" differ by
                // 2, giving "node001". Differences other than 1 to 3 leave the id unchanged.
                if (before.length() - id.length() == 1) {
                    id = id.replace("node", "node0");
                } else if (before.length() - id.length() == 2) {
                    id = id.replace("node", "node00");
                } else if (before.length() - id.length() == 3) {
                    id = id.replace("node", "node000");
                }
            }
            if (null != timeList && timeList.size() > 0) {
                for (TimePoint time : timeList) {
                    // Requires an exact match, and the first matching point in list order wins.
                    if (time.getId().equals(id)) {
                        return time.getStart();
                    }
                }
            }
        }
        // A null list, an empty list or no match all give 0, the same value as a point starting at
        // 0.
        return 0;
    }

    /**
     * 通过传进来的时间点来查找相应的DIV id
     */
    public static String getDivIDByTimePoint(List<TimePoint> timeList, int time) {
        if (null != timeList) {
            for (TimePoint timePoint : timeList) {
                int start = timePoint.getStart();
                int end = timePoint.getEnd();
                // A point with end 0 matches any time. For example, with (a, 0, 120) and (b, 120,
                // 300), time 150 gives "b", and time 500 gives "".
                if ((time >= start && time < end) || end == 0) {
                    return timePoint.getId();
                }
            }
        }
        return "";
    }

    public static void writeFile(String dir, String responseBody, String encrypt) {
        // Nothing happens when StringUtil.isNotNull rejects the directory or the body.
        if (StringUtil.isNotNull(dir) && StringUtil.isNotNull(responseBody)) {
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                // mkdir creates only the last directory level.
                fileDir.mkdir();
            }
            String fileName = dir + File.separator + "paper" + ".xml";
            File file = new File(fileName);
            // An existing paper.xml is left untouched, so each directory is written only once.
            if (!file.exists()) {
                FileOutputStream mFileOutputStream = null;
                try {
                    file.createNewFile();
                    if (StringUtil.isNotNull(encrypt)) {
                        // The key argument comes first and the plain text second, and the
                        // encrypted string replaces the body.
                        responseBody = AES.encrypt(encrypt, responseBody);
                    }
                    mFileOutputStream = new FileOutputStream(file);
                    // getBytes without an argument encodes with the platform default charset.
                    mFileOutputStream.write(responseBody.getBytes());
                    mFileOutputStream.flush();
                    mFileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.w(TAG, "writeFile is fail,because : file path is empty. path is" + dir);
                    // Deleting the partial file lets a later call retry; otherwise the existence
                    // check above would skip it.
                    file.delete();
                } finally {
                    FileUtil.closeQuietly(mFileOutputStream);
                }
            }
        }
    }

    public static int msTos(long ms) {
        // Integer division truncates, so 1999 ms gives 1 s.
        return (int) (ms / 1000);
    }

    public static int sToMs(int s) {
        // The int product overflows when s is above 2147483.
        return s * 1000;
    }

}
