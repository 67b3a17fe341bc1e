/*
 * Renders an HTML string into a TextView and routes its web links to a UrlClickListener through
 * CustomUrlSpan. After Html.fromHtml, each http or https URLSpan is swapped for a CustomUrlSpan
 * over the same range. LinkMovementMethod is then installed so that taps reach the spans. If
 * parsing throws or yields no Spannable, the raw string is shown as plain text.
 */
package com.obdera.dlpermison.permison.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obdera.dlpermison.permison.listener.UrlClickListener;
import com.obdera.dlpermison.permison.view.CustomUrlSpan;

/**
 * Describe: html 跳转-用于政策协议也可
 */
public class HtmlTextViewUtils {
    /**
     * 替换spanned中的URLSpan
     *
     * @param htmlTextView
     * @param text
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean replaceUrlSpan(TextView htmlTextView, String text, UrlClickListener listener) {
        CharSequence htmlSpan = null;
        try {
            htmlSpan = Html.fromHtml(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (htmlSpan != null && (htmlSpan instanceof Spannable)) {
            // 从html中解析span
            Spannable html = (Spannable) htmlSpan;
            int end = html.length();
            URLSpan[] spans = html.getSpans(0, end, URLSpan.class);
            // The builder is created from the parsed text and carries the same span objects, so
            // getSpanStart and getSpanEnd on it find each original URLSpan.
            SpannableStringBuilder style = new SpannableStringBuilder(htmlSpan);
            // 为spannable设置URLSpan
            for (final URLSpan url : spans) {
                String href = url.getURL();
                if (!TextUtils.isEmpty(href) && (href.indexOf("http://") == 0 || href.indexOf("https://") == 0)) {
                    CustomUrlSpan customSpan = new CustomUrlSpan(htmlTextView.getContext(), href, listener);
                    style.setSpan(customSpan, style.getSpanStart(url), style.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    style.removeSpan(url);
                }
            }
            htmlTextView.setText(style);
            htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            htmlTextView.setText(text);
        }
        // Returns true on every path, including the plain-text fallback.
        return true;
    }
}
