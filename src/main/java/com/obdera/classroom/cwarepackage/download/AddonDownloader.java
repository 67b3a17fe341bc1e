/*
 * Adapts BaseFileDownloader to the addon service by turning its progress callbacks into Handler
 * messages. Percent updates are posted under the DOWNLOADING code, carrying a map with a "percent"
 * entry. When the downloaded size reaches the file size, a message with code 11 is posted, which
 * AddonDownloadService takes as completion.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.download.constants.DownloadBroadcastCMDConstants;
import com.obdera.download.multithread.BaseFileDownloader;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 链接文件下载类
 *
 */
public class AddonDownloader extends BaseFileDownloader {
    private Map<String, Object> msgMap = null;
    private Handler handler;

    public AddonDownloader(String downUrl, String savePath, String fileName,
                           int downloadThreadNum, Handler handler, Context context) {
        this.context = context;
        this.handler = handler;
        this.downloadUrl = downUrl;
        this.savePath = savePath;
        this.fileName = fileName;
        this.threadCount = downloadThreadNum;
    }

    @Override
    public boolean otherConnect(String downloadUrl, URL url, boolean isStop) {
        return false;
    }

    @Override
    public void saveLengthAndUpdate() {
        // A new update is posted only when none is still waiting in the queue. Progress is
        // throttled to the rate at which the main thread consumes it.
        if (!handler.hasMessages(DownloadBroadcastCMDConstants.DOWNLOADING)) {
            msgMap = new HashMap<String, Object>();
            msgMap.put("percent", downloadPercent);
            sendMessage(msgMap, DownloadBroadcastCMDConstants.DOWNLOADING);
        }
    }

    @Override
    public void doBusinessAndUpdatePercent() throws Exception {
        if (!paused) {
            // Percent 100 is not posted here, because completion is signalled separately by code
            // 11 below.
            if (!handler.hasMessages(DownloadBroadcastCMDConstants.DOWNLOADING) && downloadPercent < 100) {
                msgMap = new HashMap<String, Object>();
                msgMap.put("percent", downloadPercent);
                sendMessage(msgMap, DownloadBroadcastCMDConstants.DOWNLOADING);
            }
        } else {
            downloading = false;
        }
        // Checked even when paused. When the sizes meet, code 11 is posted with an empty map and
        // the downloader pauses itself so no further updates follow.
        if (downloadedSize >= getFileSize()) {
            msgMap = new HashMap<String, Object>();
            sendMessage(msgMap, 11);
            downloading = false;
            setPause(true);
        }
    }

    private void sendMessage(Map<String, Object> msgMap, int what) {
        // A null map posts nothing.
        if (null == msgMap)
            return;
        Message message = new Message();
        message.what = what;
        message.obj = msgMap;
        handler.sendMessage(message);
    }

}
