package com.obdera.jianshe.gujiashi.ui.mvp;

import android.content.Context;

/**
 * Description :基本View接口
 */
public interface IBaseView {

    /**
     * 显示网络加载中
     */
    void showLoadingView();

    /**
     * 隐藏网络加载中
     */
    void hideLoadingView();

    /**
     * 显示网络错误
     *
     * @param message 错误消息
     */
    void showErrorView(String message);

    /**
     * 隐藏网络问题
     */
    void hideErrorView();

    /**
     * 显示消息提示
     */
    void showToast(String msg);

    /**
     * Same as showToast(String), but takes a string resource id.
     */
    void showToast(int resID);


    /**
     * 返回并绑定当前View的Context
     */
    Context getContext();
}
