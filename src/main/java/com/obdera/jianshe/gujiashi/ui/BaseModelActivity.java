/*
 * Supplies this module's LoadingView and ErrorView to the base activity's factory hooks, returns
 * null from the title bar hook and leaves release empty, so subclasses get these defaults unless
 * they override them.
 */
package com.obdera.jianshe.gujiashi.ui;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.jianshe.gujiashi.ui.widget.ErrorView;
import com.obdera.jianshe.gujiashi.ui.widget.LoadingView;

public abstract class BaseModelActivity extends BaseActivity {

    @Override
    protected void release() {

    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    @Override
    public BaseLoadingView createLoadingView() {
        return new LoadingView(this);
    }

    @Override
    public BaseErrorView createErrorView() {
        return new ErrorView(this);
    }
}
