/*
 * A static front end for player logging: every call is logged under the tag "DL_PLAYER", with the
 * caller's tag folded into the message as "tag|msg". initLog loads the persisted switch into
 * LOG_STATUS and then picks a backend. On API 15 or lower, or on a MIPS CPU, it enables Logger and
 * registers a DLPlayerFileLogger; otherwise it opens Mars Xlog. The level methods check LOG_STATUS
 * and call checkSDKVersion again to reach the same backend, so initLog or setLogStatus must run
 * first; LOG_STATUS is false until then and nothing is printed. The error methods also pass the
 * message to uploadLog.
 */
package com.obdera.player.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.PackageUtil;
import com.obdera.dlconfig.util.utils.SDCardUtil;
import com.obdera.dllog.upload.DLUploadLog;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LogUtil {

    private static final String TAG = "LogUtil";

    /**
     * 日志是否允许打印
     */
    private static boolean LOG_STATUS;

    /**
     * sp中日志开关字段
     * */
    private static final String OPEN_LOG = "openLogStatus";

    private static final int LOG_LEVEL = 5;
    /**
     * 加密的公钥
     */
    private static final String publicKey = "d84cb92c4f0aaaee97a7ec7262944b9e6d4716930e306f305a8c3cc7edb0f154f45986d6f99811d737a1c5f5c7fd31588b6327d260db51e0f201492cfea8aa0b";

    /**
     * 用于控制是否需要将日志上传到平台
     */
    public static boolean IS_ALLOW_UPLOAD_ERROR_LOG = false;

    /**
     * Each level method follows this shape: it does nothing while LOG_STATUS is false, and
     * otherwise routes to Logger or to Xlog's Log using the same test initLog used.
     */
    public static void i(String tag, String msg) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.i("DL_PLAYER", tag + "|" + msg);
            } else {
                Log.i("DL_PLAYER", tag + "|" + msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        // The upload happens before the LOG_STATUS check, so error uploading depends only on
        // IS_ALLOW_UPLOAD_ERROR_LOG and not on the local log switch.
        uploadLog(msg);

        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.e("DL_PLAYER", tag + "|" + msg);
            } else {
                Log.e("DL_PLAYER", tag + "|" + msg);
            }
        }
    }

    private static void uploadLog(String msg) {
        if (IS_ALLOW_UPLOAD_ERROR_LOG) {
            try {
                // The result is only echoed to logcat, and upload errors arrive in onError rather
                // than as exceptions. The Disposable is not kept, so an upload in progress cannot
                // be cancelled from here.
                DLUploadLog.getInstance()
                        .o(msg, "DL_PLAYER")
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                android.util.Log.d("LogUtil", "logTest: " + s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                android.util.Log.d("LogUtil", "logTest: " + e.toString());

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.w("DL_PLAYER", tag + "|" + msg);
            } else {
                Log.w("DL_PLAYER", tag + "|" + msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.d("DL_PLAYER", tag + "|" + msg);
            } else {
                Log.d("DL_PLAYER", tag + "|" + msg);
            }
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.v("DL_PLAYER", tag + "|" + msg);
            } else {
                Log.v("DL_PLAYER", tag + "|" + msg);
            }
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.d("DL_PLAYER", tag + "|" + msg, tr);
            } else {
                Log.d("DL_PLAYER", tag + "|" + msg, tr);
            }
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.w("DL_PLAYER", tag + "|" + msg, tr);
            } else {
                Log.w("DL_PLAYER", tag + "|" + msg, tr);
            }
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        uploadLog(msg);
        if (LOG_STATUS) {
            if (checkSDKVersion()) {
                Logger.e("DL_PLAYER", tag + "|" + msg, tr);
            } else {
                Log.e("DL_PLAYER", tag + "|" + msg, tr);
            }
        }
    }


    /**
     * 判断是否使用自定义日志打印方式
     */
    public static boolean checkSDKVersion() {
        // The result is computed on every call and not cached. For example, API 15 on ARM gives
        // true, API 16 on ARM gives false, and any ABI containing "mips", in any letter case,
        // gives true.
        boolean isMips = false;
        String cpuABI;
        cpuABI = Build.CPU_ABI.toLowerCase();
        if (cpuABI.contains("mips")) {
            isMips = true;
        }
        return (Build.VERSION.SDK_INT <= 15) || isMips;
    }


    /**
     * 读取log是否开启sp中字段
     */
    public static boolean getLogStatus() {
        // The value defaults to false when the key was never saved, so logging stays off until
        // setLogStatus(true) is called.
        return AppFramePreference.getInstance().getBoolean(OPEN_LOG, false);
    }

    /**
     * 获取log日志文件路径
     */
    public static String getLogPath() {
        // Returns null when external storage is absent or SDCardUtil.detectStorage rejects it.
        // Callers test the result with TextUtils.isEmpty, which treats null as "no log". The path
        // ends with a slash, as in <external storage>/<package>/log/.
        if (SDCardUtil.detectAvailable()) {
            String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String logPath = sdcardDir + "/" + PackageUtil.getPackageInfo(
                    ConfigManager.getApplicationContext()).packageName + "/log/";
            boolean canWrite = SDCardUtil.detectStorage(sdcardDir, 50);
            return canWrite ? logPath : null;
        } else {
            return null;
        }
    }

    /**
     * 设置log日志开关标志位
     */
    public static void setLogStatus(boolean status) {
        AppFramePreference.getInstance().saveBoolean(OPEN_LOG, status);
        // Reinitialising right away makes the change take effect at once, and switching off also
        // closes the current backend.
        initLog();
    }

    /**
     * 初始化log打印
     */
    public static void initLog() {
        LOG_STATUS = getLogStatus();
        // When the switch is off, the backend is closed and the method returns with LOG_STATUS
        // false, so every level method then does nothing.
        if (!LOG_STATUS) {
            android.util.Log.w(TAG, "initLog: 日志开关关闭不进行相关初始化");
            close();
            return;
        }
        //无SD卡，不写入
        if (TextUtils.isEmpty(getLogPath())) {
            // With no usable storage, LOG_STATUS stays true but no backend is set up in this call,
            // so level methods still forward to Logger or Log.
            return;
        }

        if (checkSDKVersion()) {//使用自定义文件打印
            Logger.isDebug = true;
            Logger.addLogger(new DLPlayerFileLogger(ConfigManager.getApplicationContext()));
        } else {//使用mars logger打印
            try {
                String appPath = ConfigManager.getApplicationContext().getFilesDir() + "/dlplayer";
                // Xlog keeps its cache in the app's private files directory, writes files prefixed
                // "dlplayer" into the external log directory, and encrypts them with publicKey.
                Xlog.open(true, 0, 0, appPath, getLogPath(), "dlplayer", publicKey);
                // With console output off, Xlog writes only to files; setConsoleLogOpen can turn
                // console output back on later.
                Xlog.setConsoleLogOpen(false);
                Log.setLogImp(new Xlog());
                // Flushes the appender synchronously, so lines buffered so far are written before
                // initLog returns.
                Log.appenderFlush(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置控制台是否打印日志
     */
    public static void setConsoleLogOpen(boolean openStatus) {
        //无SD卡，不写入
        if (TextUtils.isEmpty(getLogPath())) {
            return;
        }
        // Only affects the Xlog backend, and only while logging is enabled and storage is
        // available; otherwise the call does nothing.
        if (!LOG_STATUS) {
            return;
        }
        if (!checkSDKVersion()) {
            Xlog.setConsoleLogOpen(openStatus);
        }
    }

    public static void close() {
        // Chooses the backend to shut down with the same checkSDKVersion test initLog used.
        if (checkSDKVersion()) {
            Logger.removeLogger(new DLPlayerFileLogger(ConfigManager.getApplicationContext()));
        } else {
            Log.appenderClose();
        }
    }

}
