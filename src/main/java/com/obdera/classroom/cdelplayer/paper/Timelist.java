/*
 * Holds the current courseware's time points and maps between playback seconds and the page div
 * IDs they belong to. The shared instance from getInstance loads points either from the server
 * (loadOldTimeList, read with a pull parser) or from timepoint.xml in a local folder (readLocal,
 * read as a DOM). A network error or a failed stream parse falls back to the local file. Loading
 * clears the list through reset, and both lookups return defaults until a parse succeeds and sets
 * isReady. release drops the list, context and shared instance and cancels requests tagged with
 * TAG.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.R;
import com.obdera.download.speed.IRelease;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.TimeUtil;
import com.obdera.framework.utils.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * 描述: 课件的时间点
 *
 */
public class Timelist  implements IRelease {

	/**
	 * Created lazily by getInstance and cleared by release, so the next getInstance builds a new
	 * object.
	 */
	private static Timelist INSTANCE;
	private PaperBuilderListener paperBuilderListener;
	// 时间点的具体内容
	private List<TimePoint> timeList;
	private static final String COURSE_TIMELIST_INTERFACE = "/wangxiao/api/getTime.ashx";

	// 标识来源
	protected boolean fromLocal = false;
	// 资源的基本路径
	private String path;
	/**
	 * Together with path, remembered from the last load so that a network or parse failure can
	 * retry from the local folder.
	 */
	private String key;
	// 是否可用
	private boolean isReady;
	private Context context;
	private Properties prop;
	private static final String TAG = "Timelist";


	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	public List<TimePoint> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimePoint> timeList) {
		this.timeList = timeList;
	}

	public Timelist() {
		context = BaseVolleyApplication.mContext;
		prop = BaseConfig.getInstance().getConfig();
	}

	@Deprecated
	public Timelist(Context context) {
		this.context = context;
		prop = BaseConfig.getInstance().getConfig();
	}

	@Deprecated
	public static Timelist getInstance(Context context) {
		// The context argument is used only when the instance is first created; later calls return
		// the existing object.
		if (INSTANCE == null) {
			INSTANCE = new Timelist(context);
		}
		return INSTANCE;
	}

	public static Timelist getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Timelist();
		}
		return INSTANCE;
	}

	public PaperBuilderListener getPaperBuilderListener() {
		return paperBuilderListener;
	}

	public void setPaperBuilderListener(
			PaperBuilderListener paperBuilderListener) {
		this.paperBuilderListener = paperBuilderListener;
	}

	public boolean isEmpty() {
		return timeList == null || timeList.size() <= 0;
	}

	public boolean isLocalTimeList (){
		return fromLocal;
	}

	public void reset() {
		// The existing list is cleared in place, so a list previously handed to the listener is
		// emptied too.
		isReady = false;
		// 清空现有的timelist
		if (timeList != null)
			timeList.clear();
	}

	/***
	 * 根据相对时间点,匹配相应的divID
	 */
	public String getDivIDByTimePoint(int position) {
		String divID = "";
		if (isReady && timeList != null) {
			for (TimePoint point : timeList) {

				int start = point.getStart();
				int end = point.getEnd();
				// The first point whose [start, end) range holds the position wins. An end of 0
				// matches any position, so such a point catches everything that earlier points did
				// not claim. With (node001, 0, 30) and (node002, 30, 0), position 10 gives node001
				// and 45 gives node002.
				if ((position >= start && position < end) || end == 0) {
					divID = point.getId();
					break;
				}
			}
		}
		return divID;
	}

	/**
	 * 加载视频对应的时间点文件 *
	 * 
	 */
	public void loadOldTimeList(String pathUrl, String videoID, String path,
			String key) {
		// The source flag, path and key are set before the request so that the error callback can
		// fall back to them.
		fromLocal = false;
		this.path = path;
		this.key = key;
		// 加载时间点之前清空
		reset();
		Map<String, String> map = new HashMap<String, String>();
		String timeStr = DateUtil.getString(new Date());
		// The request is signed with the MD5 of a fixed prefix plus the current time string, which
		// is also sent as Ptime.
		map.put("Pkey", MD5.getMD5Asp("eiiskdui" + timeStr));
		map.put("Ptime", timeStr);
		videoID = StringUtil.formatVid(videoID);
		map.put("id", videoID);
		map.put("pathurl", pathUrl);

		String url = StringUtil.getRequestUrl(prop.getProperty("classapi") + COURSE_TIMELIST_INTERFACE, map);

		// 判断网络是否可用
		if (NetUtil.detectAvailable(context)) {
			// The response stream goes to the pull parser; a null response leaves the list cleared
			// and isReady false.
			InputStreamRequest request = new InputStreamRequest(url, new Response.Listener<InputStream>() {
				@Override
				public void onResponse(InputStream response) {
					if (response != null) {
						parseTimeList(response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a request error the local timepoint.xml in path is read instead.
					Logger.e(TAG, error.toString());
					// 从本地读取
					readLocal(path, key);
				}
			});

			BaseApplication.getInstance().addToRequestQueue(request, TAG);

			Logger.i(TAG,"从网络加载旧时间点，url=" + url);
		} else {
			// Without a network nothing is loaded and no local fallback is tried.
			Logger.i(TAG, "无网络连接");
		}
	}

	/**
	 * 根据divID获取对应时间点的开始时间
	 * 
	 * @param divID
	 * @return
	 */
	public int getTimePointByDivID(String divID) {
		int pos = 0;
		if (isReady && timeList != null) {
			// 按第一个时间点id的长度,在divID的node后补0
			if (timeList.size() > 0) {
				String id = timeList.get(0).getId();
				// Pads divID to the id width of the first point. With a first id of "node001" (7
				// chars) and a divID of "node1" (5), the difference of 2 gives "node001".
				// Differences above 3 are left unpadded.
				if (id.length() - divID.length() == 1) {
					divID = divID.replace("node", "node0");
				} else if (id.length() - divID.length() == 2) {
					divID = divID.replace("node", "node00");
				} else if (id.length() - divID.length() == 3) {
					divID = divID.replace("node", "node000");
				}
			}
			for (TimePoint point : timeList) {
				if (point.getId().equals(divID)) {
					pos = point.getStart();
					break;
				}
			}
		}
		// 0 is returned both when nothing matches and for a point that starts at 0.
		return pos;
	}

	/***
	 * 从本地存储文件中读取时间点
	 * 
	 */
	public void readLocal(String dir, String key) {
		fromLocal = true;
		this.path = dir;
		this.key = key;
		if (StringUtil.isNotNull(dir)) {
			// 清空现有的timelist,重新读取
			reset();
			// This is the file that WritePaperFile.writeTimeList creates.
			File paperFile = new File(dir + File.separator, "timepoint.xml");
			Logger.i("", "从本地读取时间点" + dir + File.separator, "timepoint.xml");
			try {
				if (paperFile.exists()) {
					InputStream inputStream = new FileInputStream(paperFile);
					String resource = XmlUtil.parseInputStream(inputStream);
					try {
						// Errors from XmlUtil.parseString are only printed here; errors inside the
						// DOM parse are handled there and reported to the listener.
						parseTimeList(XmlUtil.parseString(resource));
					} catch (Exception e) {
						e.printStackTrace();
					}
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isReady = false;
			}
		}
	}

	/** 解析时间点文件 */
	private void parseTimeList(InputStream inputStream) {
		if (inputStream == null) {
			isReady = false;
		}
		TimePoint timePoint = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			timeList = new ArrayList<TimePoint>();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Tag names are compared ignoring case. id, timestart and timeEnd fill the
					// point opened by the latest timeNode, with double quotes stripped and times
					// turned into seconds by TimeUtil.getSecond. A child tag that comes before any
					// timeNode leaves timePoint null and ends in the catch.
					if (parser.getName().equalsIgnoreCase("timeNode")) {
						timePoint = new TimePoint();
					} else if (parser.getName().equalsIgnoreCase("id")) {
						timePoint.setId(parser.nextText().replace("\"", ""));
					} else if (parser.getName().equalsIgnoreCase("timestart")) {
						timePoint.setStart(TimeUtil.getSecond(parser.nextText()
								.replace("\"", "")));
					} else if (parser.getName().equalsIgnoreCase("timeEnd")) {
						timePoint.setEnd(TimeUtil.getSecond(parser.nextText()
								.replace("\"", "")));
					}
					break;
				case XmlPullParser.END_TAG:
					// timeNode结束时加入列表
					if (parser.getName().equalsIgnoreCase("timeNode")) {
						timeList.add(timePoint);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			if (paperBuilderListener != null)
				paperBuilderListener.onTimeListSuccess(timeList);
			isReady = true;
			Logger.i("Timelist","时间点解析成功");
		} catch (Exception e) {
			// Any failure falls back to the local file. That path uses the DOM parser, which
			// reports failure to the listener instead of calling readLocal again, so no loop
			// forms.
			e.printStackTrace();
			Logger.e("Timelist",context.getString(R.string.player_error_timelist_parse));
			isReady = false;
			// 从本地读取
            readLocal(path, key);
		}
	}

	/** 解析时间点文件 */
	private void parseTimeList(Document document) {
		if (document == null)
			isReady = false;
		try {
			timeList = new ArrayList<TimePoint>();
			TimePoint timePoint = null;
			Element element = document.getDocumentElement();
			// 获取到所有的timeNode点,id: node001;start:0;end:0
			NodeList timePointList = element.getElementsByTagName("timeNode");
			// getElementsByTagName is case-sensitive, so the lower-case spelling is tried when the
			// first finds nothing.
			if (timePointList == null
					|| (timePointList != null && timePointList.getLength() == 0)) {
				timePointList = element.getElementsByTagName("timenode");
			}

			int length = timePointList.getLength();

			for (int i = 0; i < length; i++) {
				Element ElmNode = (Element) timePointList.item(i);
				timePoint = new TimePoint();
				// 时间点的ID
				String idStr = "";
				Node idNode = ElmNode.getElementsByTagName("id").item(0);
				if (idNode != null && idNode.getFirstChild() != null) {
					idStr = idNode.getFirstChild().getNodeValue();
					if (StringUtil.isNotNull(idStr) && idStr.contains("\"")) {
						// A value containing a quote loses its first and last characters, so
						// "node001" with its quotes becomes node001.
						idStr = idStr.substring(1, idStr.length() - 1);
					}
					timePoint.setId(idStr);
				}
				// 时间点的开始时间
				String startStr = "";
				Node startNode = ElmNode.getElementsByTagName("timestart")
						.item(0);
				if (startNode != null && startNode.getFirstChild() != null) {
					startStr = startNode.getFirstChild().getNodeValue();
					if (StringUtil.isNotNull(startStr)
							&& startStr.contains("\"")) {
						startStr = startStr.substring(1, startStr.length() - 1);
					}
					timePoint.setStart(TimeUtil.getSecond(startStr));
				}

				// 时间点的结束点
				String endTimeStr = "";
				Node endNode = ElmNode.getElementsByTagName("timeEnd").item(0);
				if (endNode != null && endNode.getFirstChild() != null) {
					endTimeStr = endNode.getFirstChild().getNodeValue();
					if (StringUtil.isNotNull(endTimeStr)
							&& endTimeStr.contains("\"")) {
						endTimeStr = endTimeStr.substring(1, endTimeStr
								.length() - 1);
					}
					timePoint.setEnd(TimeUtil.getSecond(endTimeStr));
				}
				// 如果结束时间和开始时间一样.这里就不存储了
				if (!(endTimeStr.equals(startStr))){
					// The raw strings are compared, not seconds, so a node with neither start nor
					// end (both left empty) is dropped too.
					timeList.add(timePoint);
				}
			}

			if (paperBuilderListener != null)
				paperBuilderListener.onTimeListSuccess(timeList);
			isReady = true;
			Logger.i("Timelist", "时间点解析成功");

		} catch (Exception e) {
			e.printStackTrace();
			isReady = false;
			Logger.e("Timelist",  context.getString(R.string.player_error_timelist_parse));
			if (paperBuilderListener != null){
				paperBuilderListener.onTimeListFail();
			}
		}
	}



	@Override
	public void release() {
		// Pending requests tagged with TAG are cancelled so that a late response does not
		// repopulate a released object.
		context  = null ;
		timeList  = null ;
		INSTANCE = null;
		BaseApplication.getInstance().cancelPendingRequests(TAG);
	}
}
