/*
 * Gathers app-wide values used by other code: request and result codes for activity round trips,
 * course and download flags, page sizes, host names and service addresses, intent extra keys,
 * server response codes, and the camera permission list.
 */
package com.obdera.jianshe.gujiashi.ui.config;

import android.Manifest;

public class Constants {

    public final static String CHANGEUI = "CHANGEUI";

    public final static String jianzhu = "m.build-site.example";

    /**
     * 表示当前课程的标识,0为外购课程,1为我的课程
     */
    public final static int COURSE_DEFAULT_FLAG = 0;//外购,
    public final static int COURSE_MY_FLAG = 1;//我的
    public final static int ISFIRST_REQUESTCODE = 1;
    public final static int ISFIRST_RUSTLCODE = 2;
    /**
     * 补课申请使用
     */
    public final static int MAKEUPLESSON_REQUESTCODE = 101;
    public final static int MAKEUPLESSON_RUSTLCODE = 102;

    public final static int TXTMARK_REQUESTCODE = 201;
    public final static int TXTMARK_RUSTLCODE = 202;

    /**
     * The FAQ pair shares the values 1 and 2 with the ISFIRST pair, so the code number alone does
     * not say which flow produced a result.
     */
    public final static int FAQ_REQUESTCODE = 1;
    public final static int FAQ_RUSTLCODE = 2;

    /**
     * Result code 3, separate from the other result codes here.
     */
    public final static int CLOSE_RUSTLCODE = 3;
    public final static int USERID_FOR_CATCH = 0;
    public final static int USERID_FOR_REGET = 1;//从getUserID重新获取UserID
    /**
     * 是否支持下载
     * 0 为手机不支持，1为支持
     */
    public final static int DOWNLOAD_NOT_OPEN = 0;
    public final static int DOWNLOAD_OPEN = 1;

    /**
     * Items per page for ordinary list requests, against 100 for search requests below.
     */
    public final static int PAGE_SIZE = 10;

    public final static int PAGE_SEARCH_SIZE = 100;

    public final static String Log_TAG = "Request";

    /**
     * These three end with "=", so each one reads as a key prefix ahead of a value in key=value
     * text.
     */
    public final static String DBREDIRECT = "dbredirect=";
    public final static String buy_book_list = "buy_book_list=";
    public final static String select_course_list = "select_course_list=";
    public final static String med66 = "m.med-site.example";
    public final static String lawapi = "lawapi";
    public final static String DA_JIANG_TANG = "建筑实务大讲堂";
    /**
     * 视频域名
     */
    public final static String JI_JIAO_VIDEO_DOMAIN = "http://mobile.video-host.example";

    /**
     * 视频域名
     */
    public final static String JI_JIAO_VIDEO_DOMAIN_1 = "http://mobile.video-host.example/";

    public final static String MEMBERL_KEY = "MEMBER_KEY_PLACEHOLDER";

    public final static String LEVEL = "6460";

    /**
     * The open and close values are the strings "1" and "0", so compare them with equals, not as
     * ints.
     */
    public final static String CWARE_OPEN = "1";

    public final static String CWARE_CLOSE = "0";

    /**
     * 提交学习时间接口
     */
    public final static String POST_STUDY_TIME = "http://jxjyflat.edu-host.example/jxjy_flat/mobileApi/postStudyTime.do";

    /**
     * Server result codes are strings, "1" for success and "-1" for failure, and are compared as
     * text.
     */
    public final static String CODE_SUCCESS = "1";

    public final static String CODE_FAIL = "-1";

    /**
     * One second, in milliseconds.
     */
    public final static int DELAY_MILLIS = 1000;

    /**
     * 从登录页面返回到处理页面的传递标识
     */
    public final static String MsgEventBus_SUCCESS = "login_success";

    /**
     * Keys for passing extras between screens through an Intent.
     */
    public final static String INTENT_PARAMS1 = "params1";

    public final static String INTENT_PARAMS2 = "params2";

    /**
     * 微信地址
     */
    public final static String JXJY_WECHAT = "http://jxjywechat.edu-host.example/jxjy_weixin/userLogin/view.do?op=loginApp&vl=0&isWeixin=1&outSystemSign=guangdongjlcyry&loginSet=4&loginType=3";

    public final static String JIJIAO_APP_PACKGE_NAME = "com.obdera.jianshe.gdjlxh";

    public final static String JIJIAO_APP = "https://www.build-site.example/android/gdjxjy.apk";

    public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

    /**
     * A permission array in the form requestPermissions takes, holding only CAMERA.
     */
    public final static String[] REQUEST_CAMERA = {
            Manifest.permission.CAMERA
    };
}
