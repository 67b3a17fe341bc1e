/*
 * Holds boolean switches, mostly named for player UI elements plus auto-play, in a Serializable
 * object so the set can be passed around as one value. Each flag has a plain getter and setter,
 * and no flag affects another. Every flag starts false except showNoteSetting, which starts true.
 */
package com.obdera.dlplayer.domain;

import java.io.Serializable;

public class PlayerViewItem implements Serializable {

	private boolean isShowChapter = false;
	private boolean isShowNote = false;
	private boolean isAutoPlay = false;
	/**
	 * The only flag that defaults to true, and neither constructor touches it, so it stays true
	 * until setShowNoteSetting is called.
	 */
	private boolean showNoteSetting = true;
	private boolean isShowDefinition = false;

	public PlayerViewItem() {
		super();
	}

	/**
	 * Sets seven flags in one call. showNoteSetting keeps its default true and isShowDefinition
	 * its default false, so those two need their setters.
	 */
	public PlayerViewItem(boolean isShowShare, boolean isShowBuy, boolean isShowChangeAudio, boolean isShowEvaluate,
						  boolean isShowChapter, boolean isShowNote, boolean isAutoPlay) {
		this.isShowShare = isShowShare;
		this.isShowBuy = isShowBuy;
		this.isShowChangeAudio = isShowChangeAudio;
		this.isShowEvaluate = isShowEvaluate;
		this.isShowChapter = isShowChapter;
		this.isShowNote = isShowNote;
		this.isAutoPlay = isAutoPlay;
	}

	/**
	 * These fields, like isShowShare further down, start false like the others; declaring them
	 * after the constructors has no effect on their values.
	 */
	private boolean isShowChangeAudio;
	private boolean isShowEvaluate;
	private boolean isShowBuy;

	public boolean isShowChangeAudio() {
		return isShowChangeAudio;
	}

	public void setShowChangeAudio(boolean isShowChangeAudio) {
		this.isShowChangeAudio = isShowChangeAudio;
	}

	public boolean isShowEvaluate() {
		return isShowEvaluate;
	}

	public void setShowEvaluate(boolean isShowEvaluate) {
		this.isShowEvaluate = isShowEvaluate;
	}

	public boolean isShowBuy() {
		return isShowBuy;
	}

	public void setShowBuy(boolean isShowBuy) {
		this.isShowBuy = isShowBuy;
	}

	public boolean isShowChapter() {
		return isShowChapter;
	}

	public void setShowChapter(boolean isShowChapter) {
		this.isShowChapter = isShowChapter;
	}

	public boolean isShowNote() {
		return isShowNote;
	}

	public void setShowNote(boolean isShowNote) {
		this.isShowNote = isShowNote;
	}

	public boolean isShowShare() {
		return isShowShare;
	}

	public void setShowShare(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}

	private boolean isShowShare;

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	public boolean isShowNoteSetting() {
		return showNoteSetting;
	}

	public void setShowNoteSetting(boolean showNoteSetting) {
		this.showNoteSetting = showNoteSetting;
	}

	public boolean isShowDefinition() {
		return isShowDefinition;
	}

	public void setShowDefinition(boolean showDefinition) {
		isShowDefinition = showDefinition;
	}
}
