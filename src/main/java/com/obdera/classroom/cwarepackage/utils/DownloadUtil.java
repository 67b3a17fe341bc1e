/*
 * Decides whether a course video can be downloaded now, and where it should go. The check methods
 * apply the same gates in order: a network must be available, and Wi-Fi is required when the saved
 * download-check preference says so. Some also require external storage to be mounted. The first
 * failing gate logs, usually shows a centered toast, and returns null or false. Path resolution
 * starts from the "downloadpath" config property under external storage, passes it through
 * DownloadPreference.readDownloadPath and creates the folder. getAvalilableDownloadPath adds
 * fallbacks to another storage root and then to the app's files directory. Other helpers look for
 * a downloaded video's mp4 and read the media type from preferences.
 */
package com.obdera.classroom.cwarepackage.utils;

import android.content.Context;
import android.os.Environment;

import com.obdera.classroom.R;
import com.obdera.classroom.cwarepackage.BaseVideo;
import com.obdera.classroom.cwarepackage.DownloadPreference;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.util.Properties;

/**
 * 下载工具类
 */
public class DownloadUtil {
    /**
     * 日志Tag
     */
    private static final String TAG = DownloadUtil.class.getName();

    /**
     * 检查是否有合适的下载目录*
     */
    public static String checkAvalilableDownloadPath(Context context) {
        // 判断是否可用网络
        if (!NetUtil.detectAvailable(context)) {
            MyToast.showAtCenter(context, R.string.no_internet);
            Logger.i(TAG, "checkAvalilableDownloadPath中网络不可用");
            return null;
            // 判断网络设置是否正确
        } else if (!NetUtil.detectWifi(context)
                && DownloadPreference.getInstance().readDownLoadCheck()) {
            // Reached only when a network exists but it is not Wi-Fi and the preference check is
            // on. On Wi-Fi the && short-circuits, so the preference is never read.
            MyToast.showAtCenter(context, R.string.global_please_use_wifi);
            Logger.i(TAG, "checkAvalilableDownloadPath中网络设置不对");
            return null;
        }// 判断SD卡是否已经挂载
        else if (!SDCardUtil.detectEXTSDMounted()) {
            MyToast.showAtCenter(context, R.string.global_please_insert_sdcard);
            Logger.i(TAG, "checkAvalilableDownloadPath中sd卡未挂载");
            return null;
        }// 判断是否有可用空间
        // Runs only after the network and mount gates pass. A null or empty result from the
        // fallback chain becomes the no-space toast.
        String downloadPath = getAvalilableDownloadPath(context);
        if (StringUtil.isEmpty(downloadPath)) {
            MyToast.showAtCenter(context, R.string.download_no_space);
            Logger.i(TAG, "checkAvalilableDownloadPath中空间不足downloadPath="
                    + downloadPath);
            return null;
        } else {
            // 确定下载路径
            return downloadPath;
        }
    }

    /**
     * @return 获取SD卡上下载目录的正确路径
     */
    public static String getDownloadPath() {
        // Stays empty when external storage is not mounted, so readDownloadPath then receives an
        // empty string as its argument.
        String downloadPath = "";
        Properties properties = BaseConfig.getInstance().getConfig();
        if (SDCardUtil.detectEXTSDMounted()) {
            String downPath = properties.getProperty("downloadpath");
            // Example: with root /storage/emulated/0 and property video, the path is
            // /storage/emulated/0/video.
            downloadPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + downPath;
        }
        // The value returned by DownloadPreference, which is given the computed path as its
        // argument, is the one that gets created and returned.
        downloadPath = DownloadPreference.getInstance().readDownloadPath(
                downloadPath);
        // The folder is created on every call, so the availability checks that follow inspect a
        // directory that has already been asked for.
        FileUtil.createFolder(downloadPath);
        return downloadPath;
    }

    /**
     * @param context
     * @return 当前可用的下载路径
     * 获取当前可用的下载路径，如果sd卡中有可用空间则设置路径为sd卡路径
     */
    public static String getAvalilableDownloadPath(Context context) {
        // The configured path is tried first. The fallbacks below run only when it fails
        // detectAvailableDirectory.
        String downloadPath = getDownloadPath();
        if (SDCardUtil.detectAvailableDirectory(downloadPath)) {
            return downloadPath;
        } else {
            Logger.i(TAG, "getAvalilableDownloadPath中设置的路径下没有可用空间");
            // First fallback is the storage root that SDCardUtil reports. If that is null or
            // empty, the method skips to return null.
            String availableSD = SDCardUtil.getAvailableSD();
            if (StringUtil.isNotNull(availableSD)) {
                Properties properties = BaseConfig.getInstance().getConfig();
                String downPath = properties.getProperty("downloadpath");

                // Keeps the same relative folder from the config property, placed under the other
                // root.
                downloadPath = availableSD + File.separator + downPath;

                FileUtil.createFolder(downloadPath);
                // Whether the folder exists after createFolder is the test of whether this
                // location can be used.
                if (new File(downloadPath).exists()) {
                    return downloadPath;
                }
                // 有些手机设置好的路径中读写不了，如果系统是4.4上，则读取如下目录
                if (PhoneUtil.hasKitkat() && null != context) {
                    downloadPath = availableSD + File.separator
                            + "Android/data/" + context.getPackageName()
                            + "/files";

                    FileUtil.createFolder(downloadPath);
                    if (new File(downloadPath).exists()) {
                        return downloadPath;
                    }
                }
            }
            // Null means no location passed. checkAvalilableDownloadPath turns this into the
            // download_no_space toast.
            return null;
        }
    }

    /**
     * @param context
     * @param url     视频路径
     * @return 检查是否可以正常下载此视频
     */
    public static boolean checkAvalilableDownload(Context context, String url) {
        // 判断是否可用网络
        if (!NetUtil.detectAvailable(context)) {
            Logger.i(TAG, "checkAvalilableDownload中网络不可用");
            return false;
            // 判断网络设置是否正确
        } else if (!NetUtil.detectWifi(context)
                && DownloadPreference.getInstance().readDownLoadCheck()) {
            Logger.i(TAG, "checkAvalilableDownload中网络设置不对");
            return false;
        }// 判断当前下载目录，有没有可用空间
        // No toast is shown on any failure in this method. The url argument is handed to
        // detectAvailableDirectory as the directory to test, and mount state is not checked.
        if (!SDCardUtil.detectAvailableDirectory(url)) {
            return false;
        }
        return true;
    }

    /**
     * 网络状态检查
     */
    public static boolean checkAvalilableDownloadByNetwork(Context context) {
        // 判断是否可用
        if (!NetUtil.detectAvailable(context)) {
            // These are the same two network gates as checkAvalilableDownloadPath, with no storage
            // checks.
            MyToast.showAtCenter(context, R.string.no_internet);
            Logger.i(TAG, "checkAvalilableDownloadByNetwork中网络不可用");
            return false;
            // 判断网络设置是否正确
        } else if (!NetUtil.detectWifi(context)
                && DownloadPreference.getInstance().readDownLoadCheck()) {
            MyToast.showAtCenter(context, R.string.global_please_use_wifi);
            Logger.i(TAG, "checkAvalilableDownloadByNetwork中网络设置不对");
            return false;
        }
        return true;

    }

    /**
     * 检查本地视频文件是否存在
     */
    public static boolean checkLocalVideoFileState(Context context, String videodir) {
        // 判断地址是否为空
        if (!StringUtil.isNotNull(videodir)) {
            // Null or empty input is reported as read_error. A missing directory and a missing mp4
            // get their own messages below.
            Logger.i(TAG, "checkLocalVideoFileState中判断地址为空");
            MyToast.showAtCenter(context, R.string.read_error);
            return false;
        } else {
            // 判断当前是否可用目录
            File fileDir = new File(videodir);
            if (fileDir.exists() && fileDir.isDirectory()) {
                // 判断MP4文件是否存在
                String mp4FileUrl = videodir + File.separator + "videofile"
                        + ".mp4";
                // The expected file is always <videodir>/videofile.mp4.
                File mp4File = new File(mp4FileUrl);
                if (mp4File.exists() && mp4File.isFile()) {
                    return true;
                } else {
                    // 在另一张SD卡的对应目录下再查找一次
                    if (videodir.contains("sdcard0")) {
                        // Example: /mnt/sdcard0/course/1 is retried as /mnt/sdcard1/course/1.
                        // String.replace swaps every occurrence. A path containing neither token
                        // is retried unchanged, and the retry happens only if the original
                        // directory existed.
                        videodir = videodir.replace("sdcard0", "sdcard1");
                    } else if (videodir.contains("sdcard1")) {
                        videodir = videodir.replace("sdcard1", "sdcard0");
                    }
                    mp4FileUrl = videodir + File.separator + "videofile"
                            + ".mp4";
                    mp4File = new File(mp4FileUrl);
                    if (mp4File.exists() && mp4File.isFile()) {
                        return true;
                    } else {
                        Logger.i(TAG, "checkLocalVideoFileState中判断MP4文件不存在");
                        MyToast.showAtCenter(context, R.string.mp4file_notexists);
                        return false;
                    }
                }
            } else {
                Logger.i(TAG, "checkLocalVideoFileState中判断目录不存在");
                MyToast.showAtCenter(context, R.string.file_notexists);
                return false;
            }
        }
    }

    /**
     * 判断是否有可用空间
     */
    public static boolean hasAvalilableSpace() {
        // The result is true only when both the storage root and the configured download path
        // pass. If storage is unmounted, isSDAvailabla stays false, but getDownloadPath still runs
        // and creates its folder.
        boolean isHasAvailable = false;
        boolean isSDAvailabla = false;
        boolean isPathAvailabla = false;
        if (SDCardUtil.detectEXTSDMounted()) {
            isSDAvailabla = SDCardUtil.detectAvailableDirectory(Environment
                    .getExternalStorageDirectory().getPath());
        }
        isPathAvailabla = SDCardUtil.detectAvailableDirectory(DownloadUtil
                .getDownloadPath());
        isHasAvailable = isSDAvailabla && isPathAvailabla;
        return isHasAvailable;
    }

    /**
     * 获取下载媒体类型
     */
    public static int getMeidaType(BaseVideo baseVideo) {
        // The media type comes straight from preferences. As a side effect, the passed video is
        // marked HD only when the stored video type is "1", and it is never set back to false
        // here.
        int mediaType = DownloadPreference.getInstance()
                .readDownloadMediaCheck();
        String readDownloadVideoType = DownloadPreference.getInstance()
                .readDownloadVideoType();
        if ("1".equals(readDownloadVideoType)) {
            baseVideo.setHD(true);
        }
        Logger.i(TAG, "启动获取媒体类型时getMeidaType方法返回：" + mediaType);
        return mediaType;
    }

    /**
     * 获取并检查下载路径
     */
    public static String getDownloadPathAndCheck(Context context) {
        // 判断是否可用网络
        if (!NetUtil.detectAvailable(context)) {
            MyToast.showAtCenter(context, R.string.no_internet);
            Logger.i(TAG, "checkAvalilableDownloadPath中网络不可用");
            return null;
            // 判断网络设置是否正确
        } else if (!NetUtil.detectWifi(context)
                && DownloadPreference.getInstance().readDownLoadCheck()) {
            MyToast.showAtCenter(context, R.string.global_please_use_wifi);
            Logger.i(TAG, "checkAvalilableDownloadPath中网络设置不对");
            return null;
            // 判断SD卡是否已经挂载
        } else if (!SDCardUtil.detectEXTSDMounted()) {
            MyToast.showAtCenter(context, R.string.global_please_insert_sdcard);
            Logger.i(TAG, "checkAvalilableDownloadPath中sd卡未挂载");
            return null;
        }
        // 确定下载路径
        String downloadPath = getDownloadPath();
        // Unlike checkAvalilableDownloadPath, this method never falls back to another storage
        // root. The configured path must pass detectAvailableDirectory with 300 as its second
        // argument.
        if (StringUtil.isEmpty(downloadPath)
                || !SDCardUtil.detectAvailableDirectory(downloadPath, 300)) {
            // A literal message is used instead of a string resource, and it covers both the
            // empty-path case and the failed-space case.
            MyToast.showAtCenter(context, "默认下载路径所在SD卡空间不足，请修改下载路径或释放空间");
            Logger.i(TAG, "checkAvalilableDownloadPath中空间不足downloadPath="
                    + downloadPath);
            return null;
        } else {
            return downloadPath;
        }
    }
}
