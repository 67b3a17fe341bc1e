/*
 * Shows a centred confirmation dialog, three quarters of the screen wide, built from the
 * `exitdialog_view` layout with a title, a message and left and right buttons. `ExitView` inflates
 * the layout and holds its views. `onCreate` creates it, so the setters and listener methods work
 * only after the dialog has been created. Until then `exitView` is null.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.R;

public class ExitDialog extends BaseDialog {

	public ExitDialog(Context context) {
		super(context);
	}

	/**
	 * Null until `onCreate` runs; every accessor below dereferences it.
	 */
	private ExitView exitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView((exitView = new ExitView(getContext())).getRootView());
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Width is three quarters of the display, for example 1080 px gives 810 px.
		setAttributes(width * 3 / 4, Gravity.CENTER);
		// By default the left button only dismisses; `leftListener` replaces this, so a
		// replacement must call `dismiss` itself if it should close the dialog.
		exitView.left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ExitView getExitView() {
		return exitView;
	}

	public class ExitView {
		public TextView title;
		public TextView message;
		public TextView right;
		public TextView left;
		public View line;
		private LayoutInflater inflater;
		private View rootView;

		public ExitView(Context context) {
			inflater = LayoutInflater.from(context);
			this.initViews();
		}

		protected void initViews() {
			// Inflated with no parent, so the dialog size comes from `setAttributes` and not from
			// the XML root's layout params.
			rootView = inflater.inflate(R.layout.exitdialog_view, null);
			title = (TextView) rootView.findViewById(R.id.dialog_title);
			message = (TextView) rootView.findViewById(R.id.dialog_msg);
			left = (TextView) rootView.findViewById(R.id.dilog_left);
			right = (TextView) rootView.findViewById(R.id.dilog_right);
			line = rootView.findViewById(R.id.dialog_lin);
		}

		public View getRootView() {
			return rootView;
		}
	}

	public void leftListener(View.OnClickListener listener) {
		exitView.left.setOnClickListener(listener);
	}

	public void rightListener(View.OnClickListener listener) {
		exitView.right.setOnClickListener(listener);
	}

	public void showTitle() {
		exitView.title.setVisibility(View.VISIBLE);
	}

	public void setMessege(String text) {
		exitView.message.setText(text);
	}

	public void setTitle(String text) {
		exitView.title.setText(text);
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}
}
