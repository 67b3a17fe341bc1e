/*
 * An ImageView that passes all its touch handling to a PhotoViewAttacher built in the constructor
 * and forwards tap-listener registration to it.
 */
package com.obdera.baseui.picture.imagewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：双指缩放、放大后拖动、单击回调，手势交给PhotoViewAttacher
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The attacher makes itself this view's touch listener, so a later setOnTouchListener on
        // the view replaces zoom handling.
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * 单击监听
     */
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }
}
