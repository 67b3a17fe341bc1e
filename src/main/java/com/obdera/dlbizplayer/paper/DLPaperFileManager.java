/*
 * Stores and reads back a downloaded handout in its download directory. savePaper takes the map
 * produced by a network request, remembers the PaperParams it came with, and writes the PAPER text
 * and the TIME_LIST points to their own files. The read methods take the path and key directly, so
 * they work without a prior save. Read failures are raised as PaperException with GET_HTML_FAIL or
 * GET_TIME_LIST_FAIL.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlconfig.dlutil.crypto.AES;
import com.obdera.dlconfig.util.utils.FileUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlconfig.util.utils.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：讲义本地文件管理类
 */
public class DLPaperFileManager {

    /**
     * PaperParams
     */
    private PaperParams mPaperParams;

    /**
     * mPaperParams must be set before dispatch, because writePaper and writeTimePoints take the
     * download path and key from it. Every entry is dispatched, so a map with both keys writes
     * both files.
     */
    public void savePaper(Map<String, Object> resultMap, PaperParams paperParams) throws PaperException {
        mPaperParams = paperParams;
        Iterator it = resultMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            dispatchPaper(key, resultMap.get(key));
        }
    }

    /**
     * Keys other than PAPER and TIME_LIST, such as CODE, match no case and are ignored. The value
     * is cast to the type its key implies, so a value of another type fails with
     * ClassCastException.
     */
    private void dispatchPaper(String key, Object result) throws PaperException {
        switch (key) {
            case DLPaperConfig.PAPER:
                writePaper((String) result);
                break;
            case DLPaperConfig.TIME_LIST:
                writeTimePoints((List<TimePoint>) result);
                break;
        }

    }

    /**
     * 把从网络下载下来的讲义html片段写入本地
     *
     * @param html 讲义html片段
     */
    protected void writePaper(String html) throws PaperException {
        // The file is written to downloadPath (beside timepoint.xml and the video files, where
        // readPaper looks), encrypted with the params' encryption key.
        PaperUtil.writeFile(mPaperParams.getDownloadPath(), html, mPaperParams.getEncryptionKey());

    }

    /**
     * 读取本地讲义的html片段
     *
     * @param downloadPath  下载路径
     * @param encryptionKey 加解密用的key
     * @return html
     * @throws PaperException 讲义异常
     */
    protected String readPaper(String downloadPath, String encryptionKey) throws PaperException {
        // An empty path or key yields an empty string rather than an exception, and localPaper
        // treats that as a failed load. A missing file instead throws GET_HTML_FAIL, as does any
        // read or decrypt error.
        String html = "";
        if (StringUtil.isEmpty(downloadPath) || StringUtil.isEmpty(encryptionKey)) {
            return html;
        }
        File paperXml = new File(downloadPath + File.separator + DLPaperConfig.FILE_PAPER);
        if (!paperXml.exists()) {
            throw new PaperException(DLPaperConfig.PaperErrorCodeConstant.GET_HTML_FAIL,
                    "getHtml is fail,because : " + downloadPath + File.separator + DLPaperConfig.FILE_PAPER + " Non-exists",
                    DLPaperConfig.UserVisiblePaperErrorMsg.GET_HTML_FAIL_MSG);
        }
        try (InputStream mInputStream = new FileInputStream(paperXml)) {
            String xmlText = XmlUtil.parseInputStream(mInputStream);
            // The file text is decrypted with the given key, so reading needs the same key that
            // writePaper used.
            html = AES.decrypt(encryptionKey, xmlText);
            mInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PaperException(DLPaperConfig.PaperErrorCodeConstant.GET_HTML_FAIL,
                    "getHtml is fail,because : " + e.toString(), DLPaperConfig.UserVisiblePaperErrorMsg.GET_HTML_FAIL_MSG);
        }
        return html;
    }

    /**
     * 把从网络下载下来的讲义时间点写入本地
     *
     * @param timePoints 讲义时间点集合
     */
    protected void writeTimePoints(List<TimePoint> timePoints) throws PaperException {
        // The folder is created first so the time-point file can go into a new download directory.
        // An existing timepoint.xml is kept as is; new points are serialized only when no file
        // exists yet.
        FileUtil.createFolder(mPaperParams.getDownloadPath());
        String timePointFilePath = mPaperParams.getDownloadPath() + File.separator + DLPaperConfig.FILE_TIMEPOINT;
        File file = new File(timePointFilePath);
        if (!file.exists()) {
            PaperUtil.serializeTimeList(timePoints, file);
        }
    }

    /**
     * 读取本地讲义时间点
     *
     * @param downloadPath  下载路径
     * @param encryptionKey 加解密用的key
     * @return 时间点集合
     */
    protected List<TimePoint> readTimePoints(String downloadPath, String encryptionKey) throws PaperException {
        // An empty path or key, or a missing file, returns null without an exception; only read or
        // parse errors raise GET_TIME_LIST_FAIL. The key is checked for emptiness, but the XML is
        // parsed without decryption.
        List<TimePoint> mTimePointArrayList = null;
        if (StringUtil.isEmpty(downloadPath) || StringUtil.isEmpty(encryptionKey)) {
            return null;
        }
        File file = new File(downloadPath + File.separator, DLPaperConfig.FILE_TIMEPOINT);
        try {
            if (file.exists()) {
                try (InputStream inputStream = new FileInputStream(file)) {
                    String xmlText = XmlUtil.parseInputStream(inputStream);
                    org.w3c.dom.Document html = XmlUtil.parseString(xmlText);
                    mTimePointArrayList = PaperUtil.parseTimeList(html);
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new PaperException(DLPaperConfig.PaperErrorCodeConstant.GET_TIME_LIST_FAIL,
                    "getTimeList is fail,because is " + e.toString(),
                    DLPaperConfig.UserVisiblePaperErrorMsg.GET_TIME_LIST_FAIL_MSG);
        }
        return mTimePointArrayList;
    }

}
