/*
 * Binds the sections of one chapter. Each row shows the section title, and the row whose video id
 * matches the player controller's current item is highlighted. Clicking the text reports the
 * section's PlayerItem, while clicking elsewhere on the row reports a plain view click.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obdera.dlbizplayer.video.BaseChapterListAdapter;
import com.obdera.dlbizplayer.video.BaseViewHolder;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.domain.PlayerItem;

import java.util.List;

public class VideoChapterItemAdapter extends BaseChapterListAdapter {
    private IChapterItemListener iChapterItemListener;

    public VideoChapterItemAdapter(Context context, List list, IChapterItemListener iChapterItemListener) {
        super(context, list);
        this.iChapterItemListener = iChapterItemListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlplayer_video_chapter_item;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mList != null && mList.size() >= position) {
            if (mList.get(position) instanceof ISection) {
                // Only the last row shows the line; with three sections, position 2 shows it and
                // positions 0 and 1 hide it. Both branches set visibility because rows are
                // recycled.
                if (position == mList.size() - 1) {
                    holder.getView(R.id.dlplayer_video_chapter_top_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.dlplayer_video_chapter_top_line).setVisibility(View.GONE);
                }
                ISection section = (ISection) mList.get(position);
                holder.getTextView(R.id.dlplayer_video_chapter_content).setText(section.getSectionTitle());
                PlayerItem sectionPlayerItem = section.getPlayerItem();
                // With no controller or no context the text colour is not touched, so a recycled
                // row keeps its old colour.
                if (BizVideoPlayerManager.getInstance().getPlayerController() != null && mContext != null) {
                    PlayerItem currentPlayerItem = BizVideoPlayerManager.getInstance().getPlayerController().getPlayerItem();
                    // Sections are matched by video id rather than by object identity.
                    if (currentPlayerItem != null && sectionPlayerItem != null && sectionPlayerItem.getVideoId().equals(currentPlayerItem.getVideoId())) {
                        holder.getTextView(R.id.dlplayer_video_chapter_content).setTextColor(ContextCompat.getColor(mContext, R.color.dlplayer_main_color));
                    }else{
                        holder.getTextView(R.id.dlplayer_video_chapter_content).setTextColor(ContextCompat.getColor(mContext, R.color.dlplayer_color_white));
                    }
                }
                // The section's PlayerItem is captured at bind time, so each row reports its own
                // item even after recycling.
                holder.getTextView(R.id.dlplayer_video_chapter_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iChapterItemListener != null) {
                            iChapterItemListener.onItemClick(sectionPlayerItem);
                        }
                    }
                });

                // Taps on the text are consumed by the text's own listener, so onViewClick fires
                // only for the rest of the row.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iChapterItemListener != null) {
                            iChapterItemListener.onViewClick();
                        }
                    }
                });
            }
        }
    }


}
