/*
 * Serializable record of one downloadable file: its DownloadIndex key, source URL, save path, file
 * name, downloaded size, percent and status code. Setters store values as given with no checks, so
 * ranges and agreement between size, percent and status are left to callers.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 可下载文件的基类：下载索引、地址、保存路径、文件名、已下载大小、下载百分比和下载状态
 * （状态值见 com.obdera.download.constants.DownloadStatusConstants）
 */
public class BaseFile implements Serializable {
	/**
	 * Fixed, so serialized copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Must be Serializable as well, as DownloadIndex is, for the whole object to serialize.
	 */
	private DownloadIndex downloadIndex;
	private String downloadUrl;
	private String downloadPath;
	private String fileName;
	/**
	 * Held as an int, so sizes above Integer.MAX_VALUE cannot be stored.
	 */
	private int downloadSize;
	private int percent;
	private int downloadStatus;

	public DownloadIndex getDownloadIndex() {
		return downloadIndex;
	}

	public void setDownloadIndex(DownloadIndex downloadIndex) {
		this.downloadIndex = downloadIndex;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
