/*
 * Row holder that caches child views by id in a SparseArray, so repeated lookups in a bound row
 * skip findViewById. The typed getters and both setText helpers all go through findView.
 */
package com.obdera.dlbizplayer.video;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View mItemView;
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        mItemView = itemView;
    }

    public View getItemView() {
        return mItemView;
    }

    /**
     * 获取控件，如果需要点击事件，要手动设置
     */
    public View getView(int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) findView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) findView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) findView(viewId);
    }

    /**
     * Casts without checking, so asking for the wrong type throws ClassCastException at the
     * caller; an id missing from the row yields null and is searched again on every call, since
     * SparseArray.get also returns null for it.
     */
    protected <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getTextView(viewId);
        textView.setText(text);
    }

    /**
     * stringId is a string resource id, passed to TextView.setText(int), not a number to display.
     */
    public void setText(int viewId, int stringId) {
        TextView textView = getTextView(viewId);
        textView.setText(stringId);
    }
}
