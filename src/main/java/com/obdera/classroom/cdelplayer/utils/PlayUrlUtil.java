/*
 * Rewrites video addresses between three forms by swapping known prefixes: rtsp for live
 * streaming, "mobile" http for phone viewing and "res" http for download. Relative paths get a
 * default host put in front. It also appends sid, time and msg query parameters for online
 * playback, and compares a timestamp with the current time.
 */
package com.obdera.classroom.cdelplayer.utils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayUrlUtil {
	/**
	 * replaceFirst treats these prefixes as regular expressions, so the dots in the host constants
	 * match any character.
	 */
	public static final String HTTP_RES = "http://res";// 下载
	public static final String HTTP_MOBILE = "http://mobile";// 手机在线观看
	public static final String RTSP_REAL = "rtsp://real";// 实时通播
	public static final String HTTP_8080 = "http://v.videoserver.example:8080";// 8080
	public static final String MOBILE_HEADER = "http://mobile.videoserver.example";
	public static final String ONLINE_HEADER = "rtsp://real.videoserver.example";
	public static final String DOWNLOAD_HEADER = "http://res.videoserver.example";

	/**
	 * 判断url是否为网络视频的地址
	 */
	public static boolean detectUrl(String url) {
		// True for any string that starts with "http" or "rtsp", including an "https" address.
		return (url != null && url != ""
				&& (url.startsWith("http") || url.startsWith("rtsp")));
	}

	public static String getRtsp(String u) {
		return u.replaceAll("http", "rtsp").replaceAll(":8080", "");
	}

	/**
	 * 将传入的url编辑成在线播放的格式
	 */
	public static String getOnlineUrl(String u) {
		String url = "";
		if (u.startsWith("rtsp")) {
			url = u;
		} else if (u.startsWith(HTTP_RES)) {
			url = u.replaceFirst(HTTP_RES, RTSP_REAL);
		} else if (u.startsWith(HTTP_MOBILE)) {
			url = u.replaceFirst(HTTP_MOBILE, RTSP_REAL);
		} else if (u.startsWith("http://v")) {
			url = u.replaceFirst(HTTP_8080, ONLINE_HEADER);
		} else if (u.startsWith("/")) {
			url = ONLINE_HEADER + u;
		} else {
			url = ONLINE_HEADER + "/" + u;
		}
		return url;
	}

	/**
	 * 转化url成手机在线观看的接口
	 */
	public static String getOnlineMobileUrl(String u, String sid) {
		String url = "";
		if (StringUtil.isNotNull(u)) {
			if (u.startsWith(RTSP_REAL)) {
				url = u.replaceFirst(RTSP_REAL, HTTP_MOBILE);
			} else if (u.startsWith(HTTP_RES)) {
				url = u.replaceFirst(HTTP_RES, HTTP_MOBILE);
			} else if (u.startsWith("http://v")) {
				url = u.replaceFirst(HTTP_8080, MOBILE_HEADER);
			} else if (u.startsWith("/")) {
				url = MOBILE_HEADER + u;
			} else {
				url = MOBILE_HEADER + "/" + u;
			}
			if (StringUtil.isNotNull(sid)) {
				// sid joins an existing query with "&", and otherwise starts one with "?".
				if (url.contains("?"))
					url = url + "&sid=" + sid;
				else
					url = url + "?sid=" + sid;
			}
		}
		return url;
	}

	/**
	 * 将传入的url编辑成下载的url
	 */
	public static String getDownloadUrl(String u) {
		String url;
		if (u.startsWith("http")) {
			if (u.startsWith("http://v")) {
				url = u.replaceFirst(HTTP_8080, DOWNLOAD_HEADER);
			} else {
				url = u;
			}
		} else if (u.startsWith(RTSP_REAL)) {
			url = u.replaceFirst(RTSP_REAL, HTTP_RES);
		} else if (u.startsWith("/")) {
			url = DOWNLOAD_HEADER + u;
		} else {
			url = DOWNLOAD_HEADER + "/" + u;
		}
		return url;
	}

	/**
	 * 时间戳与当前时间判断
	 */
	public static boolean isTimeOut(String timeParam) {
		// A null or empty timestamp counts as timed out. A timestamp equal to the current
		// millisecond does not.
		boolean isTimeOut = true;
		if (StringUtil.isNotNull(timeParam)) {
			long currentTime = System.currentTimeMillis();
			long timeout = DateUtil.getDate(timeParam).getTime();
			if (timeout >= currentTime) {
				isTimeOut = false;
			}
		}
		return isTimeOut;
	}

	/**
	 * 网络视频URL加密
	 * 
	 * @param sourceUrl
	 *            原URL
	 */
	public static String getOnlineMobileChainUrl(String sourceUrl, String sid,
			String msg, String time) {
		String url = "";
		if (StringUtil.isNotNull(sourceUrl)) {
			if (sourceUrl.startsWith(RTSP_REAL)) {
				sourceUrl = sourceUrl.replaceFirst(RTSP_REAL, HTTP_MOBILE);
			} else if (sourceUrl.startsWith(HTTP_RES)) {
				sourceUrl = sourceUrl.replaceFirst(HTTP_RES, HTTP_MOBILE);
			} else if (sourceUrl.startsWith("http://v")) {
				sourceUrl = sourceUrl.replaceFirst(HTTP_8080, MOBILE_HEADER);
			} else if (sourceUrl.startsWith("/")) {
				sourceUrl = MOBILE_HEADER + sourceUrl;
			} else if (!sourceUrl.startsWith("http://")) {
				sourceUrl = MOBILE_HEADER + "/" + sourceUrl;
			}
			try {
				time = URLEncoder.encode(time, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (sourceUrl.contains("?")) {
				url = sourceUrl + "&sid=" + sid + "&time=" + time + "&msg="
						+ msg;
			} else {
				url = sourceUrl + "?sid=" + sid + "&time=" + time + "&msg="
						+ msg;
			}
			Logger.i("PlayUrlUtil", "url======" + url);
		}
		return url;
	}

}
