/*
 * Records learning-app events as rows in local tables, then uploads them in batches and deletes
 * what was sent. The events are registration, login, blocked login, video play and position,
 * notes, player actions, cached-video deletes and downloads, exercises, e-book answers, Q&A, and
 * course and book purchases. init stores the context, site type and device type in static fields
 * and builds the GPS helper and the shared AppRunTimeInfo, which supplies the app key and device
 * id to every record. Each record method is static synchronized, so it holds the class lock. The
 * upload reads each table's max _id and rows under that same lock, uploads outside it, and on
 * success deletes only rows up to that id.
 */
package com.obdera.analysis;

import android.content.Context;
import android.database.Cursor;

import com.obdera.analysis.config.Preference;
import com.obdera.analysis.db.AppRunTimeInfoDbService;
import com.obdera.analysis.db.DbHelper;
import com.obdera.analysis.db.DeleteInfoDbService;
import com.obdera.analysis.db.DownloadVideoInfoDbService;
import com.obdera.analysis.db.NoteInfoDbService;
import com.obdera.analysis.db.OperatInfoDbService;
import com.obdera.analysis.db.PreventUserInfoDbService;
import com.obdera.analysis.db.UserAnswerInfoDbService;
import com.obdera.analysis.db.UserBuyBookInfoDbService;
import com.obdera.analysis.db.UserBuyClassInfoDbService;
import com.obdera.analysis.db.UserDoProblemInfoDbService;
import com.obdera.analysis.db.UserLoginDbService;
import com.obdera.analysis.db.UserRegisterDbService;
import com.obdera.analysis.db.VideoInfoDbService;
import com.obdera.analysis.db.VideoPlayInfoDbService;
import com.obdera.analysis.entity.ActionType;
import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.entity.DeleteInfo;
import com.obdera.analysis.entity.DoaminType;
import com.obdera.analysis.entity.DownloadVideoInfo;
import com.obdera.analysis.entity.MobileSystem;
import com.obdera.analysis.entity.NoteInfo;
import com.obdera.analysis.entity.OperatInfo;
import com.obdera.analysis.entity.PreventUserInfo;
import com.obdera.analysis.entity.UserAnswerInfo;
import com.obdera.analysis.entity.UserBuyBookInfo;
import com.obdera.analysis.entity.UserBuyClassInfo;
import com.obdera.analysis.entity.UserDoProblemInfo;
import com.obdera.analysis.entity.UserLoginInfo;
import com.obdera.analysis.entity.UserRegisterInfo;
import com.obdera.analysis.entity.VideoInfo;
import com.obdera.analysis.entity.VideoPlayInfo;
import com.obdera.analysis.task.UploadAppInfo;
import com.obdera.analysis.task.UploadMobileInfo;
import com.obdera.analysis.util.GPSInfoUtil;
import com.obdera.analysis.util.PhoneUtil;
import com.obdera.analysis.util.TimeUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CdeleduAgent {

	/**
	 * Built and started once in init. Every record method except preventUserLogin copies its
	 * getGPSLocation() value into the record's latitude field at the moment of recording.
	 */
	private static GPSInfoUtil gps;

	/**
	 * Also acts as init's guard: init returns at once while this is non-null, so release or
	 * setWebType(null) lets init run again. Its getName() fills the website field of every record
	 * except the blocked-login one.
	 */
	private static DoaminType webType;

	/**
	 * Stored by init and handed to the AppRunTimeInfo constructor there; setDeviceType later
	 * replaces it and pushes the new value into appRunTimeInfo and its table.
	 */
	private static MobileSystem mobileSystem;

	/**
	 * Shared run-time snapshot supplying app key and device id to every record, and network,
	 * model, version and operator fields to blocked-login rows. While it is null, every record
	 * method validates and logs but stores nothing. loginUser and exitLogin write the current user
	 * id into it.
	 */
	public static AppRunTimeInfo appRunTimeInfo;

	/**
	 * Application context captured by init; every db service and DbHelper call in this class is
	 * built with it.
	 */
	private static Context context;

	/**
	 * When false, record methods return before validation and before any logging. Neither upload
	 * method reads this flag, so rows already stored are still sent.
	 */
	private static boolean isCollectInfo = true;

	/**
	 * Serializes background upload runs only. It is separate from the class lock, so recording
	 * methods wait only for the short read phases of an upload, not for the network calls.
	 */
	private static final Object UPLOAD_LOCK = new Object();
	
	public static final int SYNC_BIG_DATA = 0;

	public static final String TAG = "CdeleduAgent";

	/**
	 * Frees the database helper and clears every static reference except isCollectInfo. Afterwards
	 * appRunTimeInfo is null, so record methods log but store nothing. webType is also null, so
	 * the next init passes its guard and builds fresh GPS and run-time objects.
	 */
	public static void release() {
		DbHelper.release();
		webType = null;
		mobileSystem = null;
		appRunTimeInfo = null;
		context = null;
		gps = null;
	}

	/**
	 * 当应用启动时调用，初始化应用启动时必须的参数
	 * 
	 * @param cnt
	 */
	public static void init(Context cnt, DoaminType webType_, MobileSystem mobileSystem_) {
		// Repeated calls are no-ops while webType is set. Fields are assigned in order, so if
		// building the GPS helper or AppRunTimeInfo throws, webType is already set. Later init
		// calls then return here without retrying, and the exception is only printed.
		if (webType != null)
			return;
		try {
			// The static field keeps the application context, not the caller's own Activity or
			// Service context.
			context = cnt.getApplicationContext();
			mobileSystem = mobileSystem_;
			webType = webType_;
			// An existing GPS helper or run-time object survives a repeated init; only release
			// clears them so they are rebuilt.
			if (gps == null) {
				gps = new GPSInfoUtil(context);
				gps.start();
			}
			if (appRunTimeInfo == null) {
				appRunTimeInfo = new AppRunTimeInfo(context, mobileSystem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设置设备类型
	 * 
	 * @param deviceType
	 */
	public static void setDeviceType(MobileSystem deviceType) {
		// Needs init to have built appRunTimeInfo. Without it the call throws inside the try and
		// is only printed, after mobileSystem has already been replaced. The new value goes into
		// memory as the decimal string of getValues() and is persisted through updateMobileSystem.
		try {
			mobileSystem = deviceType;
			appRunTimeInfo.setMobileSystem(mobileSystem.getValues() + "");
			new AppRunTimeInfoDbService(context, appRunTimeInfo).updateMobileSystem(mobileSystem);
			Logger.i(TAG, "设置设备类型为：" + mobileSystem.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置网站类型
	 * @param webtype
	 */
	public static void setWebType(DoaminType webtype) {
		// Affects only records made after this call; rows already stored keep the old website
		// name. Passing null also reopens the guard in init.
		webType = webtype;
	}

	/**
	 * 是否收集数据信息默认是为：true
	 * 
	 * @param cllectInfo
	 */
	public static void setIsCollectInfo(boolean cllectInfo) {
		// Switches all record methods at once. exitLogin, setDeviceType, setWebType and the upload
		// methods do not consult it.
		isCollectInfo = cllectInfo;
	}

	/**
	 * 当注册成功后调用此方法将相关信息保存到本地数据库中
	 * 
	 * @param userID
	 * @param mobileNumber
	 * @param userName
	 */
	public static synchronized void registerUser(String userID, String mobileNumber,
			String userName) {
		// This is the shape every record method follows. First, skip everything when collection is
		// off. Then check required arguments in order, logging and returning at the first empty
		// one. A row is built and written only outside debug mode and with appRunTimeInfo present.
		// The closing info log runs even when nothing was stored. Here mobileNumber is not checked
		// and may be empty.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(userID)) {
					Logger.e(TAG, "registerUser()中uid不可为空");
					return;
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "registerUser()中userName不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
					userRegisterInfo.setAppkey(appRunTimeInfo.getAppKey());
					userRegisterInfo.setDatatype("register");
					userRegisterInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userRegisterInfo.setLatitude(gps.getGPSLocation());
					userRegisterInfo.setMobile(mobileNumber);
					userRegisterInfo.setRegisterdate(TimeUtil.getCurrentDate());
					userRegisterInfo.setUserid(userID);
					userRegisterInfo.setUsername(userName);
					userRegisterInfo.setWebsite(webType.getName());
					UserRegisterDbService sdb = new UserRegisterDbService(
							context);
					sdb.insertUserRegisterInfo(userRegisterInfo);
				}
				Logger.i(TAG, "收集用户注册信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户登录后调用此方法将相关信息保存到本地数据库中
	 * 
	 * @param userId
	 * @param userName
	 */
	public static synchronized void loginUser(String userId, String userName) {
		// Besides storing the login row, this binds the user to the session: the id goes into
		// appRunTimeInfo in memory and is persisted through updateUid. Both steps are on the
		// storing path only, so in debug mode the uid stays unchanged, though both success logs
		// still print.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(userId)) {
					Logger.e(TAG, "loginUser()中uid不可为空");
					return;
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "loginUser()中userName不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserLoginInfo userLoginInfo = new UserLoginInfo();
					userLoginInfo.setAppkey(appRunTimeInfo.getAppKey());
					userLoginInfo.setDatatype("login");
					userLoginInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userLoginInfo.setLatitude(gps.getGPSLocation());
					userLoginInfo.setLogindate(TimeUtil.getCurrentDate());
					userLoginInfo.setUserid(userId);
					userLoginInfo.setUsername(userName);
					userLoginInfo.setWebsite(webType.getName());
					UserLoginDbService userLoginDbService = new UserLoginDbService(
							context);
					userLoginDbService.insertUserLoginInfo(userLoginInfo);
					appRunTimeInfo.setUid(userId);
					new AppRunTimeInfoDbService(context, appRunTimeInfo)
							.updateUid(userId);
				}
				Logger.i(TAG, "收集用户登录信息");
				Logger.i(TAG, "设置用户登录ID成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 针对用户被阻止登录的情况，调用此方法将相关信息保存到本地数据库中
	 * 
	 * @param userID
	 * @param userName
	 */
	public static synchronized void preventUserLogin(String userID, String userName) {
		// Unlike the other record methods, this row is filled from appRunTimeInfo's device fields
		// instead of GPS and site type. Latitude is always written empty and no website is set.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(userID)) {
					Logger.e(TAG, "preventUserLogin()中uid不可为空");
					return;
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "preventUserLogin()中userName不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					PreventUserInfo preventUserInfo = new PreventUserInfo();
					preventUserInfo.setA_datatype("prevent_user");
					preventUserInfo.setB_userid(userID);
					preventUserInfo.setC_username(userName);
					preventUserInfo.setD_appkey(appRunTimeInfo.getAppKey());
					preventUserInfo.setE_network(appRunTimeInfo.getNetType());
					preventUserInfo.setF_system(appRunTimeInfo
							.getMobileSystem());
					preventUserInfo.setG_model(appRunTimeInfo.getMobileModel());
					preventUserInfo.setH_systemversion(appRunTimeInfo
							.getSystemVersion());
					preventUserInfo.setI_appversion(appRunTimeInfo
							.getAppVersion());
					preventUserInfo
							.setJ_operator(appRunTimeInfo.getOperator());
					preventUserInfo.setK_latitude("");
					preventUserInfo
							.setL_deviceid(appRunTimeInfo.getDeviceId());
					preventUserInfo.setM_operatedate(TimeUtil.getCurrentDate());
					PreventUserInfoDbService preventUserInfoDbService = new PreventUserInfoDbService(
							context);
					preventUserInfoDbService
							.insertPreventUserInfo(preventUserInfo);
				}
				Logger.i(TAG, "收集被阻止登录用户信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the in-memory uid; no table is updated, unlike loginUser, which persists the id.
	 * It is not gated by isCollectInfo and does nothing before init.
	 */
	public static void exitLogin() {
		try {
			if (appRunTimeInfo != null) {
				appRunTimeInfo.setUid("");
				Logger.i(TAG, "退出登录，清空用户ID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户观看视频播放前调用
	 * 
	 * @param userId
	 * @param cwareId
	 * @param videoId
	 * @param isCharge
	 * @param beginningtime
	 * @param requestUrl
	 */
	public static synchronized void courseUserPlayVideoRecord(String userId,
			String cwareId, String videoId, boolean isCharge,
			String beginningtime, String requestUrl) {
		// userId is not checked and may be empty. Each row is typed videoplay_video, with url type
		// fixed to http. The start time comes from the caller, while operdate is the time of
		// recording.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中videoid不可为空");
					return;
				} else if (StringUtil.isEmpty(isCharge + "")) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中isCharge不可为空");
					return;
				} else if (StringUtil.isEmpty(beginningtime)) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中beginTime不可为空");
					return;
				} else if (StringUtil.isEmpty(requestUrl)) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中requestUrl不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setAppkey(appRunTimeInfo.getAppKey());
					videoInfo.setBeginningtime(beginningtime);
					videoInfo.setCwareid(cwareId);
					videoInfo.setDatatype("videoplay_video");
					videoInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					videoInfo.setIscharge(isCharge + "");
					videoInfo.setLatitude(gps.getGPSLocation());
					videoInfo.setOperdate(TimeUtil.getCurrentDate());
					videoInfo.setRequestutl(requestUrl);
					videoInfo.setUrltype("http");
					videoInfo.setUserid(userId);
					videoInfo.setVideoid(videoId);
					videoInfo.setWebsite(webType.getName());
					VideoInfoDbService videoInfoDbService = new VideoInfoDbService(
							context);
					videoInfoDbService.insertVideoInfo(videoInfo);
				}
				Logger.i(TAG, "收集用户看课视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户观看视频播放位置变化需要记录时调用
	 * 
	 * @param requestUrl
	 */
	public static synchronized void courseUserPlayVideoPositionRecord(String userId,
			String cwareId, String videoId, String endtime,
			String playLen, String requestUrl) {
		// Stores a playback position sample as a videoplay_play row. endtime and playLen are kept
		// as the caller's strings without parsing, and userId is not checked.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中videoid不可为空");
					return;
				} else if (StringUtil.isEmpty(endtime)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中endTime不可为空");
					return;
				} else if (StringUtil.isEmpty(playLen)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中playlen不可为空");
					return;
				} else if (StringUtil.isEmpty(requestUrl)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中requestUrl不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
					videoPlayInfo.setAppkey(appRunTimeInfo.getAppKey());
					videoPlayInfo.setEndtime(endtime);
					videoPlayInfo.setCwareid(cwareId);
					videoPlayInfo.setDatatype("videoplay_play");
					videoPlayInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					videoPlayInfo.setPlaylen(playLen);
					videoPlayInfo.setLatitude(gps.getGPSLocation());
					videoPlayInfo.setOperdate(TimeUtil.getCurrentDate());
					videoPlayInfo.setRequestutl(requestUrl);
					videoPlayInfo.setUserid(userId);
					videoPlayInfo.setVideoid(videoId);
					videoPlayInfo.setWebsite(webType.getName());
					VideoPlayInfoDbService videoPlayInfoDbService = new VideoPlayInfoDbService(
							context);
					videoPlayInfoDbService.insertVideoPlayInfo(videoPlayInfo);
				}
				Logger.i(TAG, "收集用户看课信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户记笔记时调用
	 * 
	 * @param playPosition
	 * @param requestUrl
	 */
	public static synchronized void courseUserNoteRecord(String userId, String cwareId,
			String videoId, String playPosition, String notecontent,
			String jyId, String requestUrl) {
		// Everything except userId and requestUrl is required; requestUrl is stored but never
		// checked.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG, "courseUserNoteRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG, "courseUserNoteRecord()中videoid不可为空");
					return;
				} else if (StringUtil.isEmpty(playPosition)) {
					Logger.e(TAG, "courseUserNoteRecord()中playposition不可为空");
					return;
				} else if (StringUtil.isEmpty(notecontent)) {
					Logger.e(TAG, "courseUserNoteRecord()中notecontent不可为空");
					return;
				} else if (StringUtil.isEmpty(jyId)) {
					Logger.e(TAG, "courseUserNoteRecord()中jyid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					NoteInfo noteInfo = new NoteInfo();
					noteInfo.setAppkey(appRunTimeInfo.getAppKey());
					noteInfo.setPlayposition(playPosition);
					noteInfo.setCwareid(cwareId);
					noteInfo.setDatatype("videoplay_note");
					noteInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					// Tabs, line feeds and carriage returns are removed before storing, e.g.
					// "a\tb\nc" becomes "abc". The emptiness check above ran on the raw text, so a
					// note consisting only of "\n" passes it and is stored as an empty string.
					noteInfo.setNotecontent(notecontent.replaceAll("\t|\n|\r",""));
					noteInfo.setJyid(jyId);
					noteInfo.setLatitude(gps.getGPSLocation());
					noteInfo.setOperdate(TimeUtil.getCurrentDate());
					noteInfo.setRequestutl(requestUrl);
					noteInfo.setUserid(userId);
					noteInfo.setVideoid(videoId);
					noteInfo.setWebsite(webType.getName());
					NoteInfoDbService noteInfoDbService = new NoteInfoDbService(
							context);
					noteInfoDbService.insertNoteInfo(noteInfo);
				}
				Logger.i(TAG, "收集用户笔记信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户进行一些操作时调用
	 * 
	 * @param type
	 * @param beforeTime
	 * @param afterTime
	 * @param requestUrl
	 */
	public static synchronized void courseUserActionRecord(String userId, String cwareId,
			String videoId, ActionType type,
			String beforeTime, String afterTime, String speedNum, String effect,
			String lighter, String requestUrl) {
		// The extra argument required depends on type. CHANGE_SPEED needs speedNum;
		// CHANGE_VIDEO_EFFECT, VOLUME and SET_FRONT_OR_BG need effect; SET_COLOR needs lighter;
		// any other type needs none of them. afterTime, userId and requestUrl are never checked. A
		// null type throws at type.equals inside the try and is only printed.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG, "courseUserActionRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG, "courseUserActionRecord()中videoid不可为空");
					return;
				} else if (StringUtil.isEmpty(beforeTime)) {
					Logger.e(TAG, "courseUserActionRecord()中beforeTime不可为空");
					return;
				} else if (type.equals(ActionType.CHANGE_SPEED)
						&& StringUtil.isEmpty(speedNum)) {
					Logger.e(TAG, "courseUserActionRecord()中speedNum不可为空");
					return;
				} else if (type.equals(ActionType.CHANGE_VIDEO_EFFECT)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG,
							"视频效果切换：courseUserActionRecord()中effect不可为空");
					return;
				} else if (type.equals(ActionType.VOLUME)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG, "设置音量：courseUserActionRecord()中effect不可为空");
					return;
				} else if (type.equals(ActionType.SET_FRONT_OR_BG)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG,
							"设置字体和背景颜色：courseUserActionRecord()中effect不可为空");
					return;
				} else if (type.equals(ActionType.SET_COLOR)
						&& StringUtil.isEmpty(lighter)) {
					Logger.e(TAG, "courseUserActionRecord()中lighter不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					OperatInfo operatInfo = new OperatInfo();
					operatInfo.setAppkey(appRunTimeInfo.getAppKey());
					// The action is stored as the decimal string of type.getValues(). Contrast and
					// saturation are always written empty, and extras that this type did not
					// require are stored as given.
					operatInfo.setOperatetype(type.getValues() + "");
					operatInfo.setBeforetime(beforeTime);
					operatInfo.setAftertime(afterTime);
					operatInfo.setContrast("");
					operatInfo.setEffect(effect);
					operatInfo.setLighter(lighter);
					operatInfo.setSaturation("");
					operatInfo.setSpeednum(speedNum);
					operatInfo.setCwareid(cwareId);
					operatInfo.setDatatype("videoplay_operate");
					operatInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					operatInfo.setLatitude(gps.getGPSLocation());
					operatInfo.setOperdate(TimeUtil.getCurrentDate());
					operatInfo.setRequestutl(requestUrl);
					operatInfo.setUserid(userId);
					operatInfo.setVideoid(videoId);
					operatInfo.setWebsite(webType.getName());
					OperatInfoDbService operatInfoDbService = new OperatInfoDbService(
							context);
					operatInfoDbService.insertOperatInfo(operatInfo);
				}
				Logger.i(TAG, "收集用户笔记信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户进行客户端缓存视频删除的操作时调用
	 * 
	 * @param userId
	 * @param cwareId
	 * @param videoId
	 */
	public static synchronized void courseUserDeleteVideoRecord(String userId,
			String cwareId, String videoId) {
		// Only cwareId and videoId are required; deldate and operdate are both filled from the
		// current date at recording time.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG, "courseUserDeleteVideoRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG, "courseUserDeleteVideoRecord()中videoid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					DeleteInfo deleteInfo = new DeleteInfo();
					deleteInfo.setAppkey(appRunTimeInfo.getAppKey());
					deleteInfo.setCwareid(cwareId);
					deleteInfo.setDatatype("videoplay_del");
					deleteInfo.setDeldate(TimeUtil.getCurrentDate());
					deleteInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					deleteInfo.setLatitude(gps.getGPSLocation());
					deleteInfo.setOperdate(TimeUtil.getCurrentDate());
					deleteInfo.setUserid(userId);
					deleteInfo.setVideoid(videoId);
					deleteInfo.setWebsite(webType.getName());
					DeleteInfoDbService deleteInfoDbService = new DeleteInfoDbService(
							context);
					deleteInfoDbService.insertDeleteInfo(deleteInfo);
				}
				Logger.i(TAG, "收集用户删除视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当用户进行客户端视频缓存下载操作调用
	 * 
	 * @param userId
	 * @param cwareId
	 * @param videoId
	 */
	public static synchronized void courseUserDownloadVideoRecord(String userId,
			String cwareId, String videoId) {
		// Only cwareId and videoId are required; downdate and operdate are both filled from the
		// current date at recording time.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareId)) {
					Logger.e(TAG, "courseUserDownloadVideoRecord()中cwareid不可为空");
					return;
				} else if (StringUtil.isEmpty(videoId)) {
					Logger.e(TAG, "courseUserDownloadVideoRecord()中videoid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
					downloadVideoInfo.setAppkey(appRunTimeInfo.getAppKey());
					downloadVideoInfo.setCwareid(cwareId);
					downloadVideoInfo.setDatatype("videoplay_down");
					downloadVideoInfo.setDowndate(TimeUtil.getCurrentDate());
					downloadVideoInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					downloadVideoInfo.setLatitude(gps.getGPSLocation());
					downloadVideoInfo.setOperdate(TimeUtil.getCurrentDate());
					downloadVideoInfo.setUserid(userId);
					downloadVideoInfo.setVideoid(videoId);
					downloadVideoInfo.setWebsite(webType.getName());
					DownloadVideoInfoDbService downloadVideoInfoDbService = new DownloadVideoInfoDbService(
							context);
					downloadVideoInfoDbService
							.insertDownloadVideoInfo(downloadVideoInfo);
				}
				Logger.i(TAG, "收集用户下载视频信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当需要记录用户做题信息时调用， 若是收藏给 favid 传true, 其它时候传false
	 * 
	 * @param userId
	 * @param courseId
	 * @param paperId
	 * @param pointId
	 * @param unitId
	 * @param questionId
	 * @param favid
	 */
	public static synchronized void examUserRecord(String userId, String courseId,
			String paperId, String pointId, String unitId, String questionId,
			Boolean favid) {
		// favid is a Boolean stored as "true" or "false". A null favid throws at favid.toString()
		// inside the try and is only printed, so no row is written. paperId, pointId, unitId and
		// userId are optional.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(courseId)) {
					Logger.e(TAG, "examUserRecord()中courseid不可为空");
					return;
				} else if (StringUtil.isEmpty(questionId)) {
					Logger.e(TAG, "examUserRecord()中questionid不可为空");
					return;
				} else if (StringUtil.isEmpty(favid.toString())) {
					Logger.e(TAG, "examUserRecord()中favid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserDoProblemInfo userDoProblemInfo = new UserDoProblemInfo();
					userDoProblemInfo.setAppkey(appRunTimeInfo.getAppKey());
					userDoProblemInfo.setCourseid(courseId);
					userDoProblemInfo.setDatatype("qz");
					userDoProblemInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userDoProblemInfo.setExamdate(TimeUtil.getCurrentDate());
					userDoProblemInfo.setQuestionid(questionId);
					userDoProblemInfo.setFavid(favid.toString());
					userDoProblemInfo.setLatitude(gps.getGPSLocation());
					userDoProblemInfo.setOperdate(TimeUtil.getCurrentDate());
					userDoProblemInfo.setPaperid(paperId);
					userDoProblemInfo.setPointid(pointId);
					userDoProblemInfo.setUnitid(unitId);
					userDoProblemInfo.setUserid(userId);
					userDoProblemInfo.setWebsite(webType.getName());
					UserDoProblemInfoDbService userDoProblemInfoDbService = new UserDoProblemInfoDbService(
							context);
					userDoProblemInfoDbService
							.insertUserDoProblemInfo(userDoProblemInfo);
				}
				Logger.i(TAG, "收集用户做题信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void examEbookRecord(String userId,
			String ebookId, String paperId, String pointId, String unitId, String questionId,String userAnswer) {
		// E-book answers reuse the exercise row type: ebookId goes into the course id field, the
		// user's answer into the favid field, and the type is ebook_qz. Unlike examUserRecord, the
		// row goes through updateUserDoProblemInfo rather than an insert. Besides userId, only
		// paperId is optional.
		try {
			if (isCollectInfo) {
			if(StringUtil.isEmpty(ebookId)){
				Logger.e(TAG,"examEbookRecord()中ebookID不可为空");
				return;
			}else if(StringUtil.isEmpty(pointId)){
				Logger.e(TAG,"examEbookRecord()中chaptered不可为空");
				return;
			}else if(StringUtil.isEmpty(unitId)){
				Logger.e(TAG,"examEbookRecord()中sectionid不可为空");
				return;
			}else if(StringUtil.isEmpty(questionId)){
				Logger.e(TAG,"examEbookRecord()中questionid不可为空");
				return;
			}else if(StringUtil.isEmpty(userAnswer)){
				Logger.e(TAG,"examEbookRecord()中useranswer不可为空");
				return;
			}else if(!Preference.isDebug && appRunTimeInfo != null){
				UserDoProblemInfo userDoProblemInfo=new UserDoProblemInfo();
				userDoProblemInfo.setAppkey(appRunTimeInfo.getAppKey());
				userDoProblemInfo.setCourseid(ebookId);
				userDoProblemInfo.setDatatype("ebook_qz");
				userDoProblemInfo.setDeviceid(appRunTimeInfo.getDeviceId());
				userDoProblemInfo.setExamdate(TimeUtil.getCurrentDate());
				userDoProblemInfo.setQuestionid(questionId);
				userDoProblemInfo.setFavid(userAnswer);
				userDoProblemInfo.setLatitude(gps.getGPSLocation());
				userDoProblemInfo.setOperdate(TimeUtil.getCurrentDate());
				userDoProblemInfo.setPaperid(paperId);
				userDoProblemInfo.setPointid(pointId);
				userDoProblemInfo.setUnitid(unitId);
				userDoProblemInfo.setUserid(userId);
				userDoProblemInfo.setWebsite(webType.getName());
				UserDoProblemInfoDbService userDoProblemInfoDbService = new UserDoProblemInfoDbService(context);
				userDoProblemInfoDbService.updateUserDoProblemInfo(userDoProblemInfo);
			}
			Logger.i(TAG, "收集用户做题信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static synchronized void faqUserRecord(String userId, String contentType,
			String chapterId, String pageId, String themeId, String siteCourseId,
			String floor) {
		// Only contentType and siteCourseId are required; chapter, page, theme, floor and user id
		// are stored as given, possibly empty.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(contentType)) {
					Logger.e(TAG, "faqUserRecord()中contentType不可为空");
					return;
				} else if (StringUtil.isEmpty(siteCourseId)) {
					Logger.e(TAG, "faqUserRecord()中siteCourseid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserAnswerInfo userAnswerInfo = new UserAnswerInfo();
					userAnswerInfo.setAppkey(appRunTimeInfo.getAppKey());
					userAnswerInfo.setChapterid(chapterId);
					userAnswerInfo.setContenttype(contentType);
					userAnswerInfo.setDatatype("faq");
					userAnswerInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userAnswerInfo.setFloor(floor);
					userAnswerInfo.setLatitude(gps.getGPSLocation());
					userAnswerInfo.setOperdate(TimeUtil.getCurrentDate());
					userAnswerInfo.setPageid(pageId);
					userAnswerInfo.setSitecourseid(siteCourseId);
					userAnswerInfo.setThemeid(themeId);
					userAnswerInfo.setUserid(userId);
					userAnswerInfo.setWebsite(webType.getName());
					UserAnswerInfoDbService UserAnswerInfoDbService = new UserAnswerInfoDbService(
							context);
					UserAnswerInfoDbService.insertUserAnswerInfo(userAnswerInfo);
				}
				Logger.i(TAG, "收集用户答疑信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当购课成功时调用
	 * @param userId
	 * @param subjectId
	 * @param courseId
	 */
	public static synchronized void courseUserBuy(String userId,String subjectId, String courseId) {
		// subjectId and courseId are required. paydate and operdate are both the time of this
		// call, not of the purchase itself.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(subjectId)) {
					Logger.e(TAG, "courseUserBuy()中subjectid不可为空");
					return;
				} else if (StringUtil.isEmpty(courseId)) {
					Logger.e(TAG, "courseUserBuy()中courseid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserBuyClassInfo userBuyClassInfo = new UserBuyClassInfo();
					userBuyClassInfo.setAppkey(appRunTimeInfo.getAppKey());
					userBuyClassInfo.setCourseid(courseId);
					userBuyClassInfo.setDatatype("paycourse");
					userBuyClassInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userBuyClassInfo.setLatitude(gps.getGPSLocation());
					userBuyClassInfo.setOperdate(TimeUtil.getCurrentDate());
					userBuyClassInfo.setPaydate(TimeUtil.getCurrentDate());
					userBuyClassInfo.setSubjectid(subjectId);
					userBuyClassInfo.setUserid(userId);
					userBuyClassInfo.setWebsite(webType.getName());
					UserBuyClassInfoDbService userBuyClassInfoDbService = new UserBuyClassInfoDbService(
							context);
					userBuyClassInfoDbService
							.insertUserBuyClassInfo(userBuyClassInfo);
				}
				Logger.i(TAG, "收集用户购课信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void bookUserBuy(String userId, String bookId) {
		// Only bookId is required; paydate and operdate are both the time of this call.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(bookId)) {
					Logger.e(TAG, "bookUserBuy()中bookid不可为空");
					return;
				} else if (!Preference.isDebug && appRunTimeInfo != null) {
					UserBuyBookInfo userBuyBookInfo = new UserBuyBookInfo();
					userBuyBookInfo.setAppkey(appRunTimeInfo.getAppKey());
					userBuyBookInfo.setBookid(bookId);
					userBuyBookInfo.setDatatype("paybook");
					userBuyBookInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userBuyBookInfo.setLatitude(gps.getGPSLocation());
					userBuyBookInfo.setOperdate(TimeUtil.getCurrentDate());
					userBuyBookInfo.setPaydate(TimeUtil.getCurrentDate());
					userBuyBookInfo.setUserid(userId);
					userBuyBookInfo.setWebsite(webType.getName());
					UserBuyBookInfoDbService userBuyBookInfoDbService = new UserBuyBookInfoDbService(
							context);
					userBuyBookInfoDbService
							.insertUserBuyBookInfo(userBuyBookInfo);
				}
				Logger.i(TAG, "收集用户购书信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 不使用线程，在当前线程中上传收集的数据
	public static void uploadAppCollectDataNoThread() {
		// Runs every upload stage on the calling thread. Unlike uploadAppCollectData, it neither
		// checks Preference.isDebug nor takes UPLOAD_LOCK, so a direct call can run alongside a
		// background run. One try covers all stages, so an exception in any stage skips every
		// stage after it.
		try {
			// Holds the rows of the first eight tables, which are sent together as one upload.
			List<Object> list = new ArrayList<Object>();
			// 用户注册
			UserRegisterDbService userRegisterDbService = new UserRegisterDbService(
					context);
			List<UserRegisterInfo> userRInfos;
			long userRInfosMaxId;
			// The max id and the rows are read under the class lock that the static synchronized
			// record methods hold, so none of them can insert between the two reads. Rows recorded
			// later get higher ids, which deleteUpTo leaves alone.
			synchronized (CdeleduAgent.class) {
				userRInfosMaxId = maxId("USER_REGISTER_INFO");
				userRInfos = userRegisterDbService.getUserRegisterInfos();
			}
			// A null or empty result adds nothing, but its max id is still kept and used if the
			// combined upload succeeds.
			if (userRInfos != null && userRInfos.size() > 0) {
				list.addAll(userRInfos);
			}

			// 用户登录
			UserLoginDbService userLoginDbService = new UserLoginDbService(
					context);
			List<UserLoginInfo> userLoInfos;
			long userLoInfosMaxId;
			synchronized (CdeleduAgent.class) {
				userLoInfosMaxId = maxId("USER_LOGIN_INFO");
				userLoInfos = userLoginDbService.getUserLoginInfos();
			}
			if (userLoInfos != null && userLoInfos.size() > 0) {
				list.addAll(userLoInfos);
			}

			// 被阻止登录的用户
			PreventUserInfoDbService preventUserInfoDbService = new PreventUserInfoDbService(
					context);
			List<PreventUserInfo> preUInfos;
			long preUInfosMaxId;
			synchronized (CdeleduAgent.class) {
				preUInfosMaxId = maxId("PREVENT_USER_INFO");
				preUInfos = preventUserInfoDbService.getPreventUserInfos();
			}
			if (preUInfos != null && preUInfos.size() > 0) {
				list.addAll(preUInfos);
			}

			// 视频
			VideoInfoDbService videoInfoDbService = new VideoInfoDbService(
					context);
			List<VideoInfo> vInfos;
			long vInfosMaxId;
			synchronized (CdeleduAgent.class) {
				vInfosMaxId = maxId("VIDEO_INFO");
				vInfos = videoInfoDbService.getVideoInfos();
			}
			if (vInfos != null && vInfos.size() > 0) {
				list.addAll(vInfos);
			}
			// 用户笔记
			NoteInfoDbService noteInfoDbService = new NoteInfoDbService(context);
			List<NoteInfo> nInfos;
			long nInfosMaxId;
			synchronized (CdeleduAgent.class) {
				nInfosMaxId = maxId("NOTE_INFO");
				nInfos = noteInfoDbService.getNoteInfos();
			}
			if (nInfos != null && nInfos.size() > 0) {
				list.addAll(nInfos);
			}
			// 用户答疑
			UserAnswerInfoDbService userAnswerInfoDbService = new UserAnswerInfoDbService(
					context);
			List<UserAnswerInfo> userAInfos;
			long userAInfosMaxId;
			synchronized (CdeleduAgent.class) {
				userAInfosMaxId = maxId("USER_ANSWER_INFO");
				userAInfos = userAnswerInfoDbService.getUserAnswerInfos();
			}
			if (userAInfos != null && userAInfos.size() > 0) {
				list.addAll(userAInfos);
			}
			// 用户购课记录
			UserBuyClassInfoDbService userBuyClassInfoDbService = new UserBuyClassInfoDbService(
					context);
			List<UserBuyClassInfo> ubCInfos;
			long ubCInfosMaxId;
			synchronized (CdeleduAgent.class) {
				ubCInfosMaxId = maxId("USER_BUY_CLASS_INFO");
				ubCInfos = userBuyClassInfoDbService.getUserBuyClassInfos();
			}
			if (ubCInfos != null && ubCInfos.size() > 0) {
				list.addAll(ubCInfos);
			}
			// 用户购书记录
			UserBuyBookInfoDbService userBuyBookInfoDbService = new UserBuyBookInfoDbService(
					context);
			List<UserBuyBookInfo> ubbInfos;
			long ubbInfosMaxId;
			synchronized (CdeleduAgent.class) {
				ubbInfosMaxId = maxId("USER_BUY_BOOK_INFO");
				ubbInfos = userBuyBookInfoDbService.getUserBuyBookInfos();
			}
			if (ubbInfos != null && ubbInfos.size() > 0) {
				list.addAll(ubbInfos);
			}
			// The first eight tables go out as one mixed batch whenever any of them has a row. The
			// rows that were read are deleted only if that single upload succeeds; otherwise every
			// row stays for the next run. Rows recorded during the upload stay either way.
			if (list.size() > 0) {
				// 成功上传后,清空数据库
				if (UploadAppInfo.upload(list, context)) {
					// Every table of the batch is cut at the id read with its rows, even tables
					// that contributed nothing. Rows recorded since that read have higher ids and
					// survive.
					deleteUpTo("USER_REGISTER_INFO", userRInfosMaxId);
					deleteUpTo("USER_LOGIN_INFO", userLoInfosMaxId);
					deleteUpTo("PREVENT_USER_INFO", preUInfosMaxId);
					deleteUpTo("VIDEO_INFO", vInfosMaxId);
					deleteUpTo("NOTE_INFO", nInfosMaxId);
					deleteUpTo("USER_ANSWER_INFO", userAInfosMaxId);
					deleteUpTo("USER_BUY_CLASS_INFO", ubCInfosMaxId);
					deleteUpTo("USER_BUY_BOOK_INFO", ubbInfosMaxId);
				}
				list.clear();
			}
			// 视频播放
			VideoPlayInfoDbService videoPlayInfoDbService = new VideoPlayInfoDbService(
					context);
			List<VideoPlayInfo> vpInfos;
			long vpInfosMaxId;
			synchronized (CdeleduAgent.class) {
				vpInfosMaxId = maxId("VIDEO_PLAY_INFO");
				vpInfos = videoPlayInfoDbService.getVideoPlayInfos();
			}
			// Each remaining table is uploaded on its own and only past its own threshold. Here
			// that is more than 40 rows, so 40 waiting rows stay local, while a 41st sends all 41.
			// Below the threshold rows just wait for a later run.
			if (vpInfos != null && vpInfos.size() > 40) {
				// 成功上传后，清空数据库
				if (UploadAppInfo.upload(vpInfos, context)) {
					// Only rows up to the id read with this list are removed. A failed upload
					// keeps all of them, and they count toward the threshold again next run.
					deleteUpTo("VIDEO_PLAY_INFO", vpInfosMaxId);
				}

			}

			// 操作
			OperatInfoDbService operatInfoDbService = new OperatInfoDbService(
					context);
			List<OperatInfo> opInfos;
			long opInfosMaxId;
			synchronized (CdeleduAgent.class) {
				opInfosMaxId = maxId("OPERAT_INFO");
				opInfos = operatInfoDbService.getOperatInfos();
			}
			// Player action rows follow the same rule: more than 40 rows are needed before
			// anything is sent.
			if (opInfos != null && opInfos.size() > 40) {
				// 成功上传后，清空数据库
				if (UploadAppInfo.upload(opInfos, context)) {
					deleteUpTo("OPERAT_INFO", opInfosMaxId);
				}
			}
			// 用户做题
			UserDoProblemInfoDbService userDoProblemInfoDbService = new UserDoProblemInfoDbService(
					context);
			List<UserDoProblemInfo> uinfos;
			long uinfosMaxId;
			synchronized (CdeleduAgent.class) {
				uinfosMaxId = maxId("USER_DO_PROBLEM_INFO");
				uinfos = userDoProblemInfoDbService.getUserDoProblemInfos();
			}
			// Exercise rows also need more than 40 before they are sent; on success only rows up
			// to the id read above are removed.
			if (uinfos != null && uinfos.size() > 40) {
				// 成功上传后，清空数据库
				if (UploadAppInfo.upload(uinfos, context)) {
					deleteUpTo("USER_DO_PROBLEM_INFO", uinfosMaxId);
				}
			}
			// 删除视频
			DeleteInfoDbService deleteInfoDbService = new DeleteInfoDbService(
					context);
			List<DeleteInfo> dinfos;
			long dinfosMaxId;
			synchronized (CdeleduAgent.class) {
				dinfosMaxId = maxId("DELETE_INFO");
				dinfos = deleteInfoDbService.getDeleteInfos();
			}
			// Deleted-video rows use a lower threshold: more than 20, so 21 waiting rows trigger
			// an upload.
			if (dinfos != null && dinfos.size() > 20) {
				// 成功上传后，清空数据库
				if (UploadAppInfo.upload(dinfos, context)) {
					deleteUpTo("DELETE_INFO", dinfosMaxId);
				}
			}
			// 下载视频
			DownloadVideoInfoDbService downloadVideoInfoDbService = new DownloadVideoInfoDbService(
					context);
			List<DownloadVideoInfo> downInfos;
			long downInfosMaxId;
			synchronized (CdeleduAgent.class) {
				downInfosMaxId = maxId("DOWNLOAD_VIDEO_INFO");
				downInfos = downloadVideoInfoDbService.getDownloadVideoInfos();
			}
			// Download rows go out at more than 30, so 31 waiting rows trigger an upload.
			if (downInfos != null
					&& downInfos.size() > 30) {
				// 成功上传后，清空数据库
				if (UploadAppInfo.upload(downInfos, context)) {
					deleteUpTo("DOWNLOAD_VIDEO_INFO", downInfosMaxId);
				}
			}
			// 用户活跃度
	        AppRunTimeInfoDbService appRunTimeInfoDbService = new AppRunTimeInfoDbService(context, appRunTimeInfo);
	        // Run-time rows are read without the class lock and without a max id. Instead of a cut
	        // at an id, success clears the whole table, and the upload goes through
	        // UploadMobileInfo with an app key taken from PhoneUtil.
	        List<AppRunTimeInfo> appRunInfos = appRunTimeInfoDbService.getAppRunTimeInfos();
	        if (appRunInfos != null && appRunInfos.size() > 0) {// 活跃记录多于40条时才上传
	            if (appRunInfos.size() > 40) {
	            	// 成功上传后，清空数据库
	                if (UploadMobileInfo.upload(PhoneUtil.getAppKey(context), appRunInfos, context)) {
	                	// 先清空数据表，再插入一条数据。
	                	appRunTimeInfoDbService.clearTableAppRunTimeInfo();
	                	// Leaves the table holding one row, inserted by the service that was built
	                	// with the current appRunTimeInfo, so the next run does not start from an
	                	// empty table.
	                	appRunTimeInfoDbService.insertAppRunTimeInfo();
	                }
	            }
	        }
		} catch (Exception e) {
			// Only printed. Rows not yet deleted when the exception struck stay in place and are
			// read again on the next run.
			e.printStackTrace();
		}
	}

	/** 表中当前最大的 _id，读取时与记录方法同锁 */
	private static long maxId(String table) {
		// The table name is concatenated into the SQL, and every caller passes one of this class's
		// fixed table names. The maximum id, not a count, is taken so that rows arriving after
		// this read can be told apart by id.
		Cursor cursor = DbHelper.getInstance(context).rawQuery("select max(_id) from " + table, null);
		try {
			// If the cursor has no first row, the result is 0. The cursor is closed in finally
			// even when reading throws.
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** 上传成功后只删除已读出的行，上传期间新记的行留到下次 */
	private static void deleteUpTo(String table, long maxId) {
		try {
			// The _id <= maxId test keeps rows inserted after maxId was read. For example, if 57
			// was read and rows 58 and 59 were recorded during the upload, rows up to 57 are
			// deleted while 58 and 59 stay. A failure here is printed and swallowed, so those rows
			// remain and are sent again next run.
			DbHelper.getInstance(context).execSQL("delete from " + table + " where _id <= ?",
					new Object[] { maxId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 上传统计平台信息 */
	public static void uploadAppCollectData() {
		// In debug mode this returns before any thread is started; record methods store nothing in
		// debug mode either.
		if (Preference.isDebug) {
			return;
		}
		// A new thread is created per call, and concurrent calls queue on UPLOAD_LOCK rather than
		// running stages in parallel. The lock is held through the network uploads, so a slow
		// upload delays the next run but not recording, which only contends for the class lock
		// during the short read phases.
		Thread uploadCollectData = new Thread(new Runnable() {
			@Override
			public void run() {
				// 上传线程依次执行，不重复上传同一批数据
				synchronized (UPLOAD_LOCK) {
					uploadAppCollectDataNoThread();
				}
			}
		});
		uploadCollectData.start();
	}

}
