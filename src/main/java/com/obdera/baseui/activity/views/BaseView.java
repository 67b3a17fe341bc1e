/*
 * Base for a view wrapper that builds its view once at construction and toggles it between visible
 * and gone.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;

public abstract class BaseView {

	protected Context _context;
	protected View _view;

	public BaseView(Context context) {
		this._context = context;
		// initView runs inside this constructor, before subclass constructors and field
		// initializers have run.
		_view = initView();
	}

	/**
	 * 初始化
	 */
	public abstract android.view.View initView();

	/**
	 * 展示View
	 */
	public void showView() {
		if (_view != null) {
			_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏View
	 */
	public void hideView() {
		if (_view != null) {
			_view.setVisibility(View.GONE);
		}
	}

	/**
	 * 获得view
	 */
	public View get_view() {
		return _view;
	}

}
