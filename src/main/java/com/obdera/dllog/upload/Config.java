/*
 * Holds the constants for log uploads: the upload-type and log-type codes sent to the server, the
 * insert-log endpoint path, and values describing the device and app. The Net values are computed
 * once, when that interface is first initialised, so ConfigManager must already hold an
 * application context at that time.
 */
package com.obdera.dllog.upload;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.PhoneUtil;

public interface Config {

    /**
     * 日志上传方式,其中1代表用户上传日志,2代表程序自动上传日志
     */
    interface UploadType {
        String UPLOAD_TYPE_USER = "1";
        String UPLOAD_TYPE_AUTO = "2";
    }

    /**
     * 日志类型,d代表debug,e代表error,i代表info,o代表其他
     */
    interface LogType {
        String D = "d";
        String E = "e";
        String I = "i";
        String O = "o";
    }

    /**
     * 上传日志接口相关
     */
    interface Net {
        String URL_INSERT_LOG = "/analysisApi/log/insertLog.shtm";

        String VERSION_NAME = PhoneUtil.getVerName(ConfigManager.getApplicationContext());
        String DEVICE_ID = PhoneUtil.getAndroidID(ConfigManager.getApplicationContext());
        String APP_K = PhoneUtil.getAppKey();
        String PHONE_TYPE = PhoneUtil.getPhoneModel();
        String SYSTEM_VERSION = PhoneUtil.getSystemVersion();
    }
}
