/*
 * Holds the process-wide download state as static fields shared between DownloadControler and the
 * download service: the active controller and callback, the splash Activity, the file being
 * downloaded, the queue, the thread count and some course settings. The queue list is created
 * lazily by getDownloadQueues, and every queue operation except removeQueue(BaseFile) goes through
 * it. There is no synchronisation, so callers share these fields without locking.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.download.down.BaseFile;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台下载管理
 */
public class DownloadManager {
    /**
     * 下载控制器
     */
    private static DownloadControler downloadControler;
    /**
     * 下载回调接口
     */
    private static DownloadInterface downloadInterface;
    private static Class<?> SplashActivity;// 启动画面Activity
    /**
     * 正在下载的对象
     */
    private static BaseFile baseFile;
    /**
     * 下载队列
     */
    private static ArrayList<BaseFile> baseFiles;
    /**
     * 下载线程数量
     */
    private static int downloadThreadNums;

    public static DownloadControler getDownloadControler() {
        return downloadControler;
    }

    public static void setDownloadControler(
            DownloadControler downloadControler) {
        DownloadManager.downloadControler = downloadControler;
    }

    public static Class<?> getSplashActivity() {
        return SplashActivity;
    }

    /**
     * 设置启动画面Activity
     *
     */
    public static void setSplashActivity(Class<?> SplashActivity) {
        DownloadManager.SplashActivity = SplashActivity;
    }

    /**
     * A value outside 1 to 8 is replaced by 4 and stored. For example, 0 or 10 gives 4, while 3
     * stays 3.
     */
    public static int getDownloadThreadNums() {
        // 下载线程数限制在1-8个之间，否则使用4个
        if (downloadThreadNums < 1 || downloadThreadNums > 8)
            downloadThreadNums = 4;
        return downloadThreadNums;
    }

    /**
     * 设置下载线程数量
     *
     */
    public static void setDownloadThreadNums(int threadNums) {
        // Stored unchecked. The range check happens on read.
        DownloadManager.downloadThreadNums = threadNums;
    }

    /**
     * 获得下载回调接口
     *
     */
    public static DownloadInterface getDownloadInterface() {
        return downloadInterface;
    }

    /**
     * 设置下载回调接口
     *
     */
    public static void setDownloadInterface(
            DownloadInterface downloadInterface) {
        DownloadManager.downloadInterface = downloadInterface;
    }

    /**
     * 获得正在下载的对象
     *
     */
    public static BaseFile getBaseFile() {
        return baseFile;
    }

    /**
     * 设置正在下载的对象
     *
     */
    public static void setBaseFile(BaseFile baseFile) {
        // Read by DownloadControler.pauseDownload to decide whether a paused file needs a stop
        // broadcast.
        DownloadManager.baseFile = baseFile;
    }

    /**
     * 是否是特殊专业
     *
     */
    private static boolean isSpecialSubject;

    /**
     * 是否是特殊专业
     *
     */
    public static boolean isSpecialSubject() {
        return isSpecialSubject;
    }

    /**
     * 设置是否是特殊专业
     *
     */
    public static void setIsSpecialSubject(boolean isSpecialSubject) {
        DownloadManager.isSpecialSubject = isSpecialSubject;
    }

    private static String schoolID = "";// 专业分校id

    public static String getSchoolID() {
        return schoolID;
    }

    /**
     * 专业分校id
     *
     */
    public static void setSchoolID(String schoolID) {
        DownloadManager.schoolID = schoolID;
    }

    private static String siteID = "";// 点播产品编号

    public static String getSiteID() {
        return siteID;
    }

    /**
     * 点播产品编号
     *
     */
    public static void setSiteID(String courseID) {
        DownloadManager.siteID = courseID;
    }

    /**
     * 清空下载队列
     *
     */
    public static void clearDownloadQueue() {
        getDownloadQueues().clear();
    }

    /**
     * 获取下载队列
     *
     */
    public static ArrayList<BaseFile> getDownloadQueues() {
        // Lazy creation, so this method never returns null.
        if (baseFiles == null)
            baseFiles = new ArrayList<BaseFile>();
        return baseFiles;
    }

    /**
     * 添加到下载队列
     *
     */
    public static void addQueue(BaseFile baseFile) {
        // Duplicates are not checked, so adding the same file twice queues it twice.
        getDownloadQueues();
        if (baseFiles != null) {
            baseFiles.add(baseFile);
        }
    }

    /**
     * 从下载队列中删除
     *
     */
    public static void removeQueue(BaseFile baseFile) {
        if (baseFiles != null) {
            baseFiles.remove(baseFile);
        }
    }

    /**
     * 从下载队列中删除
     *
     */
    public static void removeQueue(DownloadIndex downloadIndex) {
        // Removes only the first file whose index matches. The break is needed because the list is
        // changed during a for-each loop, and continuing would make the iterator throw.
        for (BaseFile bFile : getDownloadQueues()) {
            if (bFile.getDownloadIndex().equals(downloadIndex)) {
                getDownloadQueues().remove(bFile);
                break;
            }
        }
    }

    /**
     * 更新下载管理中的正在下载
     *
     */
    public static void updateDownloadings(List<DownloadIndex> downloadings) {
        if (getDownloadQueues() == null)
            return;
        // Appends to the given list and does not clear it first, so calling this twice adds each
        // index again.
        for (BaseFile bFile : getDownloadQueues()) {
            downloadings.add(bFile.getDownloadIndex());
        }
    }
}
