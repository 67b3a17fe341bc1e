/*
 * Stores text per URL on disk, with no expiry, one file per path inside the app's private
 * app_temp_cache directory. Every method names the file by the MD5 of the path string, so
 * setUrlCache, getUrlCache and clearCache for the same path reach the same file, while
 * clearAllCache empties and removes the directory. ConfigManager must already hold an application
 * context. FileUtil does the reading and writing, and failures are logged rather than thrown.
 */
package com.obdera.dlconfig.util.utils;

import android.content.Context;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 通用缓存，没提供具体的缓存时间
 */
public class CacheUtil {

    private static final String TAG = CacheUtil.class.getName();
    // 缓存文件存储位置
    private static String dirName = "app_temp_cache";

    /**
     * 根据Url获取缓存
     *
     * @param path Url地址
     * @return 文本数据
     */
    public static String getUrlCache(String path) {
        if (path == null) {
            return null;
        }
        File file = null;
        try {
            // getDir creates the private directory when it is missing, so the lookup also works
            // after clearAllCache.
            String filename = MD5.getMD5(path);
            file = new File(ConfigManager.getApplicationContext()
                    .getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + filename);
            // A missing file or a directory with that name both give null, the same result as a
            // null path or a read error. Only IOException is caught here, unlike the other
            // methods, which catch any Exception.
            if (file.exists() && file.isFile()) {
                String data = FileUtil.readTextFile(file);
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * 缓存路径和内容
     *
     * @param value 内容
     * @param path  路径
     */
    public static void setUrlCache(String value, String path) {
        if (!StringUtil.isNotNull(path)) {
            return;
        }
        // The same path always hashes to the same name, so writing again for a path replaces its
        // earlier cached text.
        String filename = MD5.getMD5(path);
        File file = new File(ConfigManager.getApplicationContext()
                .getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + filename);
        try {
            FileUtil.writeTextFile(file, value);
        } catch (IOException e) {
            Logger.d(TAG, "write " + file.getAbsolutePath() + " data failed!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除url缓存
     *
     * @param path 路径
     */
    public static void clearCache(String path) {
        if (!StringUtil.isNotNull(path)) {
            return;
        }
        try {
            String filename = MD5.getMD5(path);
            File file = new File(ConfigManager.getApplicationContext()
                    .getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath()
                    + File.separator + filename);
            // Removes only the file for this one path; other cached entries stay.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

    }

    public static void clearAllCache() {
        try {
            String path = ConfigManager.getApplicationContext()
                    .getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath();
            File file = new File(path);
            // Children are deleted one level deep only; the directory itself is removed
            // afterwards. The next cache call recreates it through getDir.
            if (file.isDirectory()) {
                // 目录非空时无法直接删除，先删除其中的缓存文件
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        child.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
    }
}
