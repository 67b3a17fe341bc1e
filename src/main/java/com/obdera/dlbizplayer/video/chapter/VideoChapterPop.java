/*
 * Popup that shows a two-level chapter list. initView inflates the layout and makes a tap on the
 * background dismiss the popup. setChapterData then builds a VideoChapterAdapter with the current
 * listener. notifyData rebinds the list, for example to move the highlight to a new current video.
 */
package com.obdera.dlbizplayer.video.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.dialog.BasePop;

import java.util.List;

public class VideoChapterPop<S extends ISection, T extends IChapter<S>> extends BasePop {
    private RecyclerView chapterRecycle;
    private View mChapterPop;
    private VideoChapterAdapter adapter;
    private IChapterItemListener iChapterItemListener;

    public VideoChapterPop(Context context) {
        super(context);
    }

    public void setChapterItemListener(IChapterItemListener iChapterItemListener) {
        this.iChapterItemListener = iChapterItemListener;
    }

    @Override
    public void initView(Context context) {
        // Inflated with no parent; the layout is attached through setContentView instead.
        mChapterPop = LayoutInflater.from(context).inflate(R.layout.dlplayer_video_chapter_layout, null, false);
        chapterRecycle = mChapterPop.findViewById(R.id.dlplayer_video_chapter_recycle);
        setContentView(mChapterPop);
        // Rows have their own click listeners and consume their taps, so only taps on the
        // background reach this handler.
        mChapterPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call setChapterItemListener first, because the adapter keeps the listener it was given here.
     * A later change of listener does not reach an existing adapter.
     */
    public void setChapterData(List<T> mList) {
        // Without a context no adapter is created, and notifyData then does nothing.
        if (mContext == null) {
            return;
        }
        adapter = new VideoChapterAdapter(mContext, mList, iChapterItemListener);
        chapterRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        chapterRecycle.setAdapter(adapter);
    }

    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
