/*
 * Singleton over the PreferenceManager store for player settings: paper text size as a percent
 * (default 100), the text-size item (default 1), the background colour (default "#ecedee"),
 * play-by-domain (default false) and internal proxy use (default true). Each setting is one key
 * constant with a read and a write method.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.startup.manager.PreferenceManager;

public class PlayerPreference extends PreferenceManager {

	public final static String PAPER_TEXT_SIZE = "paper_text_size";
	public final static String PAPER_TEXT_SIZE_ITEM = "paper_text_size_item";
	public final static String BACKGROUND_COLOR = "background_color";
	private final static String PLAYVIDEODOMAIN="play_video_domain";
	private static PlayerPreference instance;
	public final static String PROXY_PLAY = "proxy_play";

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static PlayerPreference getInstance() {
		if (null == instance)
			instance = new PlayerPreference();
		return instance;
	}


	public int readPaperTextSize() {
		return getPreference().getInt(PAPER_TEXT_SIZE, 100);// 默认值为100
	}

	public void writePaperTextSize(int textSizePercent) {
		getPreference().saveInt(PAPER_TEXT_SIZE, textSizePercent);
	}

	public int readPaperTextSizeItem() {
		return getPreference().getInt(PAPER_TEXT_SIZE_ITEM, 1);
	}

	public void writePaperTextSizeItem(int textSizeItem) {
		getPreference().saveInt(PAPER_TEXT_SIZE_ITEM, textSizeItem);
	}

	public void setBackgroundColor(String color) {
		getPreference().saveString(BACKGROUND_COLOR,
				color);
	}

	public String getBackgroundColor() {
		return getPreference().getString(BACKGROUND_COLOR,
				"#ecedee");
	}

	// 是否按域名播放视频
	public void writePlayByDomain(boolean isByDomain) {
		getPreference().saveBoolean(PLAYVIDEODOMAIN,isByDomain);
	}

	public boolean readPlayByDomain() {
		// The default false makes BasePlayerForCdel.playOnline request an IP before playing.
		return getPreference().getBoolean(PLAYVIDEODOMAIN, false);
	}

	// 播放组件是否使用内部代理
	public void setPlayProxy(boolean ifUse) {

		getPreference().saveBoolean(PROXY_PLAY, ifUse);

	}

	// 播放组件是否使用内部代理
	public boolean getPlayProxy() {
		// Defaults to true, so BasePlayerForCdel.reset logs only after this is set to false.
		return getPreference().getBoolean(PROXY_PLAY, true);
	}

}
