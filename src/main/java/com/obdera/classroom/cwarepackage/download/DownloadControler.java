/*
 * Drives the app's download queue, which is held in the static DownloadManager. On construction
 * the controller registers itself and its settings with DownloadManager and seeds its own list of
 * in-progress indices from the shared queue. Starting a file adds it to both structures and starts
 * DownloadService. Pausing broadcasts a PAUSE only when the file is the one currently downloading,
 * then removes it from both. Each action sets a numeric download status on the BaseFile.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obdera.download.constants.DownloadBroadcastCMDConstants;
import com.obdera.download.down.BaseDownloadControler;
import com.obdera.download.down.BaseFile;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadInterface;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载控制器
 *
 */
public class DownloadControler implements BaseDownloadControler<BaseFile> {
    protected List<DownloadIndex> downloadings;
    protected Context context;
    private LocalBroadcastManager lbm;

    /**
     * Each construction replaces the controller, interface and splash Activity held statically in
     * DownloadManager.
     */
    public DownloadControler(Context context, int downloadThreadNums,
                             Class<?> mSplashActivity, DownloadInterface downloadInterface) {
        this.context = context;
        this.lbm = LocalBroadcastManager.getInstance(context);
        this.downloadInterface = downloadInterface;
        DownloadManager.setDownloadControler(this);// 设置到后台下载管理器中
        DownloadManager.setDownloadThreadNums(downloadThreadNums);
        // Copies the index of every file already queued into this controller's in-progress list,
        // so the two stay in step from the start.
        DownloadManager.updateDownloadings(this.getDownloadings());// 更新下载管理中的正在下载队列
        DownloadManager.setDownloadInterface(downloadInterface);
        DownloadManager.setSplashActivity(mSplashActivity);
    }

    public List<DownloadIndex> getDownloadings() {
        ensureDownloadings();
        return this.downloadings;
    }

    /**
     * Lazy creation lets setDownloadings(null) be followed safely by later adds and gets.
     */
    protected void ensureDownloadings() {
        if (downloadings == null) {
            downloadings = new ArrayList<DownloadIndex>();
        }
    }

    public void setDownloadings(List<DownloadIndex> downloadings) {
        this.downloadings = downloadings;
    }

    public void addDownloadings(DownloadIndex downloadIndex) {
        ensureDownloadings();
        this.downloadings.add(downloadIndex);
    }

    /**
     * Removes by equals on the DownloadIndex. A missing index is ignored.
     */
    public void removeDownloadings(DownloadIndex downloadIndex) {
        if (downloadings == null)
            return;
        try {
            this.downloadings.remove(downloadIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 3 after the file is queued and the service has been started.
     */
    @Override
    public void startDownload(BaseFile baseFile) {
        // 下载队列
        enqueue(baseFile);
        // 设置下载状态
        baseFile.setDownloadStatus(3);
    }

    @Override
    public void pauseDownload(BaseFile baseFile) {
        Logger.i("DownloadControler", "启动暂停方法");
        // Only the file DownloadService is working on right now needs the stop broadcast. A queued
        // but idle file is just removed below.
        BaseFile bFile = DownloadManager.getBaseFile();

        // 如果相等表示该视频对象正在下载
        if (bFile != null
                && bFile.getDownloadIndex().equals(baseFile.getDownloadIndex())) {
            // Sent through LocalBroadcastManager, so only receivers in this app's process with the
            // "com.obdera.frame.downloadUpdate" action receive it.
            Intent intent = new Intent();
            intent.putExtra("cmd", DownloadBroadcastCMDConstants.PAUSE);
            intent.putExtra("downloadIndex", baseFile.getDownloadIndex());
            intent.setAction("com.obdera.frame.downloadUpdate");
            // 发送广播，停止下载
            lbm.sendBroadcast(intent);
            // 更新已经下载的文件大小
            if (downloadInterface != null)
                downloadInterface.updateDownloadedSize(
                        baseFile.getDownloadIndex(),
                        baseFile.getDownloadSize());
        }
        // 从内存队列中删除
        DownloadManager.removeQueue(baseFile.getDownloadIndex());
        // 从正在下载队列中删除
        removeDownloadings(baseFile.getDownloadIndex());
        // 设置下载状态
        baseFile.setDownloadStatus(4);
    }

    /**
     * Deletes only the downloaded file at the stored path. Queue entries are left alone, and a
     * null or empty path skips the delete, but the status is still set to 0.
     */
    @Override
    public void deleteDownloadFile(BaseFile baseFile) {
        // 删除下载文件
        String path = baseFile.getDownloadPath();
        Logger.i("DownloadControler", "删除下载文件时path=" + path);
        if (StringUtil.isNotNull(path)) {
            FileUtil.delete(path);
        }
        // 设置下载状态
        baseFile.setDownloadStatus(0);
    }

    /**
     * 将新下载对象加入队列
     *
     * @param baseFile
     */
    protected void enqueue(BaseFile baseFile) {
        // 将下载对象加入队列中
        DownloadManager.addQueue(baseFile);
        // 将DL对象加入正在下载队列中
        addDownloadings(baseFile.getDownloadIndex());
        // 启动服务
        Intent intent = new Intent(context, DownloadService.class);
        // The file is queued before the service starts, so the service finds it when it runs.
        // Repeated startService calls go to the already running service.
        context.startService(intent);
    }


    /**
     * Set only by the constructor. A null value skips the size update when pausing.
     */
    private DownloadInterface downloadInterface;
}
