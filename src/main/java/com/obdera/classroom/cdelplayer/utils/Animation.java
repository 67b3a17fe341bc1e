/*
 * Slides three player overlays in and out with 500 ms translate animations: the title from the
 * top, the tools panel from the right and the control bar from the bottom. The constructor builds
 * six animations once per instance. registerListener binds the views and attaches a
 * HideAnimationListener or ShowAnimationListener to each animation. show and hide start the
 * matching animation on every view that is not null. Nothing animates until registerListener has
 * supplied views.
 */
package com.obdera.classroom.cdelplayer.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.baseplayer.listener.HideAnimationListener;
import com.obdera.baseplayer.listener.ShowAnimationListener;

public class Animation {

	private View control;
	private View title;
	private View tools;
	
	/**
	 * Length of every show and hide animation, in milliseconds.
	 */
	private static final int DURATION = 500;

	private TranslateAnimation showTop;
	private TranslateAnimation hideTop;
	private TranslateAnimation showRight;
	private TranslateAnimation hideRight;
	private TranslateAnimation showControl;
	private TranslateAnimation hideControl;

	public Animation() {
		// The fields are always null at this point, so each animation is created exactly once, in
		// the constructor.
		if (showTop == null) {
			// Offsets are in pixels: the title starts 80 px above its place and ends at rest.
			// hideTop does the reverse.
			showTop = new TranslateAnimation(0, 0, -80, 0);
			showTop.setDuration(DURATION);
		}
		if (hideTop == null) {
			hideTop = new TranslateAnimation(0, 0, 0, -80);
			hideTop.setDuration(DURATION);
		}
		if (showRight == null) {
			// The tools panel enters from 80 px to the right; the control bar uses the same
			// distance from below.
			showRight = new TranslateAnimation(80, 0, 0, 0);
			showRight.setDuration(DURATION);
		}
		if (hideRight == null) {
			hideRight = new TranslateAnimation(0, 80, 0, 0);
			hideRight.setDuration(DURATION);
		}
		if (showControl == null) {
			showControl = new TranslateAnimation(0, 0, 80, 0);
			showControl.setDuration(DURATION);
		}
		if (hideControl == null) {
			hideControl = new TranslateAnimation(0, 0, 0, 80);
			hideControl.setDuration(DURATION);
		}
	}

	/**
	 * The animation objects are shared, so calling this again replaces the earlier listeners. A
	 * null view keeps whatever listener its animations had before.
	 */
	public void registerListener(View title, View control, View tool) {
		this.title = title;
		this.tools = tool;
		this.control = control;

		if (tools != null) {
			hideRight.setAnimationListener(new HideAnimationListener(tools));
			showRight.setAnimationListener(new ShowAnimationListener(tools));
		}
		if (title != null) {
			hideTop.setAnimationListener(new HideAnimationListener(title));
			showTop.setAnimationListener(new ShowAnimationListener(title));
		}
		if (control != null) {
			hideControl.setAnimationListener(new HideAnimationListener(control));
			showControl.setAnimationListener(new ShowAnimationListener(control));
		}
	}

	public void show() {
		if (control != null) {
			control.startAnimation(showControl);
		}
		if (title != null) {
			title.startAnimation(showTop);
		}
		if (tools != null) {
			tools.startAnimation(showRight);
		}
	}

	public void hide() {
		if (control != null) {
			control.startAnimation(hideControl);
		}
		if (title != null) {
			title.startAnimation(hideTop);
		}
		if (tools != null) {
			tools.startAnimation(hideRight);
		}
	}

	/**
	 * There is no null check here, unlike show. Call registerListener with a non-null tool first.
	 */
	public void showTools() {
		tools.startAnimation(showRight);
	}

	public void hideTools() {
		tools.startAnimation(hideRight);
	}

}
