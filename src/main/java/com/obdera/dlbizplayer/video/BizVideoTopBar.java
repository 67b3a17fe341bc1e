/*
 * Adds buy and chapter buttons to the player's top bar and forwards its clicks to an
 * IBizVideoTopBarListener. initView finds the two extra views and registers this class as their
 * click handler. onClick dispatches on the view id and then always passes the click to the base
 * class. The two buttons are hidden in portrait. In landscape each is shown only when its
 * playerViewItem flag allows it and the app is not in multi-window mode. portraitView and
 * landScapeView dereference chapterTv and buyTv, so initView must have run first.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.dlbizplayer.R;
import com.obdera.dlplayer.base.video.VideoTopBar;
import com.obdera.dlplayer.util.PlayerUtil;

public class BizVideoTopBar extends VideoTopBar {
    private TextView chapterTv;
    private TextView buyTv;
    /**
     * Separate from the inherited listener; stays null until setBizVideoTopBarListener is called,
     * and every business callback checks for that.
     */
    private IBizVideoTopBarListener iBizVideoTopBarListener;

    public BizVideoTopBar(Context context, View view) {
        super(context, view);
    }

    public void setBizVideoTopBarListener(IBizVideoTopBarListener iBizVideoTopBarListener) {
        this.iBizVideoTopBarListener = iBizVideoTopBarListener;
    }

    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
        chapterTv = view.findViewById(R.id.dlplayer_video_top_chapter);
        buyTv = view.findViewById(R.id.dlplayer_video_top_buy);
        // Only these two views are registered here; other ids handled in onClick depend on the
        // base class having registered them.
        buyTv.setOnClickListener(this);
        chapterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more button goes to the inherited listener, while the remaining ids go to the
        // business listener.
        if (id == R.id.dlplayer_video_top_more) {
            if (listener != null) {
                listener.onTopMoreClick();
            }
        } else if (id == R.id.dlplayer_video_top_evaluate) {
            if (iBizVideoTopBarListener != null) {
                iBizVideoTopBarListener.onEvaluateClick();
            }
        }else if (id == R.id.dlplayer_video_top_buy) {
            if (iBizVideoTopBarListener != null) {
                iBizVideoTopBarListener.onBuyClick(playerItem);
            }
        }else if (id == R.id.dlplayer_video_top_chapter) {
            if (iBizVideoTopBarListener != null) {
                iBizVideoTopBarListener.onChapterClick(titleTv);
            }
        }else if (id == R.id.dlplayer_video_top_share) {
            if (iBizVideoTopBarListener != null) {
                iBizVideoTopBarListener.onShareClick(playerItem);
            }
        }
        // Runs after the business dispatch for every id, so base behaviour is kept for clicks
        // handled above as well.
        super.onClick(v);
    }

    @Override
    public void portraitView() {
        super.portraitView();
        chapterTv.setVisibility(View.GONE);
        buyTv.setVisibility(View.GONE);
    }

    @Override
    public void landScapeView() {
        super.landScapeView();
        //多屏模式下选集按钮取消显示
        if (playerViewItem.isShowBuy() && !PlayerUtil.isMultiWindow(context)) {
            // For example, with isShowBuy true in multi-window mode the button is still hidden.
            // GONE is set explicitly so that a button shown earlier is hidden again on a later
            // call.
            buyTv.setVisibility(View.VISIBLE);
        } else {
            buyTv.setVisibility(View.GONE);
        }
        if (playerViewItem.isShowChapter() && !PlayerUtil.isMultiWindow(context)) {
            chapterTv.setVisibility(View.VISIBLE);
        } else {
            chapterTv.setVisibility(View.GONE);
        }
    }
}
