/*
 * Base activity that sets its title through a nullable view reference and wraps the fragment
 * manager in null-guarded add, replace, remove, hide and show helpers, each committing its own
 * transaction. The five empty hooks let subclasses override only the steps they need.
 */
package com.obdera.baseui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 
 * 跟标题有关的Activity
 * 
 */
public abstract class BaseTitleActivity extends BaseFragmentActivity {

	private TextView title;
	private Button left;
	private Button right;
	private View bar;

	protected void findViews() {
	}

	protected void setContentView() {
	}

	protected void init() {
	}

	protected void setListeners() {
	}

	protected void updateUI() {
	}

	/**
	 * Does nothing while the title view reference is null, so calls made before it is set are
	 * silently dropped.
	 */
	public void setTitle(CharSequence title) {
		if (this.title != null) {
			this.title.setText(title);
		}
	}

	public TextView getRightTextView() {
		return right;
	}

	public TextView getLeftTextView() {
		return left;
	}

	public View getNavigationBar() {
		return bar;
	}

	public TextView getTitleTextView() {
		return title;
	}

	/**
	 * Each helper ignores a null fragment and calls commit(), which schedules the transaction
	 * rather than running it at once.
	 */
	protected void addFragment(Fragment fragment, int containerViewId) {
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(containerViewId, fragment)
					.commit();
		}
	}

	protected void addFragment(Fragment fragment, int containerViewId,
	        String tag) {
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(containerViewId, fragment, tag)
					.commit();
		}
	}

	protected void replace(Fragment fragment, int containerViewId) {
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(containerViewId, fragment)
					.commit();
		}
	}

	protected void removeFragment(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.remove(fragment)
					.commit();
		}
	}

	/**
	 * Hide is skipped for a fragment that is not currently visible, and show below is skipped for
	 * one that already is, so repeated calls add no transactions.
	 */
	protected void hideFragment(Fragment fragment) {
		if (fragment != null && fragment.isVisible()) {
			getSupportFragmentManager()
					.beginTransaction()
					.hide(fragment)
					.commit();
		}
	}

	protected void showFragment(Fragment fragment) {
		if (fragment != null && !fragment.isVisible()) {
			getSupportFragmentManager()
					.beginTransaction()
					.show(fragment)
					.commit();
		}
	}

}
