/*
 * Builds request URLs and signed parameter maps for each ControlUrl request type. getUrl picks a
 * base address for the GET-style types and passes it, with the map from getParams, to
 * StringUtil.getRequestUrl. getPostUrl returns only the base address for the POST-style types.
 * getParams reads caller-supplied values from the enum constant's map, which is filled earlier
 * through addParam. It adds the current time, app key and device IDs, then signs them with an MD5
 * pkey over a per-type concatenation that ends in a fixed extra string. Callers must add the
 * needed params to the ControlUrl before asking for a URL.
 */
package com.obdera.startup.request.factory;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.business.factory.BaseType;
import com.obdera.framework.business.factory.UrlFactory;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.util.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ControlFactory extends UrlFactory {

	/**
	 * Shared instance. The public constructor also writes it, so constructing a new ControlFactory
	 * replaces the one getInstance returns.
	 */
	private static ControlFactory instance;

	public ControlFactory() {
		instance = this;
	}

	/**
	 * Lazily creates the shared factory. It is synchronized so that two first-time getInstance
	 * callers cannot each create one.
	 */
	public synchronized static ControlFactory getInstance() {
		if (instance == null) {
			instance = new ControlFactory();
		}
		return instance;
	}

	@Override
	public String getUrl(BaseType baseType) {

		// The cast assumes callers pass only ControlUrl constants; any other BaseType throws
		// ClassCastException here.
		ControlUrl control = (ControlUrl) baseType;
		String key = "";
		switch (control) {
		case REQUEST_TOKEN:// 提交唯一令牌
			key = "http://manage.mobile.example/analysisApi/uploadToken.shtm";
			break;
		case REQUEST_MEMBERLEVEL:// 联盟号
			key = "http://manage.mobile.example/analysisApi/updateAppMemberLevel.shtm";
			break;
		case REQUEST_USEITME:// 提交用户使用时间
			key = "http://manage.mobile.example/analysisApi/uploadUseTime.shtm";
			break;
		case REQUEST_RECOMMEND:// 应用推荐
			key = "http://manage.mobile.example/analysisApi/getReccommendList.shtm";
			break;

		case REQUEST_FEEDBACK:// 请求反馈
			key = "http://manage.mobile.example/analysisApi/uploadFeedback.shtm";
			break;

		// Types not listed here, such as REQUEST_PHONE, keep an empty base address but still have
		// their parameters built.
		default:
			break;
		}

		return StringUtil.getRequestUrl(key, getParams(control));
	}

	@Override
	public String getPostUrl(BaseType type) {
		ControlUrl control = (ControlUrl) type;
		String key = "";
		switch (control) {
		case REQUEST_PHONE:// 手机信息
			key = "http://manage.mobile.example/analysisApi/batchUploadBaseInfo.shtm";
			break;
		case REQUEST_CHECKSIGN:// 检测签名
			key = "http://manage.mobile.example/analysisApi/checkSign.shtm";
			break;
		case REQUEST_REGIST:// 注册信息
			key = "http://manage.mobile.example/analysisApi/user/insertUser.shtm";
			break;

		default:
			break;
		}

		// Only the base address is returned; no parameters are attached here.
		return key;
	}

	@Override
	public Map<String, String> getParams(BaseType baseType) {
		
		Map<String, String> params = new HashMap<String, String>();
		ControlUrl control = (ControlUrl) baseType;
		// time and date are both formatted by DateUtil.getDateString from instants taken moments
		// apart. REQUEST_PHONE and REQUEST_CHECKSIGN sign with date, REQUEST_RECOMMEND with its
		// own DateUtil.getString value, and the rest with time.
		Date now = new Date();
		String time = DateUtil.getDateString(now);
		String appKey = PhoneUtil.getAppKey(BaseVolleyApplication.mContext);
		String deviceID = PhoneUtil.getAndroidID(BaseVolleyApplication.mContext);
		String unionDeviceID = DeviceUtil.getDeviceUniqueID(BaseVolleyApplication.mContext);
		String date = DateUtil.getDateString(new Date());
		String pkey = "";
		// Suffix appended to every pkey input before hashing.
		String extra = "YOUR_PKEY_SALT";
		switch (control) {
		
		case REQUEST_PHONE:// 手机信息

			String phoneInfo = control.getMap().get("content");
			// The signed string is the date followed directly by the extra suffix, with no
			// separator.
			pkey = MD5.getMD5(date + extra);
			params.put("time", date);
			params.put("pkey", pkey);
			params.put("appkey", appKey);
			params.put("content", phoneInfo);
			break;

		case REQUEST_CHECKSIGN:// 检测签名
			String sign = AppUtil.getPublicKey(BaseVolleyApplication.mContext);
			// The concatenation order is appKey, the app's public key, date, then extra; changing
			// the order changes the hash.
			pkey = MD5.getMD5(appKey + sign + date + extra);
			params.put("time", date);
			params.put("pkey", pkey);
			params.put("sign", sign);
			params.put("appkey", appKey);
			break;
			
		case REQUEST_TOKEN:// 提交唯一令牌
			String uid = control.getMap().get("uid");
			String flatForm = control.getMap().get("platform");
			// The token is the app key and Android ID joined by an underscore. For example, app
			// key "k1" and ID "abc" give "k1_abc".
			String token = appKey + "_" + deviceID;
			pkey = MD5.getMD5(time + extra);
			params.put("time", time);
			params.put("pkey", pkey);
			params.put("platform", flatForm);
			params.put("appkey", appKey);
			params.put("userid", uid);
			params.put("token", token);
			break;
			
		case REQUEST_MEMBERLEVEL:
			// pkey=MD5（appkey&联盟号&deviceid&time&extraparams）
			String unionID = control.getMap().get("unionID");
			// The & in the formula above means plain concatenation here. For example, appKey "k",
			// union ID "u", device "d" and time "t" are hashed as "kudt" followed by extra.
			String MEMBERLEVEL = appKey + unionID + unionDeviceID + time + extra;
			pkey = MD5.getMD5(MEMBERLEVEL);
			params.put("time", time);
			params.put("appkey", appKey);
			params.put("deviceid", unionDeviceID);
			params.put("memberLevel", unionID);
			params.put("pkey", pkey);
			break;
			
		case REQUEST_USEITME:
			// pkey=MD5（time&extraparams）
			String useTotalTime = control.getMap().get("totaltime");
			pkey = MD5.getMD5(time + extra);
			params.put("time", time);
			params.put("pkey", pkey);
			// Sends DeviceUtil's unique ID, the same one REQUEST_MEMBERLEVEL sends, not the
			// Android ID.
			params.put("deviceid", unionDeviceID);
			params.put("appkey", appKey);
			params.put("totaltime", useTotalTime);
			break;
			
		case REQUEST_RECOMMEND:
			// pkey=MD5（time&appkey&extraparams）
			String appKey1 = "";
			// This request's app key comes from the APPKEY manifest meta-data rather than
			// PhoneUtil. If the package lookup fails, a fixed key is used instead.
			try {
				ApplicationInfo appInfo = BaseVolleyApplication.mContext.getPackageManager()
						.getApplicationInfo(BaseVolleyApplication.mContext.getPackageName(), PackageManager.GET_META_DATA);
				appKey1 = appInfo.metaData.getString("APPKEY");

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				appKey1 = "YOUR_APP_KEY";
			}
			// The same currentTime string is both signed and sent, so the two always match.
			String currentTime = DateUtil.getString(new Date());
			pkey = MD5.getMD5( currentTime+ appKey1 + extra);
			
			params.put("pkey", pkey);
			params.put("time", currentTime);
			// Parameter names differ in case between types: appKey here and in REQUEST_REGIST,
			// appkey elsewhere. Each name is sent exactly as written.
			params.put("appKey", appKey1);
			// preTime is always sent empty.
			params.put("preTime", "");
			break;

		case REQUEST_REGIST: // 注册信息
			// pkey=MD5(uid&channelid&appkey&time&extraparams)
			String uidRegist = control.getMap().get("uid");
			String memberId = control.getMap().get("userName");
			String channelid = PhoneUtil.getChannelID(BaseVolleyApplication.mContext);
			// The signed input is uid, channel ID, appKey, time and extra, concatenated in that
			// order.
			String registPKey = uidRegist + channelid + appKey + time + extra;
			pkey = MD5.getMD5(registPKey);
			params.put("time", time);
			params.put("appKey", appKey);
			params.put("uid", uidRegist);
			params.put("memberid", memberId);
			params.put("channelID", channelid);
			params.put("pkey", pkey);
			break;
			
		case REQUEST_FEEDBACK://请求反馈
			//pkey=MD5(time&extraparams)
			pkey=MD5.getMD5(time + extra);
			params.put("time", time);
			params.put("pkey", pkey);
			// Device ID and version are read straight from PhoneUtil here. content and email come
			// from the addParam calls made before the URL is built.
			params.put("deviceid", PhoneUtil.getDeviceUniqueID(BaseVolleyApplication.mContext));
			params.put("appkey", PhoneUtil.getAppKey(BaseVolleyApplication.mContext));
			params.put("version", PhoneUtil.getVerName(BaseVolleyApplication.mContext));
			params.put("content", control.getMap().get("content"));
			params.put("email", control.getMap().get("email"));
			break;

		default:
			break;
		}

		// Types with no case here return an empty map.
		return params;

	}

}
