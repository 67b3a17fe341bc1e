/*
 * Base activity that wraps every screen in a shared frame: a title bar slot above a content area
 * where the subclass layout sits under optional error and loading overlays. onCreate first builds
 * the three optional views through the factory hooks, then runs the subclass hooks in a fixed
 * order. The show and hide methods switch the overlays. The lifecycle callbacks report resumes and
 * pauses to Umeng analytics and add each visible stretch to a stored seconds total.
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
import com.obdera.framework.utils.MyToast;
import com.obdera.startup.manager.PreferenceManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseViewFragmentActivity extends FragmentActivity {

    protected Context mContext;
    protected String TAG = "BaseViewFragmentActivity";
    private FrameLayout baseTitle;
    private FrameLayout base_content;
    protected BaseTitleBar baseTitleView;
    protected BaseLoadingView baseLoadingView;
    protected BaseErrorView baseErrorView;
    protected long resumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtils.setRunningActivityName(this);
        // The three views are created before setContentView() so that setContentView(int), when a
        // subclass calls it, can attach them; any left null is skipped.
        baseTitleView = initTitleBar();
        baseLoadingView = initLoadingView();
        baseErrorView = initErrorView();
        // 放一个layout布局
        setContentView();
        // TAG is replaced with the runtime class name only after the layout step, so any log lines
        // written during setContentView() still use the default tag.
        TAG = this.getClass().getName();
        init();
        findViews();
        setListeners();
        handleMessage();
        updateUI();
    }

    @Override
    public void setContentView(int layoutResId) {
        // The shared base layout becomes the window content instead, and the requested layout is
        // inflated into its content frame.
        super.setContentView(R.layout.base_activity_layout);
        baseTitle = (FrameLayout) findViewById(R.id.base_title);
        base_content = (FrameLayout) findViewById(R.id.base_content);
        if (baseTitleView != null) {
            baseTitle.addView(baseTitleView.get_view());
        }
        // Inflating with a null parent drops the root's layout_ attributes, so the child gets the
        // frame's default full-size parameters.
        View view = getLayoutInflater().inflate(layoutResId, null);
        base_content.addView(view);
        // The order of addView sets the stacking: the error view lies over the content and the
        // loading view over both, and each starts hidden.
        if (baseErrorView != null) {
            base_content.addView(baseErrorView.get_view());
            baseErrorView.hideView();
        }
        if (baseLoadingView != null) {
            base_content.addView(baseLoadingView.get_view());
            baseLoadingView.hideView();
        }
    }

    /**
     * 显示加载等待界面
     */
    public void showLoadingView() {
        // Loading and error overlays are shown one at a time: showing one hides the other, while
        // the hide methods touch only their own view.
        if (baseLoadingView != null) {
            baseLoadingView.showView();
        }
        if (baseErrorView != null) {
            baseErrorView.hideView();
        }
    }

    /**
     * 隐藏加载等待界面
     */
    public void hideLoadingView() {
        if (baseLoadingView != null) {
            baseLoadingView.hideView();
        }
    }

    /**
     * 显示失败
     */
    public void showErrorView() {
        if (baseLoadingView != null) {
            baseLoadingView.hideView();
        }
        if (baseErrorView != null) {
            baseErrorView.showView();
        }
    }

    /**
     * 隐藏失败重试界面
     */
    public void hideErrorView() {
        if (baseErrorView != null) {
            baseErrorView.hideView();
        }
    }


    /**
     * Both overloads pass BaseApplication.mContext instead of this activity to MyToast.
     */
    protected void showToast(int resID) {
        MyToast.show(BaseApplication.mContext, resID);
    }

    protected void showToast(String resStr) {
        MyToast.show(BaseApplication.mContext, resStr);
    }

    // 需要初始化的内容
    protected abstract void findViews();

    protected abstract void setContentView();

    protected abstract void init();

    protected abstract void setListeners();

    protected abstract void handleMessage();

    protected abstract void updateUI();

    /**
     * May return null; setContentView(int) then leaves that slot empty and the show and hide
     * methods skip it.
     */
    protected abstract BaseTitleBar initTitleBar();

    protected abstract BaseLoadingView initLoadingView();

    protected abstract BaseErrorView initErrorView();

    // 需要销毁的内容
    protected abstract void release();

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(TAG, "重新显示");
        MobclickAgent.onResume(mContext);
        // Wall-clock milliseconds; onPause measures the visible span from this point.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(TAG, "暂停");
        MobclickAgent.onPause(mContext);
        long startTime = PreferenceManager.getInstance().getAppStartTime();
        // Integer division truncates, e.g. 4,500 ms visible adds 4 seconds to the total read from
        // PreferenceManager, so each pause adds to the stored value rather than overwriting it.
        long time = (System.currentTimeMillis() - resumeTime) / 1000;
        PreferenceManager.getInstance().setAppStartTime(startTime + time);
        Logger.i(TAG, "界面显示时长：" + String.valueOf(time) + "秒");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mContext is cleared before release() runs, so release implementations cannot rely on it.
        this.mContext = null;
        release();
        Logger.i(TAG, "销毁");
    }

    protected void addFragment(Fragment fragment, int containerViewId) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
        }
    }

    protected void addFragment(Fragment fragment, int containerViewId, String tag) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment, tag)
                    .commit();
        }
    }

    protected void replace(Fragment fragment, int containerViewId) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment)
                    .commit();
        }
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    protected void hideFragment(Fragment fragment) {
        // Hide runs only for a visible fragment and show only for a hidden one, so repeated calls
        // create no extra transactions; every helper ignores a null fragment.
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    protected void showFragment(Fragment fragment) {
        if (fragment != null && !fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the QQ share helper after the superclass handling, whatever
        // the request code.
        QQShareUtil.qqShareCallBack(requestCode, resultCode, data);
    }
}
