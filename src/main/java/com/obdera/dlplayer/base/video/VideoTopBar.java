/*
 * Drives a player's top bar: the title, back, more, switch-to-audio, evaluate and share views
 * found under a root view passed in. portraitView and landScapeView switch which icons are visible
 * and resize the back button's padding. Clicks on more and switch-to-audio are forwarded to the
 * optional IVideoTopBarListener. The PlayerViewItem given through setPlayerViewConfigItem decides
 * the evaluate, share and audio icons. If it is not set first, those icons keep their previous
 * visibility.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.dlplayer.util.PlayerUtil;

public class VideoTopBar implements View.OnClickListener,IPlayerViewConfig {

    public TextView titleTv;
    private ImageView backView;
    private ImageView moreIv;
    private ImageView audioIv;
    private ImageView evaluateIv;
    private ImageView shareIv;

    /**
     * Read only by landScapeView; false keeps the more icon hidden in landscape.
     */
    public boolean showMoreIv = true;

    protected IVideoTopBarListener listener;

    protected Context context;
    protected PlayerViewItem playerViewItem;
    protected PlayerItem playerItem;

    /**
     * Views are looked up at once, so the root must contain every top-bar id or setting the click
     * listeners fails.
     */
    public VideoTopBar(Context context, View view) {
        this.context = context;
        initView(context, view);
    }

    public void setVideoTopBarListener(IVideoTopBarListener listener) {
        this.listener = listener;
    }

    public void initView(Context context, View rootView) {
        this.titleTv = rootView.findViewById(R.id.dlplayer_video_top_title);
        this.moreIv = rootView.findViewById(R.id.dlplayer_video_top_more);
        this.backView = rootView.findViewById(R.id.dlplayer_video_top_back);
        this.audioIv = rootView.findViewById(R.id.dlplayer_video_top_switch_audio);
        this.evaluateIv = rootView.findViewById(R.id.dlplayer_video_top_evaluate);
        this.shareIv = rootView.findViewById(R.id.dlplayer_video_top_share);
        moreIv.setOnClickListener(this);
        audioIv.setOnClickListener(this);
        evaluateIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlplayer_video_top_more) {
            if (this.listener != null) {
                this.listener.onTopMoreClick();
            }
        } else if (id == R.id.dlplayer_video_top_switch_audio) {
            if (this.listener != null) {
                this.listener.onSwitchToAudioClick();
            }
        }
    }

    public void setTitle(String title) {
        this.titleTv.setText(title);
    }

    /**
     * More, title and audio are always hidden here, and the back padding becomes 7 dp.
     */
    public void portraitView() {
        this.backView.setImageResource(R.drawable.dlplayer_video_top_portrait_back);
        if (context != null) {
            int i = PlayerUtil.dp2px(context, 7f);
            backView.setPadding(i, i, i, i);
        }
        this.moreIv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        audioIv.setVisibility(View.GONE);
        // Without a config the evaluate and share icons are left as they were.
        if (playerViewItem == null) {
            return;
        }
        if (playerViewItem.isShowEvaluate()) {
            evaluateIv.setImageResource(R.drawable.dlplayer_vide_top_evaluate);
            evaluateIv.setVisibility(View.VISIBLE);
        } else {
            evaluateIv.setVisibility(View.GONE);
        }
        if (playerViewItem.isShowShare()) {
            shareIv.setVisibility(View.VISIBLE);
        } else {
            shareIv.setVisibility(View.GONE);
        }
    }

    /**
     * The more icon appears only outside multi-window mode and while showMoreIv is true. The back
     * padding becomes 10 dp.
     */
    public void landScapeView() {
        backView.setImageResource(R.drawable.dlplayer_video_full_back_selector);
        if (context != null) {
            int i = PlayerUtil.dp2px(context, 10f);
            backView.setPadding(i, i, i, i);
        }
        evaluateIv.setVisibility(View.GONE);
        shareIv.setVisibility(View.GONE);
        if(!PlayerUtil.isMultiWindow(context) && showMoreIv){
            this.moreIv.setVisibility(View.VISIBLE);
        }else {
            this.moreIv.setVisibility(View.GONE);
        }

        titleTv.setVisibility(View.VISIBLE);
        if (playerViewItem == null) {
            return;
        }
        // The audio icon also needs the config flag and is hidden in multi-window mode.
        if (playerViewItem.isShowChangeAudio() && !PlayerUtil.isMultiWindow(context)) {
            audioIv.setVisibility(View.VISIBLE);
        } else {
            audioIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayerViewConfigItem(PlayerViewItem playerViewItem) {
        this.playerViewItem = playerViewItem;
    }
    
}
