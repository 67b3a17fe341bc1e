/*
 * Adds resetFile to the inherited file helpers. It overwrites the first bytes of a file with zeros
 * in place and leaves the file length unchanged.
 */
package com.obdera.dlconfig.util.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 类描述：文件操作工具类，与 com.obdera.framework.utils.FileUtil 相同（静态方法继承自它），
 * 另有加密视频文件头的重置<br>
 */
public class FileUtil extends com.obdera.framework.utils.FileUtil {

    /**
     * 重置时清零的文件头长度：与播放前的加密检测读取的长度相同（前100字节中有20个以上0即视为加密文件）
     */
    private static final int RESET_LENGTH = 100;

    /**
     * 重置本地加密视频：把文件头清零，使其回到未解密（不可直接播放）的状态。
     * 解密时videofile.dat的明文会重新写回文件头
     *
     * @param path videofile.mp4的路径
     * @return 文件存在且清零成功返回true
     */
    public static boolean resetFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            // Mode rwd writes content changes synchronously to the device, so the zeroed header is
            // on disk before the method returns.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(0);
                // Writes min(100, length) zero bytes: a 40-byte file is zeroed entirely, a larger
                // file only in its first 100 bytes, and the file never grows.
                raf.write(new byte[(int) Math.min(RESET_LENGTH, raf.length())]);
            } finally {
                raf.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
