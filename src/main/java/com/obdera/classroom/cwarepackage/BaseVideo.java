/*
 * Holds the metadata for one video attached to a piece of courseware: identifiers, a name,
 * standard, high-definition and audio URLs as plain streams and as zip downloads, and the package
 * URL. It extends BaseFile, so it can be handed to download code as a file, and it is Serializable
 * so instances can be passed or stored whole. Every member is a plain getter or setter with no
 * checks, so nulls pass straight through.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.BaseFile;

import java.io.Serializable;

/**
 * 各种课件(人机交互课件，图片直播课件)对应视频表
 * 
 * 
 */
public class BaseVideo extends BaseFile implements Serializable {
	/**
	 * Fixed at 1L, so serialized instances stay readable as long as the field layout stays
	 * compatible; getSerialversionuid only exposes this value.
	 */
	private static final long serialVersionUID = 1L;
	private String cwareID; // 课件id
	private String cwID; // 各种课件对应视频视频id
	private String videoID; // 视频id
	private String chapterID;
	private String videoName; // 视频名称
	private String videoUrl; // 标清视频url
	private String videoHDUrl; // 高清视频url
	private String audioUrl; // 音频url
	private String zipVideoUrl; // 标清视频Zip url
	private String zipVideoHDUrl; // 高清视频Zip url
	private String zipAudioUrl; // 音频Zip url
	private String cwareUrl; // 课件包下载地址
	/**
	 * Starts as MediaTypeConstants.VIDEO (0); setting MediaTypeConstants.AUDIO (1) marks audio as
	 * the default to play.
	 */
	private int mediaType = MediaTypeConstants.VIDEO; // 默认播放音频还是视频
	/**
	 * Stays false until setHD(true) is called; nothing in this class chooses between videoUrl and
	 * videoHDUrl based on it.
	 */
	private boolean isHD = false; // 是否高清片

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getCwareID() {
		return cwareID;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	// 获取标清视频url
	public String getVideoUrl() {
		return videoUrl;
	}

	// 设置标清视频url
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	// 获取高清视频url
	public String getVideoHDUrl() {
		return videoHDUrl;
	}

	// 设置高清视频Url
	public void setVideoHDUrl(String videoHDUrl) {
		this.videoHDUrl = videoHDUrl;
	}

	// 获取音频url
	public String getAudioUrl() {
		return audioUrl;
	}

	// 设置音频url
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public boolean isHD() {
		return isHD;
	}

	public void setHD(boolean isHD) {
		this.isHD = isHD;
	}

	// 设置Zip标清视频下载地址
	public void setZipVideoUrl(String zipVideoUrl) {
		this.zipVideoUrl = zipVideoUrl;
	}

	// 获取Zip标清视频下载地址
	public String getZipVideoUrl() {
		return zipVideoUrl;
	}

	// 设置Zip高清视频下载地址
	public void setZipVideoHDUrl(String zipVideoHDUrl) {
		this.zipVideoHDUrl = zipVideoHDUrl;
	}

	// 获取Zip高清下载地址
	public String getZipVideoHDUrl() {
		return zipVideoHDUrl;
	}

	// 设置Zip音频下载地址
	public void setZipAudioUrl(String zipAudioUrl) {
		this.zipAudioUrl = zipAudioUrl;
	}

	// 获取Zip音频下载地址
	public String getZipAudioUrl() {
		return zipAudioUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
