/*
 * Collects, as interface constants, the endpoint addresses and a key used by the update and
 * reporting code. Most endpoints are DOMAINAPI plus a path, while UPLOAD_LOG holds only a path
 * with no host.
 */
package com.obdera.startup.update;

public interface API {
	/** 检测用户名 */
	String URL_CHECK_USERNAME = "http://portal.example/api/index.php";

	String RECOMMEND_URL = "http://manage.mobile.example/analysisApi/getReccommendList.shtm";

	/**
	 * Base that the later endpoint constants build on by adding a path.
	 */
	String DOMAINAPI = "http://manage.mobile.example/analysisApi";
	String PERSONAL_KEY = "YOUR_PERSONAL_KEY";

	/**
	 * 检测用户登录url
	 **/
	String URL_CHECK_SIGN = DOMAINAPI + "/checkSign.shtm";

	/**
	 * 时长信息更新URl
	 */
	String URL_USE_TIME = DOMAINAPI + "/uploadUseTime.shtm";

	/**
	 * memberLevel更新url
	 */
	String URL_MEMBERLEVEL = DOMAINAPI + "/updateAppMemberLevel.shtm";

	/**
	 * 设备信息上传url
	 */
	String URL_UPLOAD_PHONE = DOMAINAPI + "/batchUploadBaseInfo.shtm";

	/**
	 * 反馈信息url
	 */
	String URL_FEEDBACK = DOMAINAPI + "/uploadFeedback.shtm";

	/**
	 * token更新url
	 */
	String URL_TOKEN = DOMAINAPI + "/uploadToken.shtm";
	/**
	 * 日志信息上传的url
	 */
	String UPLOAD_LOG = "/log/insertLog.shtm";

}
