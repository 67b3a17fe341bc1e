package com.obdera.dlbizplayer.studyrecord;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 学习记录相关配置类
 */

public interface DLRecordConfig {


    /**记录常量值*/
    interface ParamValues{
        /**课程类型（非直播）*/
        String TYPE_CWARE_NEW = "cwareNew";

        /**课程视频状态是不是直播中*/
        String ONLINE = "1";

        /**课程视频状态是不是是非直播中*/
        String OFF_LINE = "0";
    }


    /**存储记录的key*/
    interface ParamKeys{
        /**uid*/
        String UID = "uid";

        /**appkey*/
        String APP_KEY = "appkey";

        /**用户ID*/
        String USER_ID = "userID";

        /**ltime*/
        String L_TIME = "ltime";

        /** 0代表未上传 1代表以上传*/
        String NO_SYNSTATUS = "0";

        /**  0代表未上传 1代表以上传*/
        String YES_SYNSTATUS = "1";

        /**平台来源*/
        String PLATFORM_SOURCE = "platformSource";

        /**源类型*/
        String TYPE = "type";

        /**版本*/
        String VERSION = "version";

        /**id*/
        String P_KEY = "pkey";

        /**是否直播*/
        String ONLINE = "online";

        /**播放的时间*/
        String TIME = "time";

        /**学科ID*/
        String EDU_SUBJECT_ID = "eduSubjectID";

        /**版本随机数*/
        String RANDOM = "random";

        /**手机序列号*/
        String GUID = "guid";

        /**history*/
        String HISTORY = "history";

        /**学习记录集合*/
        String STUDY_VIDEO_JSON = "studyVideoJson";
    }

    /**返回码为 1代表成功*/
    int CODE_SUCCESS = 1;

    /**返回码为 1代表成功  返回码String*/
    String CODE_SUCCESS_STRING = "1";

    /**获取下次开始播放时间*/
    int GET_NEXT_BEGIN_PARAM = 5;

    /**保存下次开始播放时间*/
    int SAVE_NEXT_BEGIN_PARAM = 4;

    /**保存学习记录时间间隔*/
    int SAVE_RECORD_INTERVAL_TIME = 5;

    /**容错时间*/
    int FAULT_TOLERANT_TIME = 3;

    /**向数据库保存学习记录*/
    int MSG_SAVE_DATABASE = 1001;

    /**线程池*/
    ExecutorService pools = Executors.newFixedThreadPool(16);

    /**获取下次开始时间接口*/
    String GET_NEXT_BEGIN_TIME = "mapi/versionm/classroom/course/getNextBeginTimeBySubject";

    /**保存下次开始时间接口*/
    String SAVE_NEXT_BEGIN_TIME = "mapi/versionm/classroom/course/saveNextBeginTime";

    /**上传学习记录数据*/
    String SAVE_BATCH_MESSAGE = "mapi/classroom/versionm/record/saveBatchMessage";
}
