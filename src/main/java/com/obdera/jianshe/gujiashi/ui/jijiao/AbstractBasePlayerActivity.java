/*
 * Base class for player screens that owns a presenter and the window's status-bar state. onCreate
 * runs in a fixed order: set the layout from getLayoutId, build the presenter and attach this view
 * if it is non-null, then call getBundle and finally initViews. This order lets subclasses read
 * their input before setting up views. onDestroy releases the ImmersionBar state and detaches the
 * presenter.
 */
package com.obdera.jianshe.gujiashi.ui.jijiao;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.mvp.BasePresenter;
import com.obdera.jianshe.gujiashi.ui.mvp.IBaseView;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

public abstract class AbstractBasePlayerActivity<P extends BasePresenter> extends FragmentActivity implements LifecycleOwner, IBaseView {

    private static final String TAG = AbstractBasePlayerActivity.class.getSimpleName();
    protected P presenter;
    protected LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter=createPresenter();
        if (presenter!=null){
            presenter.attachView(this);
        }
        getBundle();
        initViews();
    }
    protected abstract P createPresenter();
    protected abstract int getLayoutId();

    public abstract void getBundle();

    protected abstract void initViews();

    /**
     * Passing true keeps a black status bar and fits content to the system windows. Passing false
     * hides the bars and lets content extend beneath them.
     */
    protected void applyStatusBarStyle(boolean isFullScreen) {
        if (isFullScreen){
            ImmersionBar.with(AbstractBasePlayerActivity.this).reset().transparentStatusBar().statusBarColor(R.color.black)
                    .fitsSystemWindows(isFullScreen) .statusBarDarkFont(false).init();
        }else {
            ImmersionBar.with(AbstractBasePlayerActivity.this).reset().transparentStatusBar().fitsSystemWindows(isFullScreen).statusBarDarkFont(false).hideBar(BarHide.FLAG_HIDE_BAR) .init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (presenter != null) {
            presenter.dettachView();
        }
    }
    @Override
    public void showToast(String message) {
        Toast.makeText(AbstractBasePlayerActivity.this, message, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // On API 19 and below, only the window flags above change; ImmersionBar styling is
        // skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return; // 4.4 及以下不处理
        }

        // Passes true in portrait, so portrait gets the black-bar branch and landscape gets the
        // hidden-bar branch.
        applyStatusBarStyle(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }
}
