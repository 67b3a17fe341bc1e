/*
 * Drop-down popup that offers two definition choices. createView sends both options' clicks to
 * this object, and onClick forwards the choice to the listener, sets the label passed in through
 * setView to the matching string, and closes the window. Listener and label are both optional and
 * are checked for null on every click.
 */
package com.obdera.dlplayer.base.video.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.util.LogUtil;

/**
 * <pre>
 *     desc   : 视频格式选择弹框
 * </pre>
 */
public class VideoDefinitionPop extends BasePlayerDialog implements View.OnClickListener {
    private static final String TAG = VideoDefinitionPop.class.getSimpleName();
    /**
     * Set through setVideoDefinitionListener; while it is null, a click only updates the label and
     * dismisses.
     */
    private IVideoDefinitionListener iVideoDefinitionListener;
    /**
     * Label held outside this popup and passed in through setView; its text follows the last
     * choice made here.
     */
    private TextView mVideoTxt;

    public VideoDefinitionPop(Context context) {
        super(context);
    }

    /**
     * 设置视频格式选择监听
     *
     * @param iVideoDefinitionListener 监听
     */
    public void setVideoDefinitionListener(IVideoDefinitionListener iVideoDefinitionListener) {
        this.iVideoDefinitionListener = iVideoDefinitionListener;
    }

    @Override
    protected void createView() {
        rootView = inflater.inflate(R.layout.dlplayer_dialog_video_definition, null);
        TextView mHDVideoTxt = rootView.findViewById(R.id.dlplayer_dialog_video_hd);
        TextView mSDVideoTxt = rootView.findViewById(R.id.dlplayer_dialog_video_sd);
        // Both options share this listener; onClick tells them apart by view id.
        mHDVideoTxt.setOnClickListener(this);
        mSDVideoTxt.setOnClickListener(this);
    }

    /**
     * 显示
     *
     * @param args 参数
     *             0--anchor 父View
     */
    public void show(Object... args) {
        if (args == null) {
            LogUtil.w(TAG, "show args is null, return!");
            return;
        }

        // A null array is logged and ignored; otherwise the first entry must be a View.
        View anchor = (View) args[0];
        if (!isShowing()) {
            // The negative y offset of 100 dp moves the popup up from its default spot just below
            // the anchor.
            showAsDropDown(anchor, 0, -PlayerUtil.dp2px(getContentView().getContext(), 100));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dlplayer_dialog_video_hd) {
            if (iVideoDefinitionListener != null) {
                iVideoDefinitionListener.onHDVideoClick();
            }
            if (mVideoTxt != null) {
                mVideoTxt.setText(getContentView().getContext().getResources().getString(R.string.dlplayer_video_hd));
            }
        } else if (v.getId() == R.id.dlplayer_dialog_video_sd) {
            if (iVideoDefinitionListener != null) {
                iVideoDefinitionListener.onSDVideoClick();
            }
            if (mVideoTxt != null) {
                mVideoTxt.setText(getContentView().getContext().getResources().getString(R.string.dlplayer_video_sd));
            }
        }
        // Dismisses after every click, including one from a view with neither id.
        dismiss();
    }

    public void setView(TextView mTvVideo) {
        this.mVideoTxt = mTvVideo;
    }
}
