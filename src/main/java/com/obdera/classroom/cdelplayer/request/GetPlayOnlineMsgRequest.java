/*
 * Asks the course API for the message needed to play one courseware chapter online, and reads the
 * XML reply as a stream. getUrl takes the host, path and signing key from BaseConfig properties
 * and signs the query with MD5. deliverResponse parses the <code> and <msg> elements into fields.
 * Only a code of "0" delivers msg to the listener; anything else is reported through deliverError.
 */
package com.obdera.classroom.cdelplayer.request;

import android.util.Xml;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequestWithObject;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取播放视频链接接口 课程视频播放接口，在线观看接口
 */
public class GetPlayOnlineMsgRequest extends InputStreamRequestWithObject {

	private String cwareID;// 课程ID
	private String videoID;// 章节ID
	/**
	 * sid is signed and sent as is. code and msg hold whatever the last parse found; both start
	 * null, so a reply with no <code> element leads to an error.
	 */
	private String sid;
	private String code;
	private String msg;

	public GetPlayOnlineMsgRequest(String cwareID, String videoID, String sid,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.cwareID = cwareID;
		this.videoID = videoID;
		this.sid = sid;
	}

	@Override
	protected void deliverResponse(InputStream in) {
		parseUser(in);
		// Here "0" means success, unlike the IP requests, which expect code 1.
		if (StringUtil.isNotNull(code) && code.equals("0")) {
			this.successListener.onResponse(msg);
		} else {
			deliverError(new VolleyError());
		}
	}

	private void parseUser(InputStream in) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Walks the XML events and reads the text of <code> and <msg>, in any letter case.
			// <timeout> is matched but ignored. Any parse exception is only printed, keeping
			// whatever fields were read before it.
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("code")) {
						code = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("msg")) {
						msg = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("timeout")) {
					}
					break;

				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		Properties p = BaseConfig.getInstance().getConfig();
		String domain = p.getProperty("courseapi");
		String path = p.getProperty("PLAY_ONLINE_MSG");
		String host = domain + path;

		Map<String, String> map = new HashMap<String, String>();
		String date = DateUtil.getString(new Date());
		// pkey is the MD5 of cwareID, videoID, sid, date and the PERSONAL_KEY3 property, in that
		// order. videoID is sent under the name chapterID.
		String key = cwareID + videoID + sid + date
				+ p.getProperty("PERSONAL_KEY3");
		String pkey = MD5.getMD5(key);
		map.put("cwareID", cwareID);
		map.put("chapterID", videoID);
		map.put("sid", sid);
		map.put("pkey", pkey);
		map.put("time", date);

		String url = StringUtil.getRequestUrl(host, map);
		return url;
	}

}
