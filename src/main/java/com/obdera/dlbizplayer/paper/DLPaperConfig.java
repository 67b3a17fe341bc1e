/*
 * Shared constants for loading handouts: the two load types, local file names, result-map keys,
 * request parameter names, text-size steps, and the paired error codes and user-visible messages
 * carried by PaperException. DLPaperManager and DLPaperFileManager read result maps by PAPER,
 * TIME_LIST and CODE, and read or write FILE_PAPER and FILE_TIMEPOINT inside the download
 * directory.
 */
package com.obdera.dlbizplayer.paper;

/**
 * 描述：讲义配置
 */
public interface DLPaperConfig {

    /**
     * Load types given to DLPaperStrategy; when a NEW request fails with REQUEST_PAPER_FAIL,
     * DLPaperManager switches the params to OLD and requests again.
     */
    int OLD_PAPER_PARAM = 1;
    int NEW_PAPER_PARAM = 2;
    String BLANK_PAGE = "file:///android_asset/dl_player_blank.html";
    String PREFIX_OLD_KEY = "eiiskdui";
    /**
     * Both files sit directly in the PaperParams download path: the handout HTML is read back with
     * decryption, the time points as plain XML.
     */
    String FILE_PAPER = "paper.xml";
    String FILE_TIMEPOINT = "timepoint.xml";
    String FAIL_MSG = "讲义加载失败";
    String TIME_LIST = "timelist";
    String PAPER = "paper";
    String CODE = "code";
    /**
     * A result map whose CODE value equals this string counts as a failed request.
     */
    String CODE_FAIL = "0";
    /**
     * Used as a size threshold: listener lists larger than this are notified.
     */
    int EMPTY = 0;
    String COURSE_NEW_PAPER_INTEFACE = "/mapi/versionm/aspware/getKcjy";
    String COURSE_PAPER_INTERFACE = "/wangxiao/api/getKcjy.ashx";

    /**
     * 讲义文字字号极小
     */
    int PAPER_TEXT_SIZE_SMALLER = 60;
    /**
     * 讲义文字字号 小
     */
    int PAPER_TEXT_SIZE_SMALL = 80;
    /**
     * 讲义文字字号 普通
     */
    int PAPER_TEXT_SIZE_NORMAL = 100;
    /**
     * 讲义文字字号 大
     */
    int PAPER_TEXT_SIZE_BIG = 120;
    /**
     * 讲义文字字号 极大
     */
    int PAPER_TEXT_SIZE_BIGGER = 140;

    /**
     * Parameter names for handout requests; the string values themselves are the keys, including
     * their case such as Ptime.
     */
    interface ParamKeys {
        String CWAREID = "cwareID";
        /**
         * 时间
         */
        String TIME = "time";
        /**
         * 视频ID
         */
        String VIDEOID = "videoID";
        /**
         * 平台来源
         */
        String PLATFORM_SOURCE = "platformSource";
        /**
         * VERSION
         */
        String VERSION = "version";
        String L_TIME = "ltime";

        String PATH_URL = "pathurl";

        String ID = "id";
        String P_KEY = "pkey";
        String P_TIME = "Ptime";
    }

    /**
     * Messages meant for the user, each paired by name with a code in PaperErrorCodeConstant; a
     * PaperException carries the code, a developer log message and one of these.
     */
    interface UserVisiblePaperErrorMsg {
        /**
         * 加载讲义失败,未初始化
         */
        String INIT_FAIL_MSG = "加载讲义失败,未初始化";

        /**
         * 请求讲义失败
         */
        String REQUEST_PAPER_FAIL_MSG = "请求讲义失败";

        /**
         * 讲义html片段为空
         */
        String PAPER_HTML_NULL_MSG = "讲义html片段为空";

        /**
         * 获取本地讲义时间点失败
         */
        String GET_TIME_LIST_FAIL_MSG = "获取本地讲义时间点失败";

        /**
         * 请求讲义失败,实例对象为空
         */
        String EMPTY_INSTANCE_MSG = "请求讲义失败,实例对象为空";
        /**
         * 获取本地讲义文本信息失败
         */
        String GET_HTML_FAIL_MSG = "获取本地讲义文本信息失败";

        /**
         * 讲义写入文件失败
         */
        String WRITE_FILE_FAIL_MSG = "讲义写入文件失败";

        /**
         * 解析时间点失败,实例化解析器失败
         */
        String PARSE_PAPER_TIME_FAIL_MSG = "解析时间点失败,实例化解析器失败";

        /**
         * 生成时间点失败
         */
        String TIME_LIST_EMPTY_MSG = "生成时间点失败";

        /**
         * 讲义模块未捕获的异常
         */
        String PAPER_UN_CAPTURED_MSG = "讲义模块未捕获的异常";

        /**
         * 生成时间点失败
         */
        String SERIALIZE_TIME_LIST_FAIL_MSG = " 生成时间点失败";

        /**
         * 解析时间点失败
         */
        String PARSE_TIME_LIST_FAIL_MSG = "解析时间点失败";

        /**
         * 讲义监听的集合为空
         */
        String PAPER_LISTENER_LIST_MSG = "讲义监听的集合为空";



    }

    /**
     * Codes read back through PaperException.getErrorCode. DLPaperManager acts on
     * REQUEST_PAPER_FAIL (4) to start the fallback and wraps any non-PaperException error as
     * PAPER_UN_CAPTURED (1001). Declaration order does not follow numeric order.
     */
    interface PaperErrorCodeConstant {
        /**
         * 讲义加载失败,未初始化
         */
        int INIT_FAIL = 8;

        /**
         * 请求讲义失败
         */
        int REQUEST_PAPER_FAIL = 4;

        /**
         * 请求讲义失败,实例对象为空
         */
        int EMPTY_INSTANCE = 1;

        /**
         * 获取本地讲义文本信息失败
         */
        int GET_HTML_FAIL = 6;

        /**
         * 获取本地讲义时间点失败
         */
        int GET_TIME_LIST_FAIL = 7;

        /**
         * 解析时间点失败,实例化解析器失败
         */
        int PARSE_PAPER_TIME_FAIL = 2;

        /**
         * 生成时间点失败
         */
        int TIME_LIST_EMPTY = 10;

        /**
         * 讲义模块未捕获的异常
         */
        int PAPER_UN_CAPTURED = 1001;

        /**
         * 生成时间点失败
         */
        int SERIALIZE_TIME_LIST_FAIL = 3;

        /**
         * 解析时间点失败
         */
        int PARSE_TIME_LIST_FAIL = 5;

        /**
         * 讲义监听的集合为空
         */
        int PAPER_LISTENER_LIST = 11;
    }

}
