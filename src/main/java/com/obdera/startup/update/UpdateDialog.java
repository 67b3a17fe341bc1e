/*
 * Shows the update prompt as a dialog. onCreate builds its content, centres it and sets its width
 * to three quarters of the display. The inner view inflates the update layout and exposes its
 * message, version, close and update views as public fields for callers to fill and wire up.
 * updateView is set only in onCreate, so goneCloseBtn and getExitView rely on the dialog having
 * been created first.
 */
package com.obdera.startup.update;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.startup.R;
import com.obdera.startup.ui.BaseDialog;
import com.obdera.startup.ui.BaseLinearLayout;

/**
 * 更新提示对话框
 * 
 */
public class UpdateDialog extends BaseDialog {
	private UpdateDialogView updateView;

	public UpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateView = new UpdateDialogView(getContext());
		setContentView(updateView);
		// Example: a 1080-pixel-wide display gives 1080 * 3 / 4 = 810.
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth() * 3 / 4;
		int gravity = Gravity.CENTER;
		setWindowLayout(width, gravity);
	}

	public void setCancel(boolean cancel) {
		setCancelable(cancel);
	}

	public void goneCloseBtn() {
		updateView.close.setVisibility(View.GONE);
	}

	public UpdateDialogView getExitView() {
		return updateView;
	}

	public class UpdateDialogView extends BaseLinearLayout {
		public ImageView close;
		public TextView update, version, message;

		public UpdateDialogView(Context context) {
			super(context);
		}

		@Override
		protected void initViews(Context context) {
			super.initViews(context);
			// Inflated without a parent, then attached to this layout through addView.
			View updateView = View.inflate(context, R.layout.update_layout, null);
			message = (TextView) updateView.findViewById(R.id.update_message);
			close = (ImageView) updateView.findViewById(R.id.update_close);
			update = (TextView) updateView.findViewById(R.id.update_btn);
			version = (TextView) updateView.findViewById(R.id.update_version);
			addView(updateView);
		}
	}

}
