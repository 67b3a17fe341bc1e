/*
 * FragmentActivity version of the base screen. It wraps the subclass layout in the shared
 * activity_base frame with optional title, error and loading views, registers with the
 * application's activity manager, and tracks MobclickAgent page statistics and time shown. It
 * calls the subclass setContentView() before TAG and mContext are set, then runs init(),
 * findViews(), setListeners(), handleMessage() and updateUI(). Its fragment helpers ignore a null
 * fragment, commit each transaction right away, and use the base content frame when no container
 * is given.
 */
package com.obdera.baseui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obdera.baseui.R;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.baseui.qqshare.QQShareUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ActivityUtils;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.startup.manager.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 基类<br>
 * 说明：此基类加载完Activity对应布局，之后的操作，请在具体的子类实现
 *
 */

public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Typed as Context rather than this class; it is null while setContentView() runs and after
     * onDestroy.
     */
    protected Context mContext;

    protected String TAG = "BaseFragmentActivity";
    // 配置信息
    protected Properties property;
    /** 基类titleBar类 */
    protected BaseTitleBar mTitleBar;
    /** 基类loading类 */
    protected BaseLoadingView mLoadingView;
    /** 基类错误类 */
    protected BaseErrorView mErrorView;
    /** 界面打开的时间 */
    protected long resumeTime = 0L;

    /**
     * Found by setContentView(int); initBaseView dereferences them.
     */
    private FrameLayout baseTitle,base_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before TAG and mContext are set, so the subclass's setContentView() and the
        // createTitleBar(), createErrorView() and createLoadingView() it triggers see the default
        // TAG and a null mContext.
        setContentView();
        this.TAG = this.getClass().getName();
        this.mContext = this;
        ActivityUtils.setRunningActivityName(this);
        ((BaseApplication) getApplication()).getActivityManager().pushActivity(this);

        property = BaseConfig.getInstance().getConfig();
        init();
        findViews();
        setListeners();
        handleMessage();
        // updateUI() is the last hook, after handleMessage(), which does nothing unless
        // overridden.
        updateUI();
    }

    /**
     * 设置视图布局
     */
    protected abstract void setContentView();

    @Override
    public void setContentView(int layoutResID) {
        // activity_base is the real content view, and the requested layout is inflated into its
        // content container by initBaseView.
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

        // Inflated with a null parent, so the root's layout_ attributes are dropped and addView
        // gives it FrameLayout defaults.
        View childView = getLayoutInflater().inflate(layoutResID, null);

        base_content.addView(childView);

        // Later FrameLayout children draw on top: the error view covers the content, and the
        // loading view, added last, covers both; each starts hidden.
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
        long pageStart = PreferenceManager.getInstance().getAppStartTime();
        // Whole seconds only: 59,999 ms on screen adds 59 to the stored total.
        long pageDuration = (System.currentTimeMillis() - resumeTime) / 1000;
        PreferenceManager.getInstance().setAppStartTime(pageStart + pageDuration);
        Logger.i(TAG, "界面显示时长：" + String.valueOf(pageDuration) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before release(), so release() implementations see a null mContext.
        this.mContext = null;
        release();
        ((BaseApplication) getApplication()).getActivityManager().popActivity(this);
        Logger.i(TAG, "销毁");
    }

    /**
     * 初始化参数
     */
    protected abstract void init();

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
    protected void handleMessage() {

    }

    /**
     * 更新UI
     */
    protected abstract void updateUI();

    /**
     * 活动退出，回收资源
     */
    protected abstract void release();

    /**
     * 增加fragment
     *
     * @param fragment
     * @param containerViewId
     */
    protected void addFragment(Fragment fragment, int containerViewId) {
        // commit() schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if called after the activity's state has been saved.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
        }
    }

    /**
     * 增加fragment
     *
     * @param fragment
     * @param containerViewId
     */
    protected void addFragment(Fragment fragment, int containerViewId, String fragmentTag) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment, fragmentTag).commit();
        }
    }

    protected void addFragment(Fragment fragment) {

        if (fragment != null) {
            // Without a container id the fragment goes into base_content; it is added after the
            // error and loading views, so its view draws over them.
            getSupportFragmentManager().beginTransaction().add(R.id.base_content, fragment).commit();
        }

    }

    protected void addFragment(Fragment fragment, String fragmentTag) {

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.base_content, fragment, fragmentTag).commit();
        }

    }

    /**
     * 替换fragment
     *
     * @param fragment
     * @param containerViewId
     */
    protected void replace(Fragment fragment, int containerViewId) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commit();
        }
    }

    protected void replace(Fragment fragment) {
        if (fragment != null) {
            // replace removes the fragments already in base_content, but the inflated layout and
            // the overlay views are not fragments and stay.
            getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commit();
        }
    }

    /**
     * 移除fragment
     *
     * @param fragment
     */
    protected void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * 隐藏fragment
     *
     * @param fragment
     */
    protected void hideFragment(Fragment fragment) {
        // Only a visible fragment is hidden, and showFragment only shows one that is not visible,
        // so no transaction is committed when nothing would change.
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * 显示fragment
     *
     * @param fragment
     */
    protected void showFragment(Fragment fragment) {
        if (fragment != null && !fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQShareUtil.qqShareCallBack(requestCode, resultCode, data);
    }


}
