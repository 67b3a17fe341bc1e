/*
 * Holds the seven values needed to load a paper: a load type, the courseware id and its URL, a
 * video id and type, a download directory and an encryption key. All fields are set together by
 * the constructor and can be changed later one by one through setters. There is no validation or
 * defaulting, so any null passed in is stored and returned unchanged.
 */
package com.obdera.dlbizplayer.paper.entity;

/**
 * 描述：试卷需要的参数类
 */

public class PaperParams {

    /**
     * 类型 1：老票据  2：新票据
     */
    private int loadPaperType;
    /**
     * 课件id
     */
    private String cwareId;
    /**
     * 试卷的路径
     */
    private String cwareUrl;
    /**
     * 视频id
     */
    private String videoId;
    /**
     * 下载课件保存的路径
     */
    private String downloadPath;


    /**
     * 视频类型
     */
    private String videoType;
    /**
     * 秘钥
     */
    private String encryptionKey;

    /**
     * Arguments are stored positionally in the field order declared above, so two swapped String
     * arguments compile without error and end up in the wrong fields.
     */
    public PaperParams(int loadPaperType, String cwareId, String cwareUrl, String videoId, String downloadPath, String videoType, String encryptionKey) {
        this.loadPaperType = loadPaperType;
        this.cwareId = cwareId;
        this.cwareUrl = cwareUrl;
        this.videoId = videoId;
        this.downloadPath = downloadPath;
        this.videoType = videoType;
        this.encryptionKey = encryptionKey;
    }

    public int getLoadPaperType() {
        return loadPaperType;
    }

    public void setLoadPaperType(int loadPaperType) {
        this.loadPaperType = loadPaperType;
    }

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Each String field is wrapped in single quotes, while loadPaperType is printed bare. A null
     * field appears as 'null' because string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "PaperParams{" +
                "loadPaperType=" + loadPaperType +
                ", cwareId='" + cwareId + '\'' +
                ", cwareUrl='" + cwareUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", videoType='" + videoType + '\'' +
                ", encryptionKey='" + encryptionKey + '\'' +
                '}';
    }
}
