/*
 * Drains the shared download queue held by DownloadManager, one file at a time, on a background
 * thread started in onCreate. For the file at the head of the queue it builds a FilesDownloader.
 * Once the queue is empty it stops itself. Downloaders report back through EventHandler, which
 * runs on the main thread. EventHandler updates the notification bar, saves sizes through
 * DownloadInterface and rebroadcasts each event locally under DOWNLOAD_UPDATE. The service shares
 * three things with DownloadManager: the current BaseFile, the queue and the DownloadControler's
 * downloadings list. A connectivity receiver cancels everything when the network is lost.
 */
package com.obdera.classroom.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.classroom.R;
import com.obdera.download.constants.DownloadBroadcastCMDConstants;
import com.obdera.download.down.BaseFile;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadInterface;
import com.obdera.download.down.NotifyProgressBar;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载文件的服务
 * 依次取出下载队列中的文件进行下载
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * The same action is used for the broadcasts this service sends and for the commands
     * CMDReceiver listens to. So the service's own CANCEL, ERROR and progress broadcasts also
     * reach CMDReceiver, which acts only on PAUSE.
     */
    public static final String DOWNLOAD_UPDATE = "com.obdera.frame.downloadUpdate";
    private CMDReceiver cmdReceiver;
    private LocalBroadcastManager lbm;
    private DownloadControler downloadControler;
    private Context context;
    private EventHandler handler;
    private BaseFile currentBaseFile;
    /**
     * Set on the worker thread each time a file starts, and read by EventHandler as the
     * notification text. It always names the most recently started file.
     */
    private String filename;
    /**
     * Starts at 4, so the first progress message raises it to 5 and saves the size at once. After
     * that, the size is saved on every fifth message.
     */
    private int count = 4;


    /**
     * A copy-on-write list lets the worker thread add and remove entries while the receivers and
     * the handler iterate. Each loop walks a snapshot, so removing inside a for-each does not
     * throw.
     */
    private List<FilesDownloader> fileDownloaders;
    private int downloadThreadNums = 4;

    private NotifyProgressBar notifyProgressBar;
    private DownloadInterface downloadInterface;

    /**
     * Registered for CONNECTIVITY_ACTION. Any connectivity change that leaves no usable network,
     * or that DownloadInterface flags as a network error, cancels the whole queue.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果在下载过程中出现网络问题，就取消和暂停所有下载
            boolean downloadNetworkError = false;
            if (downloadInterface != null) {
                downloadNetworkError = downloadInterface.isDownloadNetworkError();
            }
            if (!NetUtil.detectAvailable(context) || downloadNetworkError) {
                cancelAllDownload();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        cmdReceiver = new CMDReceiver();
        // 初始化handler
        handler = new EventHandler();
        // 初始化fileDownloaders
        fileDownloaders = new CopyOnWriteArrayList<FilesDownloader>();
        // 获得下载接口
        downloadInterface = DownloadManager.getDownloadInterface();
        // 下载线程数量
        downloadThreadNums = DownloadManager.getDownloadThreadNums();
        // 通知栏显示下载进度
        notifyProgressBar = NotifyProgressBar.getInstance(context,
                DownloadManager.getSplashActivity(), "下载",
                R.drawable.ic_launcher);

        lbm = LocalBroadcastManager.getInstance(context);
        // Must come after cmdReceiver and lbm are assigned, because both are passed to the
        // register calls.
        registerReceiver();
        // 取出下载队列中的文件开始下载
        new Thread(new Runnable() {
            public void run() {
                // The queue is fetched again on every pass, because downloadError can append to it
                // and cancelAllDownload can clear it while the loop runs.
                List<BaseFile> downloadQueues = DownloadManager.getDownloadQueues();
                while (downloadQueues.size() > 0) {
                    currentBaseFile = downloadQueues.get(0);
                    // 将当前正在下载的baseFile保存到DownloadManager中
                    DownloadManager.setBaseFile(currentBaseFile);
                    startDownloadFile();
                    // The entry leaves the queue only after startDownloadFile returns, whether it
                    // succeeded or failed. A timed-out file survives because downloadError has
                    // already appended it again at the tail.
                    DownloadManager.removeQueue(currentBaseFile);
                    if (fileDownloaders != null) {
                        try {
                            for (FilesDownloader fd : fileDownloaders) {
                                if (fd.getDownloadIndex().equals(currentBaseFile.getDownloadIndex())) {
                                    // Removing during the for-each is allowed here because the
                                    // copy-on-write iterator works on a snapshot. Only the first
                                    // downloader whose index matches is dropped.
                                    fileDownloaders.remove(fd);
                                    break;
                                }
                            }
                            // Waits one second before taking the next queue entry.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    downloadQueues = DownloadManager.getDownloadQueues();
                }
                // Reached only when the re-read queue is empty; stopSelf leads to onDestroy.
                stopSelf();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Cancels before unregistering, so the CANCEL broadcast still goes out. The order is:
        // cancel, unregister both receivers, clear the notification.
        cancelAllDownload();
        lbm.unregisterReceiver(cmdReceiver);
        unregisterReceiver(networkStateReceiver);
        cmdReceiver = null;
        networkStateReceiver = null;
        notifyProgressBar.cancelNotify();
        super.onDestroy();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOAD_UPDATE);
        lbm.registerReceiver(cmdReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All work starts in onCreate, so repeated start commands add nothing. Only one worker
        // loop exists per service instance.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载文件
     */
    private void startDownloadFile() {
        // 获得当前正在下载的baseFile
        BaseFile baseFile = DownloadManager.getBaseFile();
        // With no current file there is nothing to start, and the worker loop moves on.
        if (baseFile == null) {
            return;
        }
        DownloadIndex downloadIndex = baseFile.getDownloadIndex();
        // 文件的下载地址
        String downloadUrl = baseFile.getDownloadUrl();
        // 文件存放本地的路径
        String downloadPath = baseFile.getDownloadPath();
        // Logs the path before the emptiness check so that a failed check still shows the path
        // that was used.
        FileUtil.createFolder(downloadPath);
        Logger.i(TAG, "开始下载文件时path=" + downloadPath);
        if (StringUtil.isEmpty(downloadPath) || StringUtil.isEmpty(downloadUrl)) {
            Logger.i(TAG, "下载出错并发送消息，path=" + downloadPath + ";downloadUrl=" + downloadUrl);
            // An empty path or URL is reported as error type 14 without creating a downloader.
            downloadError(downloadIndex, 14);
            return;
        }
        filename = baseFile.getFileName();
        if (filename == null || "".equals(filename)) {
            // Falls back to the last segment of the URL, for example a URL ending in
            // "/dir/clip.mp4?t=1" gives "clip.mp4".
            filename = getFileName(downloadUrl);
        }
        // 判断网络
        boolean downloadNetworkError = false;
        if (downloadInterface != null) {
            downloadNetworkError = downloadInterface.isDownloadNetworkError();
        }
        // This check runs again before each file, not only on connectivity broadcasts. A failure
        // cancels the whole queue instead of just this file.
        if (!NetUtil.detectAvailable(context) || downloadNetworkError) {
            Logger.i(TAG, "判断网络不满足条件取消和暂停所有下载");
            cancelAllDownload();
            return;
        }
        // 判断磁盘
        if (!SDCardUtil.detectAvailableDirectory(downloadPath, 300)) {
            // 没有足够的磁盘空间
            Logger.i(TAG, "下载出错并发送消息，path=" + downloadPath + ";downloadUrl=" + downloadUrl);
            // If SDCardUtil rejects the directory for the requested amount of 300, the file is
            // reported as error type 15.
            downloadError(downloadIndex, 15);
            return;
        }
        FilesDownloader fileDownloader = new FilesDownloader(context, handler, downloadUrl,
                downloadPath, downloadThreadNums, filename, downloadIndex,
                downloadInterface, baseFile, DownloadManager.isSpecialSubject(),
                DownloadManager.getSchoolID(), DownloadManager.getSiteID());
        // The downloader is added before download() is called, so a PAUSE command or an error
        // arriving during the download can find it by index.
        this.fileDownloaders.add(fileDownloader);
        try {
            fileDownloader.download();
        } catch (Exception e) {
            Logger.e(TAG, "fileDownloader.download()执行出现异常：" + e.toString());
            e.printStackTrace();
            // If download() throws, the downloader's file service is closed first, then the file
            // is reported with DOWNLOAD_ERROR.
            fileDownloader.closeFileService();
            downloadError(downloadIndex, DownloadBroadcastCMDConstants.DOWNLOAD_ERROR);
        }
    }

    /**
     * 取消和暂停所有下载在下载队列中删除所有下载
     */
    private void cancelAllDownload() {
        // Acts only when the queue has entries, so an already empty queue sends no CANCEL
        // broadcast.
        List<BaseFile> downloadQueues = DownloadManager.getDownloadQueues();
        if (downloadQueues != null && downloadQueues.size() > 0) {
            // 终止当前正在下载的fileDownloader
            if (DownloadManager.getBaseFile() != null
                    && fileDownloaders != null) {
                for (FilesDownloader fd : fileDownloaders) {
                    // Pauses every registered downloader, not only the current one.
                    fd.setPause(true);
                }
            }
            // 清空下载队列
            DownloadManager.clearDownloadQueue();
            // 清空当前的下载
            downloadControler = DownloadManager.getDownloadControler();
            downloadControler.getDownloadings().clear();

            // 发送消息给activity
            Intent intent = new Intent();
            intent.setAction(DOWNLOAD_UPDATE);
            intent.putExtra("cmd", DownloadBroadcastCMDConstants.CANCEL);
            lbm.sendBroadcast(intent);
        }
    }

    /**
     * 下载错误，更新下载状态
     */
    private void downloadError(DownloadIndex downloadIndex, int errorType) {
        // Pauses every downloader with this index, then drops the index from the active
        // downloadings list and clears the notification.
        if (fileDownloaders != null) {
            for (FilesDownloader fd : fileDownloaders) {
                if (fd.getDownloadIndex().equals(downloadIndex)) {
                    fd.setPause(true);
                }
            }
        }
        downloadControler = DownloadManager.getDownloadControler();
        downloadControler.getDownloadings().remove(downloadIndex);
        notifyProgressBar.cancelNotify();
        // 下载超时就把当前的文件添加到下载队列的最后，重新下载。
        if (errorType == DownloadBroadcastCMDConstants.TIMEOUT_ERROR) {
            // On a timeout the current file goes back to the tail of the queue and its index is
            // re-registered as downloading, so the worker loop retries it later. The re-queued
            // entry is currentBaseFile, not a file looked up by downloadIndex.
            DownloadManager.addQueue(currentBaseFile);
            downloadControler.addDownloadings(downloadIndex);
        }

        // 发送消息给activity
        Intent intent = new Intent();
        // Every error, including a retried timeout, is broadcast with its errorType and
        // downloadIndex.
        intent.setAction(DOWNLOAD_UPDATE);
        intent.putExtra("cmd", DownloadBroadcastCMDConstants.ERROR);
        intent.putExtra("errorType", errorType);
        intent.putExtra("downloadIndex", downloadIndex);
        lbm.sendBroadcast(intent);
    }


    private String getFileName(String url) {
        // With no slash, lastIndexOf returns -1 and index becomes 0, so the whole string is used.
        // A query string after '?' is cut off.
        int index = url.lastIndexOf("/") + 1;
        String filename = url.substring(index);
        if (filename.contains("?")) {
            filename = filename.substring(0, filename.indexOf("?"));
        }
        return filename;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }


    /**
     * 接收广播指令Service类
     */
    final class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing cmd extra reads as -1, which falls through to the default case and is
            // ignored.
            int cmd = intent.getIntExtra("cmd", -1);
            switch (cmd) {
                // 暂停指定的下载
                case DownloadBroadcastCMDConstants.PAUSE:
                    DownloadIndex index = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
                    if (fileDownloaders != null) {
                        for (FilesDownloader fd : fileDownloaders) {
                            // Only the first downloader whose index matches is paused.
                            if (fd.getDownloadIndex().equals(index)) {
                                fd.setPause(true);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    }

    private class EventHandler extends Handler {
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            // Every message carries a map that includes downloadIndex, because
            // FilesDownloader.sendMessage adds it. The casts depend on that map shape.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            DownloadIndex downloadIndex = (DownloadIndex) map.get("downloadIndex");
            switch (msg.what) {
                // 出现异常或者超时
                case DownloadBroadcastCMDConstants.ERROR:
                    int errorType = (Integer) map.get("errorType");
                    // Timeouts and other errors both go through downloadError, which requeues only
                    // TIMEOUT_ERROR.
                    downloadError(downloadIndex, errorType);
                    break;
                case DownloadBroadcastCMDConstants.DOWNLOADING:// 更新进度
                    int downloadSize = (Integer) map.get("downloadSize");
                    int size = (Integer) map.get("size");
                    int percent = (Integer) map.get("percent");
                    // The notification is updated on every progress message, before the size
                    // check.
                    notifyProgressBar.updateProgressBar(percent, filename);
                    // When the reported size is larger than the total, the file is announced as
                    // COMPLETED. In that case the BaseFile size is not stored and nothing is saved
                    // through DownloadInterface.
                    if (downloadSize > size) {
                        Logger.i(TAG, "下载中发现下载文件大小>=文件大小");
                        intent.setAction(DOWNLOAD_UPDATE);
                        intent.putExtra("cmd", DownloadBroadcastCMDConstants.COMPLETED);
                        intent.putExtra("downloadIndex", downloadIndex);
                        lbm.sendBroadcast(intent);
                    } else {
                        // Assumes a current BaseFile is set in DownloadManager while progress is
                        // arriving.
                        DownloadManager.getBaseFile().setDownloadSize(downloadSize);
                        if (downloadInterface != null) {
                            count++;
                            if (count > 4) {
                                // Throttles saving: with count starting at 4, messages 1, 6, 11,
                                // and so on, save the downloaded size.
                                downloadInterface.updateDownloadedSize(downloadIndex, downloadSize);
                                count = 0;
                            }
                        }
                        intent.setAction(DOWNLOAD_UPDATE);
                        intent.putExtra("cmd", DownloadBroadcastCMDConstants.DOWNLOADING);
                        intent.putExtra("downloadIndex", downloadIndex);
                        intent.putExtra("downloadSize", downloadSize);
                        intent.putExtra("size", size);
                        intent.putExtra("percent", percent);
                        lbm.sendBroadcast(intent);
                    }
                    break;
                case DownloadBroadcastCMDConstants.COMPLETED:// 下载完成
                    if (downloadInterface != null) {
                        // Marks the file finished, drops it from the downloadings list, clears the
                        // notification and broadcasts COMPLETED.
                        downloadInterface.updateDownloadFinished(downloadIndex);
                    }
                    downloadControler = DownloadManager.getDownloadControler();
                    downloadControler.getDownloadings().remove(downloadIndex);
                    notifyProgressBar.cancelNotify();
                    intent.setAction(DOWNLOAD_UPDATE);
                    intent.putExtra("cmd", DownloadBroadcastCMDConstants.COMPLETED);
                    intent.putExtra("downloadIndex", downloadIndex);
                    lbm.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
