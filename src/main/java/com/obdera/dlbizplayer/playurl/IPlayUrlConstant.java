/*
 * Constants shared by the play-address strategies. They cover error codes carried in
 * PlayUrlException, source type ids, request paths and parameter keys, proxy and file names, and
 * the thresholds of the encoded-file test. Fields of an interface are implicitly public static
 * final, so these are compile-time constants. That lets BaseOnlineProxyPlayUrl use the SourceType
 * ids as switch cases.
 */
package com.obdera.dlbizplayer.playurl;

/**
 * <pre>
 *     desc   : 获得播放地址 常量接口
 * </pre>
 */
public interface IPlayUrlConstant {

    interface PlayUrlErrorCodeConstant {
        /**
         * Business error codes are offsets from this base; in the codes defined below they run
         * from 1001 (params) to 1011 (IP list).
         */
        int CODE_BIZ_END = 1000;
        //参数异常
        int CODE_PARAMS_EXCEPTION = CODE_BIZ_END + 1;
        int CODE_TARGET_FILE_NOT_EXIST = CODE_BIZ_END + 2;

        /**
         * Equal to the CODE_BIZ_END + 3 that BaseOnlineProxyPlayUrl raises for an unknown source
         * type.
         */
        int CODE_TARGET_PROXY_TYPE_NOT_EXIST = CODE_BIZ_END + 3;
        int CODE_TARGET_FILE_IS_NOT_LOCAL_ENCODE_FILE = CODE_BIZ_END + 4;
        //重置file失败
        int CODE_LOCAL_ENCODE_FILE_RESET_ERROR = CODE_BIZ_END + 5;
        /**
         * encrypt File not exist
         * 与videoFileNoExist区分，该路径下videoFile存在，而encrypt File缺失
         */
        int CODE_LOCAL_ENCODE_ENCRYPT_FILE_NOT_EXIST = CODE_BIZ_END + 6;
        //mp4文件不存在
        int CODE_LOCAL_ENCODE_VIDEO_FILE_NOT_EXIST = CODE_BIZ_END + 7;
        //解密文件失败
        int CODE_LOCAL_ENCODE_DECRYPT_FILE_FAULT = CODE_BIZ_END + 8;

        int CODE_TARGET_FILE_IS_NOT_PROXY_FILE = CODE_BIZ_END + 9;
        int CODE_GET_PLAY_URL_IP_EXCEPTION = CODE_BIZ_END + 10;
        int CODE_GET_PLAY_URL_IP_LIST_EXCEPTION = CODE_BIZ_END + 11;


        /**
         * 播放地址获取及网络相关错误码
         */
        //获取hls ssec 地址失败
        int CODE_HLS_GET_ERROR = 1;
        /**
         * The network-side codes run from 1 to 6, all below the base of 1000, so none collides
         * with a business code.
         */
        int CODE_HLS_IP_SSEC_PLAY_ERROR = 2;
        int CODE_HLS_DOMAIN_PLAY_ERROR = 3;
        int CODE_HLS_IP_SEC_PLAY_ERROR = 4;
        int CODE_ONLINE_DOMAIN_PLAY_ERROR = 5;
        int CODE_NET_NOT_DETECT_AVAILABLE = 6;


    }

    /**
     * Ids compared with PlayerItem.getTargetSourceType(); BaseOnlineProxyPlayUrl accepts only 4
     * and 5 and fails on any other value.
     */
    interface SourceType {
        int SOURCE_TYPE_HLS_IP_SSEC = 1;
        int SOURCE_TYPE_HLS_DOMAIN = 2;
        int SOURCE_TYPE_HLS_IP_SEC = 3;
        int SOURCE_TYPE_ONLINE_PROXY_DOMAIN = 4;
        int SOURCE_TYPE_ONLINE_PROXY_IP = 5;
        int SOURCE_TYPE_LOCAL_PROXY = 6;
        int SOURCE_TYPE_LOCAL_ENCODE = 7;
        int SOURCE_TYPE_NORMAL = 8;
    }


    interface NetConfigs {

        String GET_VIDEO_PATH_FOR_HLS = "/mapi/versionm/classroom/course/getVideoPathForHls";

        String GET_JIJIAO_VIDEO_PATH_FOR_HLS = "cdel_waremanage/mapi/versionm/classroom/course/getVideoPathForHls";

        String GET_SERVER_IP = "/analysisApi/getServerIP.shtm";

        String GET_SERVER_IP_LIST = "/mapi/versionm/classroom/course/getServerIPList";


        int CODE_SUCCESS = 1;
    }

    interface PlayerType {
        String VIDEO = "flash_g";
        String VIDEO_HIDE_TEACHER = "flash_c";
        String AUDIO = "flash_y";
    }

    interface ParamKeys {
        String VIDEO_TYPE = "type";
        String TIME = "time";
        String CDN = "cdn";
        String RANDOM = "random";
        String PLATFORM = "platformSource";
        String CWAREID = "cwareID";
        String P_KEY = "pkey";
        String L_TIME = "ltime";
        String VERSION = "version";
        String USER_ID = "userID";
        String UID = "uid";
        String VIDEO_ID = "videoID";
        String CHAPTERID = "chapterID";
        String SID = "sid";
        String SPEED_NUM = "speedNum";
        String EFFECT_TYPE = "effectType";

    }

    interface ParamValues {
        String PKEY = "YOUR_PKEY";
        String CDN_TYPE = "1";
        String VIDEO_HD = "1";
        String VIDEO_SD = "0";
        String SPEED_1X0 = "1.0";
    }

    interface ProxyConstant {
        String LOCAL_IP = "127.0.0.1:11213";
        String HTTP_MOBILE = "http://mobile";
        String HTTP_8080 = "http://v.videosite.example:8080";
        String MOBILE_HEADER = "http://mobile.videosite.example";
        String HTTP_RES = "http://res";
        String RTSP_REAL = "rtsp://real";
        int RESULT_CODE_200 = 200;
        int RESULT_CODE_400 = 400;
        int ENCODE_HAS_START = 1;
    }

    interface DLEncodeFileName {
        String VIDEO_FILE_DAT = "videofile.dat";
        /**
         * Both names are looked up under the download path; in LocalEncodePlayUrl the dat file is
         * the decryption source and the mp4 its target.
         */
        String VIDEO_FILE_MP4 = "videofile.mp4";
    }

    interface SDCardName {
        /**
         * Substrings swapped by BaseLocalPlayUrl when the mp4 is not found on the first path.
         */
        String SDCARD_0 = "sdcard0";
        String SDCARD_1 = "sdcard1";
    }

    interface LocalPlayUrlConstant {
        int LOCAL_PROXY_DECODED = 0;
        int LOCAL_PROXY_ENCODED = 1;
        /**
         * Used by isNotEncodedFile: a header of 100 bytes is read, and 20 or more zero bytes means
         * encoded.
         */
        int READ_FILE_LENGTH = 100;
        int PROXY_FILE_FLAG = 20;
    }

    interface ErrorMsgConstant {
        String PLAYER_MSG = "播放失败，错误码";
        String PLAYER_FILE_ERROR = "您的视频文件可能被清理工具删除，请重新下载";
    }


}
