/*
 * Downloads a single file through the base class connection and stores it encrypted as
 * "videofile.dat", passing the given androidid to AES.encryptFileWithDownload. The progress and
 * other-connection hooks are left empty, so only reDownloadEncryptFile does any work.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.download.multithread.BaseFileDownloader;
import com.obdera.framework.crypto.AES;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class DatFileDownloader extends BaseFileDownloader {
    private String androidid;

    public DatFileDownloader(String downloadUrl, String savePath, String androidid) {
        this.downloadUrl = downloadUrl;
        // The save directory is kept in fileName and used as the parent directory of
        // "videofile.dat".
        this.fileName = savePath;
        this.androidid = androidid;
    }

    @Override
    public void saveLengthAndUpdate() {

    }

    @Override
    public void doBusinessAndUpdatePercent() throws Exception {

    }

    @Override
    public boolean otherConnect(String downloadUrl, URL url, boolean isStop) {
        return false;
    }

    /**
     * 重新下载文件并加密保存为videofile.dat
     */
    public boolean reDownloadEncryptFile() throws Exception {
        boolean flag = false;
        // Returns false when the connection fails or gives no stream. Otherwise the result is
        // whatever the encrypting write reports.
        if (connect(downloadUrl)) {
            File file = new File(fileName, "videofile.dat");
            InputStream is = connection.getInputStream();
            if (is != null) {
                flag = AES.encryptFileWithDownload(is, file, androidid);
                is.close();
            }
        }
        return flag;
    }
}
