/*
 * Decrypts "videofile.dat" in the given directory into the already existing "videofile.mp4" beside
 * it, using AES with the given key string. It returns the result of AES.decryptFile, or false when
 * the key or directory is null or empty.
 */
package com.obdera.classroom.cdelplayer.utils;

import android.content.Context;

import com.obdera.framework.crypto.AES;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.BadPaddingException;

public class VideoUtil {
    /**
     * 解密mp4文件
     *
     * @param dirPath       加密文件与解密后文件所在的目录
     * @param decryptKeyStr 解密所用的秘钥
     */
    public static boolean decryptMp4File(Context context, String dirPath, String decryptKeyStr)
            throws BadPaddingException, IOException, Exception {
        if (StringUtil.isNotNull(decryptKeyStr) && StringUtil.isNotNull(dirPath)) {
            // 将读取到的文件以key解密
            File srcFile = new File(dirPath, "videofile" + ".dat");
            File targetFile = new File(dirPath, "videofile" + ".mp4");
            // A missing source file is signalled with BadPaddingException and a missing target
            // with IOException, so callers can tell the two apart.
            if (!srcFile.exists()) {
                throw new BadPaddingException();
            }
            if (!targetFile.exists()) {
                throw new IOException();
            }

            // "rwd" writes file content to storage synchronously. This method opens the stream and
            // passes it to AES.decryptFile but does not close it itself.
            RandomAccessFile targetFileStream = new RandomAccessFile(targetFile,
                    "rwd");
            return AES.decryptFile(srcFile, targetFileStream, decryptKeyStr);
        }
        return false;
    }
}
