/*
 * initUiParams must run first: it stores the application context that getDrawable and getString
 * use, and it fills the static scale and density values that layout code reads.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 界面适配参数及工具；按720x1280的设计稿等比缩放
 */
public class UiUtil {

	/** 设计稿宽高（竖屏） */
	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	/** 横向缩放比例：屏幕宽度 / 设计稿宽度 */
	public static float SCALE_X = 1f;
	/** 纵向缩放比例：屏幕高度 / 设计稿高度 */
	public static float SCALE_Y = 1f;
	/** 屏幕密度 */
	public static float DENSITY = 1f;

	private static Context mContext;

	/**
	 * 初始化屏幕参数，保存application context供取资源使用
	 */
	public static void initUiParams(Context context) {
		mContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The short and long screen sides are taken regardless of orientation, so landscape still
		// divides by 720 and 1280.
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		int height = Math.max(dm.widthPixels, dm.heightPixels);
		// For example, a 1080x1920 screen gives SCALE_X 1.5 and SCALE_Y 1.5.
		SCALE_X = width / DESIGN_WIDTH;
		SCALE_Y = height / DESIGN_HEIGHT;
		DENSITY = dm.density;
	}

	/** dp转px */
	public static int dip2px(int dip) {
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5+0.5, which
		// truncates to 28.
		return (int) (dip * DENSITY + 0.5f);
	}

	/**
	 * 扩大View的点击区域
	 */
	public static void expandViewTouchDelegate(final View view, final int top,
			final int bottom, final int left, final int right) {
		final View parent = (View) view.getParent();
		// Posting waits until after layout, when getHitRect returns real bounds. A later call on
		// the same parent replaces this delegate.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	public static Drawable getDrawable(int resId) {
		return mContext.getResources().getDrawable(resId);
	}

	public static String getString(int resId) {
		return mContext.getString(resId);
	}
}
