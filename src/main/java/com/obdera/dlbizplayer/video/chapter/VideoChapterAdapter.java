/*
 * Binds the outer level of the chapter list. Each IChapter row shows its title and hosts a nested
 * RecyclerView of its sections. The listener given at construction is handed to every nested
 * VideoChapterItemAdapter, so clicks from any chapter reach the same IChapterItemListener.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlbizplayer.video.BaseChapterListAdapter;
import com.obdera.dlbizplayer.video.BaseViewHolder;
import com.obdera.dlplayer.R;

import java.util.List;

public class VideoChapterAdapter extends BaseChapterListAdapter {
    private IChapterItemListener iChapterItemListener;
    public VideoChapterAdapter(Context context, List list, IChapterItemListener iChapterItemListener) {
        super(context, list);
        this.iChapterItemListener=iChapterItemListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlplayer_video_chapter_title;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (mList != null&&mList.size()>=position) {
            // Entries that are not IChapter leave the row's views as they were, and a recycled row
            // keeps its previous content.
            if(mList.get(position) instanceof IChapter){
                IChapter chapter= (IChapter) mList.get(position);
                String title=chapter.getFirstTitle();
                List itemList=chapter.getItemList();
                holder.getTextView(R.id.dlplayer_video_chapter_title).setText(title);
                // A fresh nested adapter and layout manager are created on every bind. Rebinding,
                // for example through notifyDataSetChanged, therefore rebuilds each chapter's
                // sections and their highlighting.
                VideoChapterItemAdapter videoChapterItemAdapter=new VideoChapterItemAdapter(mContext,itemList,iChapterItemListener);
                holder.getView(R.id.dlplayer_video_chapter_item_recycle).setFocusableInTouchMode(false);
                ((RecyclerView)holder.getView(R.id.dlplayer_video_chapter_item_recycle)).setLayoutManager(new LinearLayoutManager(mContext));
                ((RecyclerView)holder.getView(R.id.dlplayer_video_chapter_item_recycle)).setAdapter(videoChapterItemAdapter);
            }
        }
    }
}
