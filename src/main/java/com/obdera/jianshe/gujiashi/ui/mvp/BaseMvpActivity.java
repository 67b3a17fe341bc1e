/*
 * Base activity for MVP screens, with the steps of onCreate in a fixed order. It registers with
 * the app's activity manager, then wraps the subclass layout in a frame that holds a title bar and
 * an error view. It then sets up the immersion bar, registers with EventBus and handles the
 * intent. Last it creates and attaches the presenter and calls initData and initView. onDestroy
 * undoes these steps: it detaches the presenter, unregisters from EventBus and pops the activity.
 * Subclasses supply the presenter, the layout id, intent handling and the init hooks. They can
 * override the factory methods for the title and error views and the EventBus and immersion
 * switches.
 */
package com.obdera.jianshe.gujiashi.ui.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ActivityUtils;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.OSVersionUtils;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.chat.TitleView;
import com.obdera.jianshe.gujiashi.ui.utils.ResourceUtil;
import com.obdera.jianshe.gujiashi.ui.widget.DialogManager;
import com.obdera.jianshe.gujiashi.ui.widget.ErrorView;
import com.obdera.jianshe.gujiashi.ui.widget.LoadingView;
import com.gyf.barlibrary.ImmersionBar;

import org.simple.eventbus.EventBus;

public abstract class BaseMvpActivity<P extends IBasePresenter> extends FragmentActivity implements IBaseView {
    protected boolean immersionEnabled = true;
    protected P presenter;
    protected BaseTitleBar titleBar;
    protected BaseErrorView errorView;

    private FrameLayout baseTitle;
    private FrameLayout baseContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setRunningActivityName(this);
        ((BaseApplication)getApplication()).getActivityManager().pushActivity(this);
        // The layout id goes through the setContentView(int) override below, so the subclass
        // layout ends up inside base_content instead of replacing the window.
        setContentView(getContentView());
        setupImmersionBar();
        // isEventBusEnabled is checked again in onDestroy, so it must return the same value both
        // times for register and unregister to match.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // The presenter is created after handleIntent, so intent values are already read. It is
        // attached before initData and initView so they can use it. A null presenter is only
        // logged and the field stays null.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        } else {
            Logger.e("BaseMvpActivity", "createPresenter is null");
        }

        initData();
        initView();
    }

    /**
     * 重载方法
     */
    public void setContentView(int layResID) {
        // The base frame must be set first, because the two findViewById calls and inflateContent
        // need its containers.
        super.setContentView(R.layout.activity_base_appcompact);
        baseTitle       = findViewById(R.id.base_title);
        baseContent     = findViewById(R.id.base_content);

        inflateContent(layResID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 填充布局
     */
    protected void inflateContent(int layResID) {
        // Both come from factory methods that can be overridden; a factory that returns null just
        // skips that view.
        titleBar = createTitleBar();
        errorView = createErrorView();
        if (titleBar != null) {
            baseTitle.addView(titleBar.get_view());
            // When isShowTitleBar returns false, the title bar is still added but its container is
            // set to GONE.
            if (!isShowTitleBar()) {
                baseTitle.setVisibility(View.GONE);
            }
        }
        View contentView = getLayoutInflater().inflate(layResID, null);
        baseContent.addView(contentView);

        // The error view is added after the content to the same FrameLayout, so it draws on top.
        // It starts hidden, with its retry button off.
        if (errorView != null) {
            errorView.showRetryBtn(false);
            errorView.hideView();
            baseContent.addView(errorView.get_view());
        }
    }

    /**
     * 创建title
     */
    public BaseTitleBar createTitleBar() {
        return new TitleView(this);
    }

    /**
     * 创建错误视图
     */
    public BaseErrorView createErrorView() {
        return new ErrorView(this);
    }

    /**
     * 创建加载视图
     */
    public BaseLoadingView createLoadingView() {
        return new LoadingView(this);
    }

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * activity 摧毁的时候掉用的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        ((BaseApplication)getApplication()).getActivityManager().popActivity(this);
    }

    /**
     * 显示加载中的提示
     */
    @Override
    public void showLoadingView() {
        DialogManager.showLoading(this, ResourceUtil.getString(R.string.global_loading));
    }

    /**
     * 隐藏加载中的提示
     */
    @Override
    public void hideLoadingView() {
        DialogManager.destroyLoading(this);
    }

    /**
     * 显示错误消息的提示
     */
    @Override
    public void showErrorView(String message) {
        // The text is replaced only for a non-empty message; otherwise the error view keeps its
        // current text.
        if (errorView != null){
            errorView.showView();
            errorView.showNetErrorView();
            if(!TextUtils.isEmpty(message)) {
                errorView.setErrText(message);
            }
        }
    }

    /**
     * 隐藏错误消息的提示
     */
    @Override
    public void hideErrorView() {
        if (errorView != null){
            errorView.hideView();
        }
    }

    /**
     * 显示toast提示
     */
    @Override
    public void showToast(String message) {
        MyToast.show(BaseMvpActivity.this, message);
    }

    /**
     * 显示toast提示
     */
    @Override
    public void showToast(int messageId) {
        MyToast.show(BaseMvpActivity.this, messageId);
    }

    /**
     * 初始化数据（在Intent中取出初始化的参数）
     */
    protected abstract void handleIntent(Intent intent);

    protected abstract void initData();

    protected abstract void initView();

    public abstract int getContentView();

    /**
     * 是否需要沉浸式解决方案
     * 在5.0 以上启用沉浸式
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * 是否启用EventBus
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 添加沉浸式解决方案
     *
     */
    protected void setupImmersionBar() {
        // isImmersionBarEnabled returns false by default, so this method and setupImmersionBarFits
        // do nothing until a subclass overrides it.
        if (!isImmersionBarEnabled()) {
            return;
        }
        // onCreate reads immersionEnabled here, so a subclass must change it before super.onCreate
        // runs. On Lollipop and later the status bar is made transparent with a white color and a
        // dark font.
        if (OSVersionUtils.hasLillipop() && immersionEnabled ) {
            ImmersionBar.with(this).
                    transparentStatusBar().
                    statusBarColor(R.color.white).
                    fitsSystemWindows(true).
                    statusBarDarkFont(true, 0.1f).
                    init();
        }
    }

    /**
     * 设置沉浸式解决方案
     */
    protected void setupImmersionBarFits(boolean fitsSystemWindows) {
        if (!isImmersionBarEnabled()) {
            return;
        }
        // Unlike setupImmersionBar, this skips the OS version and immersionEnabled checks, and the
        // caller chooses fitsSystemWindows.
        ImmersionBar.with(this).
                transparentStatusBar().
                statusBarColor(R.color.white).
                fitsSystemWindows(fitsSystemWindows).
                statusBarDarkFont(true, 0.1f).
                init();

    }

    /**
     * 设置是否显示标题栏
     */
    public boolean isShowTitleBar() {
        return true;
    }
}
