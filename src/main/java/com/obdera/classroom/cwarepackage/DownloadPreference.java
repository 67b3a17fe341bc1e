/*
 * Wraps the inherited preference store with typed read and write pairs for download settings:
 * path, quality, media type, URL checks, multi-thread use and thread count, and a first-install
 * flag. Each read passes a default that is returned when nothing has been saved under its key. All
 * access goes through one lazily created shared instance.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.startup.manager.PreferenceManager;

public class DownloadPreference extends PreferenceManager {

	private static DownloadPreference instance = null;

	/**
	 * Saved values are stored under these key strings, so renaming one makes later reads fall back
	 * to their defaults.
	 */
	private static final String DOWNLOAD_VIDEO_TYPE = "download_video_type";

	private static final String DOWNLOAD_PATH = "downloadpath";

	private static final String DOWNLOAD_URL_CHECK = "downloadUrlCheck";

	private static final String DOWNLOAD_CHECK = "downloadcheck";

	private static final String DOWNLOAD_MEDIA_CHECK = "downloadmediacheck";

	// 是否利用多线程下载
	private static final String DOWNLOAD_THREAD_CHECK = "downloadthreadcheck";
	// 下载线程数量
	private static final String DOWNLOAD_THREAD_NUM_CHECK = "downloadthreadnumcheck";

	// 是否第一次安装
	private static final String DOWNLOAD_IS_NEW = "downloadIsNew";

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DownloadPreference getInstance() {
		if (instance == null) {
			instance = new DownloadPreference();
		}
		return instance;
	}

	public String readDownloadPath(String defaultValue) {
		return getPreference().getString(DOWNLOAD_PATH, defaultValue);
	}

	public void writeDownloadPath(String path) {
		getPreference().saveString(DOWNLOAD_PATH, path);
	}

	public void writeDownLoadCheck(boolean check) {
		getPreference().saveBoolean(DOWNLOAD_CHECK, check);
	}

	public boolean readDownLoadCheck() {
		return getPreference().getBoolean(DOWNLOAD_CHECK, true);
	}

	public void writeDownLoadUrlCheck(boolean check) {
		getPreference().saveBoolean(DOWNLOAD_URL_CHECK, check);
	}

	public boolean readDownLoadUrlCheck() {
		return getPreference().getBoolean(DOWNLOAD_URL_CHECK, false);
	}

	public String readDownloadVideoType() {
		// Returns "1" until a value is written, which is the same text as
		// MediaTypeConstants.VIDEO_HD.
		return getPreference().getString(DOWNLOAD_VIDEO_TYPE, "1");
	}

	public void writeDownloadVideoType(String value) {
		getPreference().saveString(DOWNLOAD_VIDEO_TYPE, value);
	}

	public int readDownloadMediaCheck() {
		// Defaults to 0, which equals MediaTypeConstants.VIDEO; after removeDownloadMediaCheck
		// this default is returned again.
		return getPreference().getInt(DOWNLOAD_MEDIA_CHECK, 0);
	}

	public void removeDownloadMediaCheck() {
		getPreference().remove(DOWNLOAD_MEDIA_CHECK);
	}

	public void writeDownloadMediaCheck(int mediaType) {
		getPreference().saveInt(DOWNLOAD_MEDIA_CHECK, mediaType);
	}

	public void writeDownloadThreadCheck(boolean check) {
		getPreference().saveBoolean(DOWNLOAD_THREAD_CHECK, check);
	}

	public boolean readDownloadThreadCheck() {
		return getPreference().getBoolean(DOWNLOAD_THREAD_CHECK, false);
	}

	public int readDownloadThreadNumCheck() {
		// Returns two threads unless a count has been saved; the stored value comes back as is,
		// with no range check.
		return getPreference().getInt(DOWNLOAD_THREAD_NUM_CHECK, 2);
	}

	public void writeDownloadThreadNumCheck(int threadNum) {
		getPreference().saveInt(DOWNLOAD_THREAD_NUM_CHECK, threadNum);

	}

	public void writeDownloadIsNew(boolean isNew) {
		getPreference().saveBoolean(DOWNLOAD_IS_NEW, isNew);
	}

	public boolean readDownloadIsNew() {
		return getPreference().getBoolean(DOWNLOAD_IS_NEW, true);
	}
}
