/*
 * Base screen that wraps each subclass layout in a shared frame with an optional title bar, the
 * content, and hidden error and loading overlays. onCreate registers the screen with the
 * application's activity manager and loads the config. It then calls the subclass hooks in a fixed
 * order: setContentView(), init(), findViews(), setListeners(), handleMessage(). The subclass's
 * setContentView() is expected to call setContentView(int), which builds the frame through
 * initBaseView. onResume and onPause feed MobclickAgent page statistics and add the seconds shown
 * to a stored total, and onDestroy clears the context, calls release() and unregisters the screen.
 */
package com.obdera.baseui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.R;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.qqshare.QQShareUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ActivityUtils;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.MyToast;
import com.obdera.startup.manager.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 基类<br>
 * 说明：此基类加载完Activity对应布局，之后的操作，请在具体的子类实现
 */
public abstract class BaseActivity extends Activity {

    /** 日志标记 */
    protected String TAG = "BaseActivity";
    /***上下文*/
    protected BaseActivity mContext;
    /**配置信息*/
    protected Properties property;
    /**基类titleBar类*/
    protected BaseTitleBar mTitleBar;
    /**基类loading类*/
    protected BaseLoadingView mLoadingView;
    /**基类错误类*/
    protected BaseErrorView mErrorView;
    /**界面打开的时间*/
    protected long resumeTime = 0L;

    /**
     * Containers found in activity_base by setContentView(int); initBaseView dereferences them, so
     * it only works after that lookup.
     */
    private FrameLayout baseTitle, base_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG becomes the concrete subclass's full class name, so each log line shows which screen
        // wrote it.
        TAG = this.getClass().getName();
        this.mContext = this;
        ActivityUtils.setRunningActivityName(this);
        // The cast throws ClassCastException unless the app's Application class extends
        // BaseApplication.
        final BaseApplication app = (BaseApplication) getApplication();
        app.getActivityManager().pushActivity(this);
        property = BaseConfig.getInstance().getConfig();
        // Hooks run in this order, so findViews() can look up views only after the subclass's
        // setContentView() has inflated its layout.
        setContentView();
        init();
        findViews();
        setListeners();
        handleMessage();
        Logger.i(TAG, "创建");

    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout is not set directly: activity_base becomes the real content view,
        // and the requested layout is inflated into its content container.
        super.setContentView(R.layout.activity_base);
        baseTitle = (FrameLayout) findViewById(R.id.base_title);
        base_content = (FrameLayout) findViewById(R.id.base_content);
        initBaseView(layoutResID);
    }

    /**
     *
     * 初始化基类的所有view
     *
     * @param layoutResID
     */
    protected void initBaseView(int layoutResID) {
        // 基类titlebar
        mTitleBar = createTitleBar();

        // 基类error
        mErrorView = createErrorView();

        // 基类loading
        mLoadingView = createLoadingView();

        if (mTitleBar != null) {
            baseTitle.addView(mTitleBar.get_view());
        }

        // Inflated with a null parent, so the root's layout_ attributes from the XML are dropped
        // and addView gives it FrameLayout defaults.
        View childView = getLayoutInflater().inflate(layoutResID, null);

        base_content.addView(childView);

        // Added after the content and hidden first; a FrameLayout draws later children on top, so
        // the error view covers the content and the loading view, added last, covers both when
        // shown.
        if (mErrorView != null) {
            mErrorView.hideView();
            base_content.addView(mErrorView.get_view());
        }

        if (mLoadingView != null) {
            mLoadingView.hideView();
            base_content.addView(mLoadingView.get_view());
        }

    }

    /**
     * 设置视图（setContentView）
     */
    protected abstract void setContentView();

    /**
     * 初始化参数
     */
    protected abstract void init();

    /**
     * 创建BaseTitleBar,没有时请返回null
     *
     * @return
     */
    public abstract BaseTitleBar createTitleBar();

    /**
     * 创建BaseErrorView,没有时请返回null
     *
     * @return
     */
    public abstract BaseErrorView createErrorView();

    /**
     * 创建BaseLoadingView,没有时请返回null
     *
     * @return
     */
    public abstract BaseLoadingView createLoadingView();

    /**
     * 初始化界面控件
     */
    protected abstract void findViews();

    /**
     * 设置监听
     */
    protected abstract void setListeners();

    /**
     * 获取传递过来的参数
     */
    protected abstract void handleMessage();

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "重新显示");
        // 友盟统计界面开始
        MobclickAgent.onResume(mContext);
        // 记录resume时间
        resumeTime = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "暂停");
        // 友盟统计
        MobclickAgent.onPause(mContext);
        // Adds the whole seconds shown to the stored total: resumed at 10,000 ms and paused at
        // 13,700 ms gives 3,700 / 1000 = 3, so 3 is added and the 0.7 s remainder is lost.
        long pageStart = PreferenceManager.getInstance().getAppStartTime();
        long pageDuration = (System.currentTimeMillis() - resumeTime) / 1000;
        PreferenceManager.getInstance().setAppStartTime(pageStart + pageDuration);
        Logger.i(TAG, "界面显示时长：" + String.valueOf(pageDuration) + "秒");
    }

    /**
     * 退出时执行的方法
     */
    protected abstract void release();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before release(), so release() implementations see a null mContext.
        this.mContext = null;
        release();
        final BaseApplication app = (BaseApplication) getApplication();
        app.getActivityManager().popActivity(this);
        Logger.i(TAG, "销毁");

    }

    /**
     * 显示loading框
     */
    public void showLoadingView() {
        // Showing loading hides the error view, and showErrorView does the reverse, so calls
        // through these methods never leave both overlays visible.
        if (mLoadingView != null) {
            mLoadingView.showView();
        }
        if (mErrorView != null) {
            mErrorView.hideView();
        }

    }

    /**
     * 隐藏loading框
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hideView();
        }

    }

    /**
     * 显示error框
     */
    public void showErrorView() {
        if (mLoadingView != null) {
            mLoadingView.hideView();
        }
        if (mErrorView != null) {
            mErrorView.showView();
        }
    }

    /**
     * 隐藏error框
     */
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.hideView();
        }

    }

    /**
     * 自定义Toast 短时间
     *
     * @param info
     */
    protected void showToast(int info) {

        MyToast.show(mContext, info);

    }

    /**
     * 自定义Toast 短时间
     *
     * @param info
     */
    protected void showToast(String info) {

        MyToast.show(mContext, info);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, also goes to QQShareUtil.qqShareCallBack after
        // the normal handling.
        QQShareUtil.qqShareCallBack(requestCode, resultCode, data);
    }
}
