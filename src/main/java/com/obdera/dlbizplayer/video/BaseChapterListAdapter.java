/*
 * Base RecyclerView adapter for lists of any item type, where each row is inflated from the single
 * layout a subclass names in getLayoutId and wrapped in a BaseViewHolder. Subclasses do the
 * binding by overriding onBindViewHolder, which does nothing here.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChapterListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public List<T> mList;
    public Context mContext;

    public BaseChapterListAdapter(Context context, List<T> list) {
        this.mContext = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter; a
        // null list throws NullPointerException from addAll.
        this.mList = new ArrayList<>();
        this.mList.addAll(list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int pos = holder.getAdapterPosition();
        if(pos >= 0 && pos >= mList.size()) {

        }
    }
    /**
     * 获取layout文件id
     */
    public abstract int getLayoutId();
}
