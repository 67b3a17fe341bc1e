/*
 * Downloads the addon library once into a cache directory and installs it by copying it into the
 * directory named in the start intent, reporting progress to the UI through broadcasts on
 * BROADCAST_DOWNLOAD_ACTION. A start command with the "vitamioLibARMPath" extra either starts an
 * AddonDownloader on a worker thread or, if the finished file is already cached, goes straight to
 * the copy. The downloader posts percent and completion messages to EventHandler. EventHandler
 * turns them into broadcasts, renames the finished ".tp" file and starts the copy. Every error and
 * the end of every copy clear isDownloading and stop the service, and a connectivity receiver
 * turns lost network into the same error path.
 */
package com.obdera.classroom.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.classroom.cwarepackage.utils.DownloadUtil;
import com.obdera.download.constants.DownloadBroadcastCMDConstants;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 下载附加so的业务
 *
 */

public class AddonDownloadService extends Service {
    /**
     * The value 11 is also the completion code that AddonDownloader posts and that EventHandler
     * handles as case 11 and rebroadcasts as cmd 11.
     */
    public static final int INSTALL = 11;
    public static final int INSTALLERROR = 12;
    public static final int INSTALLSUCCESS = 13;
    public static final String FILENAME = "libarm.so";
    public static final String BROADCAST_DOWNLOAD_ACTION = "com.obdera.libarm.downlaod";
    private Context mContext;
    /**
     * Suffix of the file while it is downloading. Only a completed download is renamed to
     * FILENAME, so a cached FILENAME means an earlier download finished.
     */
    private static final String TP = ".tp";
    private String fileCachePath;
    private String addonSetupPath;
    private volatile AddonDownloader addonDownloader;
    private static final int THREADNUMS = 3;
    private static final String DOWNLOADURL = "http://www.download.example/android/libarm.so";
    /**
     * Set on the main thread and cleared on the copy thread, so it is volatile. While it is true,
     * further start commands are ignored.
     */
    private volatile boolean isDownloading = false;
    private EventHandler handler;
    /**
     * 网络状态变化的广播接收者
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean checkAvalilable = DownloadUtil.checkAvalilableDownloadByNetwork(context);

            if (!checkAvalilable) {
                Message message = new Message();
                message.what = DownloadBroadcastCMDConstants.ERROR;
                handler.sendMessage(message);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // onCreate runs on the main thread, so this no-argument Handler delivers every message,
        // including those posted by download threads, on the main looper. It is created before the
        // receiver is registered so that onReceive never sees a null handler.
        handler = new EventHandler();
        fileCachePath = DownloadUtil.getAvalilableDownloadPath(null);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!isDownloading) {
            if(intent!=null){
            if (intent.hasExtra("vitamioLibARMPath")) {
                isDownloading = true;
                addonSetupPath = intent.getStringExtra("vitamioLibARMPath");
                // Without a usable cache directory nothing can be downloaded or copied, so the
                // service reports an error at once and stops.
                if(StringUtil.isNotNull(fileCachePath)&&SDCardUtil.detectAvailableDirectory(fileCachePath)){
                    // A cached FILENAME skips the network entirely, and the existing file is only
                    // copied to addonSetupPath.
                    if (!new File(fileCachePath, FILENAME).exists()) {
                        startDownloadFile();
                    } else
                        startCopy();
                }else
                {
                    if (null != addonDownloader) addonDownloader.setPause(true);
                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_DOWNLOAD_ACTION);
                    broadcast.putExtra("cmd", DownloadBroadcastCMDConstants.ERROR);
                    broadcast.putExtra("msg","存储卡空间不足");
                    sendBroadcast(broadcast);
                    // Reset before stopping so that a later start command can try again.
                    isDownloading=false;
                    stopSelf();

                }
            }
        }
        }
        // The result of the superclass call decides restart behaviour, and a restart with a null
        // intent does nothing because of the null check above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void
    startDownloadFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The downloader is built on the worker thread and published through the volatile
                // field, so onDestroy and the ERROR case can pause it. It writes FILENAME + TP
                // with THREADNUMS threads.
                addonDownloader = new AddonDownloader(
                        DOWNLOADURL, fileCachePath, FILENAME + TP,
                        THREADNUMS, handler, mContext);
                try {
                    addonDownloader.download();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = DownloadBroadcastCMDConstants.ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * Runs on its own thread and always ends by clearing isDownloading and stopping the service,
     * whether the copy succeeds or fails.
     */
    private void startCopy() {

        new Thread() {
            @Override
            public void run() {
                FileUtil.createFolder(addonSetupPath);
                File useFile = new File(addonSetupPath, FILENAME);
                try {
                    // A failure here is only logged. The exists check below then sends the ERROR
                    // broadcast if the target file could not be made.
                    useFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File cahchFile = new File(fileCachePath, FILENAME );
                if (useFile.exists() && FileUtil.copyFile(cahchFile, useFile)) {
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_DOWNLOAD_ACTION);
                    intent.putExtra("cmd", DownloadBroadcastCMDConstants.COMPLETED);
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_DOWNLOAD_ACTION);
                    intent.putExtra("cmd", DownloadBroadcastCMDConstants.ERROR);
                    sendBroadcast(intent);
                }
                isDownloading = false;
                stopSelf();
            }
        }.start();
    }

    /**
     * 事件处理
     */
    private class EventHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            Intent intent = new Intent();
            // msg.obj is only read in the DOWNLOADING case. ERROR and completion messages may
            // carry no map.
            Map<String, Object> msgMap = (Map<String, Object>) msg.obj;
            switch (msg.what) {
                case DownloadBroadcastCMDConstants.DOWNLOADING:
                    String percent = String.valueOf(msgMap.get("percent"));
                    // 广播消息通知界面
                    intent.setAction(BROADCAST_DOWNLOAD_ACTION);
                    intent.putExtra("cmd", DownloadBroadcastCMDConstants.DOWNLOADING);
                    intent.putExtra("percent", percent);
                    Logger.i("Addon", percent);
                    sendBroadcast(intent);
                    break;
                case DownloadBroadcastCMDConstants.ERROR:
                    // Pausing stops the download threads before the service stops. The partial
                    // ".tp" file is left in the cache.
                    if (null != addonDownloader) addonDownloader.setPause(true);
                    intent.setAction(BROADCAST_DOWNLOAD_ACTION);
                    intent.putExtra("cmd", DownloadBroadcastCMDConstants.ERROR);
                    sendBroadcast(intent);
                    isDownloading = false;
                    stopSelf();
                    break;
                // Completion: the file is complete only under its temporary name, so it is renamed
                // and then copied.
                case 11:
                    intent.setAction(BROADCAST_DOWNLOAD_ACTION);
                    intent.putExtra("cmd", 11);
                    sendBroadcast(intent);
                    String path = fileCachePath + File.separator + FILENAME;
                    // For example "<cache>/libarm.so.tp" becomes "<cache>/libarm.so". If the
                    // rename fails, an ERROR message is posted back to this same handler.
                    if (FileUtil.renameFile(path + TP, path)) {
                        startCopy();
                    } else {
                        handler.sendEmptyMessage(DownloadBroadcastCMDConstants.ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running download before the receiver is unregistered and the service ends.
        if (null != addonDownloader) addonDownloader.setPause(true);
        unregisterReceiver(networkStateReceiver);
        networkStateReceiver = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
