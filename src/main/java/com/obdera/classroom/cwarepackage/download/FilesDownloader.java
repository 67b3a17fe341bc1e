/*
 * Downloads one queued file with the multi-thread logic of BaseFileDownloader, overriding its
 * hooks for size saving, progress, completion and reconnection. Reports go to DownloadService's
 * Handler as Messages whose obj is a map tagged with downloadIndex. At most one DOWNLOADING
 * message is pending in the handler's queue at any time. A stall counter turns lack of progress
 * into TIMEOUT_ERROR. When a connection needs another route, otherConnect asks an IP endpoint for
 * addresses and rewrites the URL's host with them.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.ex.HttpClient;
import com.obdera.download.constants.DownloadBroadcastCMDConstants;
import com.obdera.download.down.BaseFile;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadInterface;
import com.obdera.download.multithread.BaseFileDownloader;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.StringUtil;

import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 多线程下载类
 */
public class FilesDownloader extends BaseFileDownloader {
    private static final String TAG = "FilesDownloader";
    
    private Map<String, Object> msgMap = null;
    private DownloadIndex downloadIndex;
    private Handler handler;
    
    
    // 没有下载进度时的超时计数上限
    private static final int TIMEOUT = 600;
    /**
     * Counts progress ticks without growth in downloadedSize and resets whenever the size grows.
     * Once it passes TIMEOUT, meaning 601 such ticks, a timeout is raised.
     */
    private int time = 0; // 没有下载进度的计数
    private DownloadInterface downloadInterface;
    private int lastDownloadSize = 0;
    
    /**
     * The address list fetched for zip downloads, tried in order; ip holds the one currently in
     * use.
     */
    private String[] ips;
    private String ip = "";
    
    // 特殊科目下载参数
    private boolean isSpecialSubject = false;
    private String schoolID = "";
    private String siteID = "";
    
    public FilesDownloader(Context context, Handler handler, String downloadUrl,
                           String savePath, int threadNum, String name, DownloadIndex downloadIndex,
                           DownloadInterface downloadInterface, BaseFile baseFile, boolean isSpecialSubject,
                           String schoolID, String siteID) {
        this.context = context;
        this.downloadIndex = downloadIndex;
        this.handler = handler;
        this.baseFile = baseFile;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        // 特殊科目下载的参数
        this.isSpecialSubject = isSpecialSubject;
        this.schoolID = schoolID;
        this.siteID = siteID;
        // 压缩包与其他文件使用不同的保存文件名
        if (name.contains(".zip")) {
            this.fileName = "videofile.zip";
        } else {
            this.fileName = "videofile.mp4";
        }
        this.threadCount = threadNum;
        this.downloadInterface = downloadInterface;
    }
    
    
    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }
    
    
    public void setDownloadIndex(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }
    
    
    @Override
    public void saveLengthAndUpdate() {
        if (downloadInterface != null) {
            // Saves the total file size whenever this hook runs, even if no progress message is
            // sent.
            downloadInterface.updateSize(downloadIndex,
                    getFileSize());
        }
        // Skipped while a DOWNLOADING message is still pending, so the main thread never has more
        // than one queued progress update.
        if (!handler.hasMessages(DownloadBroadcastCMDConstants.DOWNLOADING)) {
            msgMap = new HashMap<String, Object>();
            
            msgMap.put("downloadSize", downloadedSize);
           
            msgMap.put("size", getFileSize());
            msgMap.put("percent", downloadPercent);
            sendMessage(msgMap, DownloadBroadcastCMDConstants.DOWNLOADING);
        }
        
    }
    
    @Override
    public void doBusinessAndUpdatePercent() throws Exception {
        // Any growth in size resets the stall counter and records the new size as the baseline.
        if (downloadedSize > lastDownloadSize) {
            time = 0;
            lastDownloadSize = downloadedSize;
        }
        if (!paused) {
            // The counter advances only on ticks that would send a message, meaning no progress
            // message is pending and the download is below 100 percent.
            if (!handler.hasMessages(DownloadBroadcastCMDConstants.DOWNLOADING) && downloadPercent < 100) {
                time++;
                msgMap = new HashMap<String, Object>();
                
               
                if (lastDownloadSize == downloadedSize
                        && time > TIMEOUT) {
                    // 超时
                    msgMap.put("errorType", DownloadBroadcastCMDConstants.TIMEOUT_ERROR);
                    sendMessage(msgMap, DownloadBroadcastCMDConstants.ERROR);
                    this.downloading = false;
                    // Pausing stops this download. DownloadService.downloadError then re-queues
                    // the file because of TIMEOUT_ERROR.
                    setPause(true);
                } else {
                    msgMap.put("downloadSize", downloadedSize);
                   
                    msgMap.put("size", getFileSize());
                    msgMap.put("percent", downloadPercent);
                    sendMessage(msgMap, DownloadBroadcastCMDConstants.DOWNLOADING);
                }
            }
        } else {
            // Once paused, the download is marked as no longer running.
            this.downloading = false;
        }
        // The completion check runs even while paused. DownloadInterface.isDownloadError decides
        // between COMPLETED and COMPLETED_ERROR before the download is paused.
        if (downloadedSize >= getFileSize()) {

            // 设置大小，通知activity更新界面
            msgMap = new HashMap<String, Object>();
            
            msgMap.put("downloadSize", downloadedSize);
           
            msgMap.put("size", getFileSize());
            // 判断文件是否下载出错
            boolean downloadError = false;
            if (downloadInterface != null) {
                downloadError = downloadInterface.isDownloadError(downloadFile, downloadIndex);
            }
            if (downloadError) {
                // 文件错误
                msgMap.put("errorType", DownloadBroadcastCMDConstants.COMPLETED_ERROR);
                sendMessage(msgMap, DownloadBroadcastCMDConstants.ERROR);
            } else {
                sendMessage(msgMap, DownloadBroadcastCMDConstants.COMPLETED);
            }
            this.downloading = false;
            setPause(true);
        }
    }
    @Override
    public boolean otherConnect(String downloadUrl, URL url, boolean reponseOK) {
        // 压缩包依次尝试获取到的所有IP
        if (downloadUrl.contains(".zip")) {
            getIPs(true); // 获取所有IP
            if (ips != null && ips.length != 0) {
                for (int i = 0; i < ips.length; i++) {
                    this.ip = ips[i];
                    // Each attempt rewrites the original downloadUrl parameter, not the previously
                    // rewritten field. So every IP is applied to the same source URL.
                    boolean flag = getNextConnection(downloadUrl, url);
                    if (flag) {
                        reponseOK = true;
                        break;
                    }
                }
            }
        } else {
            // 获取ip进行转地址
            getIPs(false);
            // Non-zip files try a single server IP, and only if one was fetched.
            if (StringUtil.isNotNull(this.ip)) {
                reponseOK = getNextConnection(downloadUrl, url);
            }
        }
       
        return reponseOK;
    }
    
    private void sendMessage(Map<String, Object> map, int type) {
        // A null map is dropped. Otherwise downloadIndex is added to the map so EventHandler can
        // tell which download it concerns.
        if (map == null) {
            return;
        }
        Message msg = new Message();
        msg.what = type;
        map.put("downloadIndex", downloadIndex);
        msg.obj = map;
        handler.sendMessage(msg);
    }
    
    /**
     * 用当前IP替换下载地址的域名并测试连接是否成功
     */
    private boolean getNextConnection(String downloadUrl, URL url) {
        // The rewritten URL is kept in the field even when the connection then fails, so later
        // requests use the last IP tried.
        this.downloadUrl = StringUtil.getIPUrlByDomain(downloadUrl, this.ip);
        boolean connected = false;
        Logger.i(TAG, "ip地址="+this.downloadUrl);
        try {
            URL newUrl = new URL(this.downloadUrl);
            int code = getConnectCode(this.downloadUrl, newUrl);
            Logger.i(TAG, "响应码"+code);
            // Only an exact 200 counts as connected. Any other code, or an exception, returns
            // false.
            if (code == 200) {
                connected = true;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            connected = false;
            e.printStackTrace();
        }
        return connected;
    }
    
    /**
     * 从后台获取IPS
     */
    private void getIPs(boolean flag) {
        String timeStr = DateUtil.getString(new Date());
        // The pkey is an MD5 over "1", the timestamp string and a fixed suffix, and the same
        // timestamp is sent as time. The random value makes each request URL different.
        String keyMD5 = MD5.getMD5("1" + timeStr + "PKEY_SALT_PLACEHOLDER");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("time", timeStr);
        paramMap.put("pkey", keyMD5);
        paramMap.put("platformSource", "1");
        paramMap.put("random", String.valueOf(new Random().nextLong()));
        
      
        // The school and site parameters are added only for special-subject downloads that have a
        // BaseFile.
        if (baseFile != null && isSpecialSubject) {
            paramMap.put("schoolID", schoolID);
            paramMap.put("siteID", siteID);
            paramMap.put("down", "1");
        } 
        
        String ur = "";
        // 压缩包使用下载IP接口，其他文件使用服务器IP接口
        if (flag) {
            ur = StringUtil.getRequestUrl(
                    "http://api.example/analysisApi/getDownIp.shtm",
                    paramMap);
           
        } else {
            ur = StringUtil.getRequestUrl(
                    "http://api.example/analysisApi/getServerIP.shtm",
                    paramMap);
            HttpClient client = new HttpClient();
            String result = client.getJson(ur);
            try {
                JSONObject obj = new JSONObject(result);
                int code = obj.optInt("code");
                // 成功
                if (code == 1) {
                    this.ip = obj.optString("serverIp");
                    Logger.i(TAG, "获取serverIp成功："+this.ip );
                }
            } catch (Exception e) {
                Logger.i(TAG, "获取IP失败");
                Logger.e(TAG, e.toString());
            }
            // Returning here keeps the single-IP path from also running the list request below.
            return;
        }
        HttpClient client = new HttpClient();
        String result = client.getJson(ur);
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.optInt("code");
            // 成功
            if (code == 1) {
                // The "ip" field is split on '#', so "a#b" becomes ["a", "b"]. A failure leaves
                // ips as it was.
                this.ips = obj.optString("ip").split("#");
                Logger.i(TAG, "获取IPs成功："+Arrays.toString(this.ips) );
            }
        } catch (Exception e) {
            Logger.i(TAG, "获取IP失败");
            Logger.e(TAG, e.toString());
        }
    }
    
    
    
    
}
