/*
 * A started service that listens for an upload-log broadcast while it is alive. onCreate registers
 * a receiver for BROADCAST_ACTION_UPLOAD_LOG, and onDestroy unregisters it. Each matching
 * broadcast creates a fresh UploadLog that is handed the service's handler. The handler only logs
 * messages 104 and 105.
 */
package com.obdera.startup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.framework.log.Logger;
import com.obdera.startup.request.UploadLog;

/**
 * 日志上传服务
 */
public class UpLoadLogService extends Service {
    public static final String TAG = "UpLoadLogService";
    public static final String BROADCAST_ACTION_UPLOAD_LOG = "com.cdeledu.upload_log";

    private UploadLogBroadcast uploadLogBroadcast;//广播


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化广播并注册
        uploadLogBroadcast = new UploadLogBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_UPLOAD_LOG);
        // The receiver is registered in code, so it only hears broadcasts while the service
        // exists.
        registerReceiver(uploadLogBroadcast,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; the same instance must be passed to
        // unregister it.
        unregisterReceiver(uploadLogBroadcast);
    }

    /**
     * 广播
     */
    private class UploadLogBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, so any other action reaching this receiver does
            // nothing.
            if (BROADCAST_ACTION_UPLOAD_LOG.equals(intent.getAction())){
                new UploadLog(context, handler).uploadErrorLogFile();
            }
        }
    }

    /**
     * Created together with the service object. The no-argument constructor binds it to the looper
     * of the thread building the service. Messages other than 104 and 105 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 104:
                    Logger.d(TAG, "UPLOAD_SUCCESS");
                    break;
                case 105:
                    Logger.d(TAG, "UPLOAD_FAULT");
                    break;
            }
        }
    };
}
