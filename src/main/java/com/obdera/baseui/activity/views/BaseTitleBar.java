/*
 * Abstract title bar built on BaseView, holding nullable references to a left button, a right
 * button and a title text that subclasses or callers set, plus helpers to hide the buttons and
 * change the bar background.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public abstract class BaseTitleBar extends BaseView {

    protected Button left_button;
    protected Button right_button;
    protected TextView title_text;

    public BaseTitleBar(Context context) {
        super(context);
    }

    public Button getLeft_button() {
        return left_button;
    }

    public void setLeft_button(Button left_button) {
        this.left_button = left_button;
    }

    public TextView getTitle_text() {
        return title_text;
    }

    public void setTitle_text(TextView title_text) {
        this.title_text = title_text;
    }

    public Button getRight_button() {
        return right_button;
    }

    public void setRight_button(Button right_button) {
        this.right_button = right_button;
    }

    public void hideLeftButton() {
        if (left_button != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
            // shift; a null button is ignored.
            left_button.setVisibility(View.INVISIBLE);
        }
    }

    public void hideRightButton() {
        if (right_button != null) {
            right_button.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackColor(int color) {
        if (_view != null) {
            _view.setBackgroundColor(color);
        }
    }

    @SuppressWarnings("deprecation")
    public void setBackDrawable(int drawable) {
        if (_view != null) {
            // Resolves the resource id through the stored context; the deprecated calls are kept
            // and their warning suppressed.
            _view.setBackgroundDrawable(_context.getResources().getDrawable(drawable));
        }
    }

}
