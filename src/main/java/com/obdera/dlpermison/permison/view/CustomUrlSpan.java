/*
 * Makes a link in text pass its URL to a UrlClickListener when tapped, instead of using URLSpan's
 * own click handling.
 */
package com.obdera.dlpermison.permison.view;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.obdera.dlpermison.permison.listener.UrlClickListener;

/**
 * Describe: 链接点击交给 UrlClickListener 处理，不直接打开浏览器
 */
public class CustomUrlSpan extends URLSpan {

    private final UrlClickListener mListener;

    public CustomUrlSpan(Context context, String url, UrlClickListener listener) {
        // The URL is stored by URLSpan and read back through getURL when the link is clicked.
        super(url);
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Replaces URLSpan's default click, which would start a view intent for the URL. The
        // listener must not be null, because it is called without a check.
        mListener.onUrlClicked(getURL());
    }
}
