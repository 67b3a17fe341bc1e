/*
 * Splash screen that decides when to leave for the real app through one delayed task. On start it
 * checks for updates when online, or schedules the launch at once when offline. Messages on
 * mHandler then either stop the flow (7), show an ad and reschedule the launch with the ad's stay
 * time, or simply reschedule it. When the task fires it closes any ad and calls
 * launchCompleteDoNext(). Each rescheduling is followed by phone data collection, which only runs
 * when the platform source is "1".
 */
package com.obdera.baseui.activity;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.CdeleduAgent;
import com.obdera.baseui.activity.views.AdvertiseLayout;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.entity.AppRunTimeInfo;
import com.obdera.startup.entity.MobileSystem;
import com.obdera.startup.manager.PreferenceManager;
import com.obdera.startup.request.provider.PhoneMessageProvider;
import com.obdera.startup.update.Updater;
import com.obdera.startup.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSplashActivity extends BaseFragmentActivity {
	/** 广告页请求成功 */
	private static final int SUCCESS = 1;
	/** 请求失败 */
	private static final int ERROR = 0;
	// 广告地址
	private String adUrl = "";
	// 广告界面停留时间，单位为秒
	private String stayTime = "";
	/** 延时启动，单位毫秒，默认3秒 */
	public static int DELAY_TIME = 3000;
	// 广告页，结束之后有几种情况
	private AdvertiseLayout ad;
	// app版本升级
	private Updater updater;
	// 强制升级时标志
	private boolean isInstall;

	/**
	 * Platform ID sent with the ad request; init() sets it to "1", the one value for which
	 * uploadPhoneInfo collects data.
	 */
	private String platformSource = "";
	// 发送手机信息
	private PhoneMessageProvider phoneMessageProvider;
	// 标志延时任务是否已执行，已执行则不再加载广告页
	public boolean isLaunch = false;

	@Override
	protected void init() {
		setPlatformSource("1");
		// Stores the network info and the current date joined by '#'.
		saveRun();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new Updater is made on each start and given mHandler; with a network, nothing here
		// schedules the launch, so progress depends on a message reaching mHandler.
		updater = new Updater(mContext, mHandler, "SPLASH");
		if (NetUtil.detectAvailable(mContext)) {
			updater.checkUpdate();
		} else {
			// 无网情况下，直接进入应用
			delayLaunch();
			uploadPhoneInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 保存启动的网络信息和日期
	 */
	private void saveRun() {
		String nwInfo = PhoneUtil.getNetWork(mContext);
		String now = DateUtil.getString(new Date());
		String value = nwInfo + "#" + now;
		PreferenceManager.getInstance().setAppRun(value);
	}

	// 此类需要在立即启动之前
	protected void initAd() {
		String appKey = PhoneUtil.getAppKey(mContext);
		String version = PhoneUtil.getVerName(mContext);
		String now = DateUtil.getString(new Date());
		if (StringUtil.isEmpty(platformSource))
			Logger.e(TAG, "platformSource为空，广告页无法获取，请在SplashActivity中重写setPlatformSource()方法，传入平台ID");
		// Request signature: MD5 of app key, platform source, version name, current time string
		// and a fixed suffix, in that order; the same time string is sent as "time".
		String key = appKey + platformSource + version + now
				+ "SIGN_SALT_PLACEHOLDER";
		String u = MD5.getMD5(key);

		String url = "https://manage.mobile.example/analysisApi/getAdvertisePage.shtm";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", u);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("time", now);
		params.put("appkey", appKey);
		url = StringUtil.getRequestUrl(url, params);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
								@Override
								public void onResponse(String json) {
									// isLaunch is set once delayTask has run, so a late response
									// is ignored and no ad appears after the app has moved on;
									// otherwise the pending launch is cancelled and parse()
									// decides what to send.
									if (!isLaunch) {
										Logger.i(TAG, "请求广告页成功，取消延迟启动，等待加载广告页...");
										if (delayTask != null && mHandler != null)
										mHandler.removeCallbacks(delayTask);
										parse(json);
									} else {
										Logger.i(TAG, "请求广告页成功，但时间过长，不加载");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// A failure only logs, so any launch task already posted still
									// fires on time.
									Logger.i(TAG, "请求广告页失败");
								}
							});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 解析广告页数据
	 * 
	 * @param jsonString
	 */
	private void parse(final String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			// SUCCESS needs code "1" and an advertisePageInfo that is non-empty, not the text
			// "null", and has a non-empty url and stayTime; every other case, including malformed
			// JSON or a missing code, sends ERROR so the launch is rescheduled.
			if (json.getString("code").equals("1")) {
				if (json.has("advertisePageInfo")) {
					String info = json.optString("advertisePageInfo");
					if (!StringUtil.isEmpty(info) && !"null".equals(info)) {
						JSONObject obj = json.getJSONObject("advertisePageInfo");
						if (obj.has("url"))
							adUrl = obj.optString("url");
						if (obj.has("stayTime")) {
							stayTime = obj.optString("stayTime");
						}
						if (!StringUtil.isEmpty(adUrl) && !StringUtil.isEmpty(stayTime)) {
							mHandler.sendEmptyMessage(SUCCESS);
						} else {
							mHandler.sendEmptyMessage(ERROR);
						}
					} else {
						mHandler.sendEmptyMessage(ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(ERROR);
				}
			} else {
				mHandler.sendEmptyMessage(ERROR);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(ERROR);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Each message first cancels any pending launch, so each case that reschedules
				// starts the delay over, and case 7 leaves no launch pending.
				mHandler.removeCallbacks(delayTask);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case SUCCESS:
				// 计算启动延迟时长
				try {
					// stayTime is in seconds: "5" gives 5000 ms, and a non-number falls back to
					// 3000; DELAY_TIME is static, so the value carries over to later splash
					// instances.
					DELAY_TIME = Integer.parseInt(stayTime) * 1000;
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					DELAY_TIME = 3000;
				}
				// 广告页显示成功
				ad = new AdvertiseLayout(mContext, adUrl);
				ad.showAdvertisement();
				delayLaunch();
				uploadPhoneInfo();
				Logger.i(TAG, "广告页加载成功");
				break;
			case ERROR:
				// 广告页显示失败，继续后面的流程
				delayLaunch();
				uploadPhoneInfo();
				Logger.i(TAG, "广告页加载失败");
				break;
			case 7:
				Logger.i(TAG, "强制升级，不走后面流程");
				break;
			case 8:
				Logger.i(TAG, "非强制升级，继续后面流程");
				delayLaunch();
				uploadPhoneInfo();
				break;
			default:
				delayLaunch();
				uploadPhoneInfo();
				break;
			}
		}

	};

	private Runnable delayTask = new Runnable() {
		@Override
		public void run() {
			// Set first, so ad responses arriving after this are ignored.
			isLaunch = true;
			if (ad != null)
				ad.closeAdvertisement();
			launchCompleteDoNext();
		}
	};

	/**
	 * 延时
	 */
	protected void delayLaunch() {
		if (mHandler != null) {
			// Removing first keeps at most one launch task pending, even when several messages
			// arrive.
			mHandler.removeCallbacks(delayTask);
			mHandler.postDelayed(delayTask, DELAY_TIME);
		} else {
			launchCompleteDoNext();
		}
	}

	/**
	 * 完成动作之后的操作
	 */
	protected abstract void launchCompleteDoNext();

	@Override
	public BaseErrorView createErrorView() {
		// No title bar, error or loading view, so initBaseView adds only the inflated layout.
		return null;
	}

	@Override
	public BaseLoadingView createLoadingView() {
		return null;
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return null;
	}

	// 启动页屏蔽返回键
	@Override
	public void onBackPressed() {

	}

	// 移除未执行的延时任务和消息
	@Override
	protected void release() {
		// A null token removes every pending callback and message, so launchCompleteDoNext()
		// cannot run after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 设置平台
	 * 
	 * @param platformSource
	 */
	protected void setPlatformSource(String platformSource) {
		this.platformSource = platformSource;
	}

	/**
	 * 手机信息采集
	 */
	private void uploadPhoneInfo() {
		// Builds JSON from the run-time info, keeps a PhoneMessageProvider for it in a field, then
		// calls CdeleduAgent.uploadAppCollectData().
		if ("1".equals(platformSource)) {
			// 手机信息采集
			AppRunTimeInfo runTimeInfo = new AppRunTimeInfo(BaseSplashActivity.this, MobileSystem.ANDROID_MOBILE);
			String json = JsonUtil.getMobileJson(runTimeInfo);
			phoneMessageProvider = new PhoneMessageProvider(json, mContext);
			CdeleduAgent.uploadAppCollectData();
		}
	}
}
