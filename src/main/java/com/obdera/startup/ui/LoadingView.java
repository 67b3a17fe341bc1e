/*
 * A horizontal row holding a rotating image and a line of text, built in initViews during
 * construction. The row starts hidden because initRoot calls onFinish. onLoading and onFinish
 * switch its visibility, while setMessage and setTextColor change the text.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.startup.R;

/**
 * 请求数据加载
 */
public class LoadingView extends BaseLinearLayout {

	/**
	 * Assigned in initViews, which runs from the super constructor. These fields have no
	 * initializers, so the values survive construction.
	 */
	ImageView imageView;
	TextView messageView;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

	}

	@Override
	public void initViews(Context context) {
		// The order matters: the root is set up first, and the image is added before the text, so
		// the image comes first in the row.
		initRoot();
		initImage(context);
		initMessage(context);
	}

	/**
	 * 加载ROOT
	 */
	private void initRoot() {
		// The view starts GONE, so a caller has to call onLoading for it to show.
		onFinish();
		setOrientation(HORIZONTAL);
		// All four sides use the X factor, even top and bottom, so the inset stays equal on every
		// side.
		setPadding(getIntForScalX(15), getIntForScalX(15), getIntForScalX(15),
				getIntForScalX(15));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
	}

	/**
	 * 加载图片
	 */
	private void initImage(Context context) {
		imageView = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = getIntForScalX(8);
		imageView.setBackgroundResource(R.drawable.dialog_loading);
		imageView.setLayoutParams(lp);
		// The rotation comes from the tutorail_rotate resource, and the LinearInterpolator keeps
		// its speed constant.
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.tutorail_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageView.setVisibility(View.VISIBLE);
		// The animation starts here, while the view is still being built.
		imageView.startAnimation(operatingAnim);
		addView(imageView);

	}

	/**
	 * 加载文字
	 */
	private void initMessage(Context context) {
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		// This default text stays until setMessage replaces it.
		messageView.setText("正在加载数据...");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(getIntForScalX(15), getIntForScalX(15),
				getIntForScalX(15), getIntForScalX(15));
		messageView.setLayoutParams(lp);
		addView(messageView);

	}

	/**
	 * 设置问题内容文字
	 */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int color) {
		messageView.setTextColor(color);
	}

	/**
	 * 加载数据
	 */
	public void onLoading() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 完成加载数据
	 */
	public void onFinish() {
		setVisibility(View.GONE);
	}

}
