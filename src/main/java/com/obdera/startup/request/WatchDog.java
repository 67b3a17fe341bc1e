/*
 * Runs a background worker thread that forwards periodic session checks to Volley and counts down
 * an offline usage allowance. Once addInterval is called, a Handler reposts a runnable every
 * stepTime. The runnable puts a kick check on a private blocking queue, plus a usage-warning check
 * after setKey, but only while that queue is empty. The run loop takes each request and hands it
 * to the application's Volley queue when the network is available; when it is not, or when marked
 * offline, it deducts stepTime from the stored allowance. The kick check reads an XML code and the
 * warning check a JSON code, and both report through broadcasts.
 */
package com.obdera.startup.request;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;
import com.obdera.startup.manager.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WatchDog extends Thread {

	public static final String TAG = "WatchDog";

	/** 用户被踢广播 */
	public static final String BRAOADCAST_ACTION_KICK = "android.intent.action.BRAOADCAST_ACTION_KICK";
	/** 用时告警广播 */
	public static final String BRAOADCAST_ACTION_WARNING = "android.intent.action.BRAOADCAST_ACTION_WARNING";
	/** 广播传递消息 */
	public static final String WACTHDOG_MESSAGE = "WatchDog_message";
	/** 常量：多少分钟(默认4天，离线时使用) */
	public static final long OFF_LINE_TIME = 5760;

	/**
	 * Two minutes in milliseconds, 120000.
	 */
	public static final long DEFAULT_INTERVAL_TIME = 2 * 60 * 1000L;

	/**
	 * Serves as the repost delay of the runnable and, converted to minutes, as the amount deducted
	 * from the offline allowance for each request taken.
	 */
	private long stepTime = DEFAULT_INTERVAL_TIME;

	/**
	 * When true, offline time is deducted even for requests sent while the network is up.
	 */
	private boolean isOffline = false;

	/** 用户检测请求参数 */
	private Map<String, String> map;

	/**
	 * Only setKey sets this; it adds the usage-warning check to each periodic round.
	 */
	private boolean needCheckLogin = false;//是否需要定时用户检测

	/**
	 * Part of the warning-check signature in UsserMap; setKey replaces it.
	 */
	public String mKey="SIGN_KEY_PLACEHOLDER";
	/** 验证地址 */
	private static String CHECK_USER_WARNING_APi = "/mapi/versionm/classroom/member/getUsserWaring";
	private static String CHECK_USER_WARNING_URL;

	public static String USER_WARNING_URL = "http://member.account.example/mobilewap/wap/moniexam/login/logWarning.shtm";

	/** 统一平台 */
	private static final String CHECK_LOGIN_URL = "http://portal.service.example/api/index.php";

	public static final String IM_LOGOUT = "IM_LOGOUT";

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Adding only to an empty queue keeps checks from piling up when the worker or network
			// is slow; the kick check is always added, the warning check only when needCheckLogin
			// is set.
			if (null != mQueue&&mQueue.isEmpty()) {
				Log.i(TAG, "WatchDog addInterval");
				mQueue.add(new KickRequest(getRequestUrl()));
				if(needCheckLogin){
				mQueue.add(new UsserWaringRequest(getCheckUserLoginUrl()));
				}
			}
			// Reposting itself makes the check periodic; only quit removes it.
			if (null != handler) {
				handler.postDelayed(this, stepTime);
			}
		}
	};

	/**
	 * Volatile because quit writes it on the caller's thread and the worker reads it after being
	 * interrupted.
	 */
	private volatile boolean mQuit = false;

	/**
	 * Unbounded; filled by the runnable, addImmediately and token callbacks, and drained only by
	 * run.
	 */
	private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();

	/**
	 * new Handler() binds to the looper of the thread that constructs WatchDog, so construction
	 * needs a thread with a looper, and the runnable runs there.
	 */
	private Handler handler = new Handler();

	private Properties pro = BaseConfig.getInstance().getConfig();

	public WatchDog() {
		initCheckUrl();
	}

	private void initCheckUrl() {
		// 重新给API补全地址
		String courseapi = pro.getProperty("courseapi");
		CHECK_USER_WARNING_URL = courseapi + CHECK_USER_WARNING_APi;// 用户时长统计接口
		String USER_WARNING_Str = pro.getProperty("USER_WARNING_URL");
		if (StringUtil.isNotNull(USER_WARNING_Str)) {
			USER_WARNING_URL = courseapi + USER_WARNING_Str;// 用户告警接口
		} else {
			USER_WARNING_URL = courseapi + "/mobilewap/wap/moniexam/login/logWarning.shtm";// 用户告警接口
		}
	}
	
    public void setKey(String key){
    	this.needCheckLogin = true;
    	this.mKey = key;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }
    
	public void quit() {
		try {
			// The flag must be set before interrupt so the interrupted take in run sees it and
			// returns.
			mQuit = true;
			if(null!=handler){
				handler.removeCallbacks(runnable);
			}
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Request<?> request = null;
		while (true) {
			request = null;
			try {
				// Blocks until a request arrives; an interrupt ends the thread only when mQuit is
				// set.
				request = mQueue.take();
			} catch (InterruptedException e) {
				if (mQuit) {
					return;
				}
			}
			Log.i(TAG, "WatchDog take");
			try {
				// Without network the request is dropped and only the allowance is reduced; with
				// network it is sent, and the allowance is reduced too when isOffline is set.
				if (NetUtil.detectAvailable(BaseVolleyApplication.mContext)) {
					Log.i(TAG, "WatchDog run");
					BaseVolleyApplication.getInstance().addToRequestQueue(request);
					if (isOffline) {
						CheckUseTime(stepTime);
					}
				} else {
					CheckUseTime(stepTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "WatchDog exception");
			}
		}
	}

	/**
	 * Static, so all WatchDog instances share the ten-second throttle.
	 */
	private static long time = 0;

	/**
	 * 立即检测用户是否被踢
	 */
	public void addImmediately() {
		// Calls within ten seconds of the last accepted one are ignored, e.g. accepted at 0 s,
		// ignored at 5 s, accepted at 12 s; the timestamp is updated even when the queue is busy
		// and nothing is added.
		if ((System.currentTimeMillis() - time) < 10 * 1000L) {
			// 十秒内只执行一次
			return;
		}

		time = System.currentTimeMillis();
		if (null != mQueue&&mQueue.isEmpty()) {
			Log.i(TAG, "WatchDog addImmediately");
			mQueue.add(new KickRequest(getRequestUrl()));
		}
	}

	public void addIMKickRequest() {
		// Bypasses the worker: no throttle, network check or offline deduction.
		BaseVolleyApplication.getInstance().addToRequestQueue(new KickRequest(getRequestUrl()));
	}

	/**
	 * 添加一个立即检测的请求到请求队列中。
	 * @param request
	 */
	public void addImmediately(Request<?> request) {
		// Unlike the no-argument overload, this is neither throttled nor limited to an empty
		// queue.
		if (null != mQueue) {
			Log.i(TAG, "WatchDog addImmediately");
			mQueue.add(request);
		}
	}

	/**
	 * 每过一段时间（默认时为两分钟）查询一次服务器看是否有用户被踢
	 */
	public void addInterval(long time) {
		// A non-positive period leaves stepTime unchanged and schedules nothing.
		if (time <= 0) {
			Log.i(TAG, "WatchDog period<=0 return ");
			return;
		}
		this.stepTime = time;

		try {
			if (null != handler) {
				// The first round runs 30 seconds after this call; each call posts the runnable
				// again, and every posted copy keeps reposting itself.
				handler.postDelayed(runnable, 30000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 扣减离线可用时长，用完时发送踢出广播 */
	private void CheckUseTime(long time) {
		try {
			// Integer division truncates, so 120000 ms gives 2 minutes and anything under 60000 ms
			// gives 0.
			time = time / 1000 / 60;// 转化成分钟
			long time1 = AppPreference.getInstance().getLong("offline_use_time", 0L);// 离线登录的时候，减少时间
			// Example: with 3 minutes left and 2 to deduct, 1 is saved; on the next round 1 ≤ 2,
			// so the allowance becomes 0 and the kick broadcast is sent. An allowance that was
			// never stored reads as 0 and triggers the kick on the first deduction.
			if (time1 <= time) {
				AppPreference.getInstance().saveLong("offline_use_time", 0L);
				sendBroadcast(BRAOADCAST_ACTION_KICK, "您的离线时长已用完，请联网后重新认证");
			} else {
				time1 -= time;
				if (time1 <= 0) {
					AppPreference.getInstance().saveLong("offline_use_time", 0L);
				} else {
					AppPreference.getInstance().saveLong("offline_use_time", time1);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	// 用户告警检测请求
	class UsserWaringRequest extends Request<ContentValues> {

		public UsserWaringRequest(String url) {
			super(Request.Method.GET, url, null);
		}

		@Override
		protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
			ContentValues values = null;
			String result = "";
			try {
				result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				Logger.d(TAG, "UsserWaringRequest" + result);
				values = parse(result);
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}
			// If the body was not valid JSON, parse swallows the error and an empty ContentValues
			// is delivered, which matches no code below.
			return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(ContentValues values) {
			handleValues(values);
		}

		protected void handleValues(ContentValues values) {
			if (null != values) {
				try {
					String code = values.getAsString("code");
					// Code "2" sends a warning with an empty message. Code "1" sends a warning
					// with message "flag" when flag is "1", otherwise a kick carrying the server's
					// msg. Code "101" fetches a token and re-queues this check; any other code
					// does nothing.
					if ("2".equalsIgnoreCase(code)) {
						sendBroadcast(BRAOADCAST_ACTION_WARNING, "");
					} else if ("1".equalsIgnoreCase(code)) {
						String flag = values.getAsString("flag");
						String msg = values.getAsString("msg");
						if (flag != null && flag.equalsIgnoreCase("1")) {
							sendBroadcast(BRAOADCAST_ACTION_WARNING, "flag");
						} else {
							sendBroadcast(BRAOADCAST_ACTION_KICK, msg);
						}
					} else if ("101".equals(code)) {
						new UserTokenApiCallBack() {

							@Override
							public void callback() {
								// Rebuilds the URL so the re-queued check carries the longtime and
								// token just stored; it is added directly, without the empty-queue
								// rule.
								mQueue.add(new UsserWaringRequest(getCheckUserLoginUrl()));
							}
						}.requestToken(BaseVolleyApplication.mContext, "1");
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				}
			}
		}

		/** 解析,返回KICKValues */
		private ContentValues parse(String response) {
			// Only keys present in the JSON are copied, so absent ones read back as null.
			ContentValues values = new ContentValues();
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("code")) {
					values.put("code", jsonObject.getString("code"));
				}

				if (jsonObject.has("msg")) {
					String message = jsonObject.getString("msg");
					values.put("msg", message);
				}

				if (jsonObject.has("flag")) {
					String message = jsonObject.getString("flag");
					values.put("flag", message);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "code=");
			return values;
		}
	}

	// 处理用户被踢请求
	class KickRequest extends Request<String> {

		public KickRequest(String url) {
			super(Request.Method.GET, url, null);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String code = "";
			try {
				// The XML parser reads the raw bytes as UTF-8 and ignores the response charset
				// header.
				code = parse(new ByteArrayInputStream(response.data));
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError());
			}
			return Response.success(code, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String code) {
			handleKickCode(code);
		}

		protected void handleKickCode(String code) {
			// Only "-7" acts; an empty or any other code is ignored.
			if ("-7".equals(code)) {
				Log.i(TAG, "WatchDog sendBroadcast");
				sendBroadcast(BRAOADCAST_ACTION_KICK, "您的账号已在其它终端登录，当前终端即将下线。");
			}
		}

		/** 解析KICKCODE */
		private String parse(InputStream source) {
			String code = "";
			try {
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(source, "UTF-8");
					int eventType = parser.getEventType();
					String currentTag = null;
					// Every START_TAG named code, compared case-insensitively, overwrites the
					// result, so the last one wins. A parse error stops the walk and keeps
					// whatever code was found so far, or "".
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							currentTag = parser.getName();
							if (currentTag.equalsIgnoreCase("code")) {
								code = parser.nextText();
							}
							break;
						default:
							break;
						}

						eventType = parser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "code=" + code);
			return code;
		}
	}

	private void sendBroadcast(String action, String message) {
		// 发送广播
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(WatchDog.WACTHDOG_MESSAGE, message);
		// Receivers get the message under WACTHDOG_MESSAGE and this app's package name under
		// "pakagename", and tell kick from warning by the action.
		intent.putExtra("pakagename", BaseVolleyApplication.mContext.getPackageName());
		BaseVolleyApplication.mContext.sendBroadcast(intent);
	}

	/** 获取URL */
	private String getRequestUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String sid = AppPreference.getInstance().getString("sid", "");
		String ssouid = PreferenceManager.getInstance().getLastUid();// 获取最后登录的UID
		String time = DateUtil.getString(new Date());
		// Signature input: a fixed key string, time, the command name, sid and ssouid. It uses
		// that literal rather than mKey, so setKey does not affect this check.
		String pkey = "SIGN_KEY_PLACEHOLDER" + time + "ucChkUserLogin" + sid + ssouid;
		pkey = MD5.getMD5(pkey);
		params.put("sid", sid);
		params.put("cmd", "ucChkUserLogin");
		params.put("ssouid", ssouid);
		params.put("selfsid", "0");
		params.put("time", time);
		params.put("pkey", pkey);
		params.put("mid", PhoneUtil.getDeviceUniqueID(BaseVolleyApplication.mContext)); // 设备唯一码
		String url = CHECK_LOGIN_URL;
		url = StringUtil.getRequestUrl(url, params);
		Log.i(TAG, "url=" + url);
		return url;
	}

	public String getCheckUserLoginUrl() {
		// Rebuilding the URLs on every call picks up the current "courseapi" property.
		initCheckUrl();
		String longTime = AppPreference.getInstance().readLongTime();
		// With no stored longtime, a token is fetched asynchronously while this URL is still built
		// with an empty ltime; when the token arrives, the callback queues another warning check
		// with a fresh URL.
		if (longTime.equals("")) {
			// 令牌到达后用新的longtime再检测一次
			new UserTokenApiCallBack() {

				@Override
				public void callback() {
					mQueue.add(new UsserWaringRequest(getCheckUserLoginUrl()));
				}
			}.requestToken(BaseVolleyApplication.mContext, "1");
		}
		map = UsserMap(longTime);
		String url = CHECK_USER_WARNING_URL;
		url = StringUtil.getRequestUrl(url, map);
		Log.i(TAG, "url=" + url);
		return url;
	}

	private Map<String, String> UsserMap(String longtime) {
		Map<String, String> params = new HashMap<String, String>();
		String userID = PreferenceManager.getInstance().getLastUid();// 获取最后登录的UID
		String platformSource;
		try {
			// Uses the last character of appName, e.g. "app2" gives "2"; an empty or null appName
			// throws, and "1" is used.
			platformSource = BaseVolleyApplication.appName.substring(BaseVolleyApplication.appName.length() - 1);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			platformSource = "1";
		}
		String version = PhoneUtil.getVerName(BaseVolleyApplication.mContext);
		String time = DateUtil.getString(new Date());
		// Signature input order: userID, platformSource, version, time, mKey and the stored token,
		// hashed with MD5.
		String pkey = userID + platformSource + version + time+ mKey+AppPreference.getInstance().readToken();
		pkey = MD5.getMD5(pkey);
		params.put("ltime", longtime);
		params.put("userID", userID);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", time);
		params.put("pkey", pkey);
		return params;
	}

	@Override
	synchronized public void start() {
		try {
			if (isAlive()) {
				return;
			}
			super.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
