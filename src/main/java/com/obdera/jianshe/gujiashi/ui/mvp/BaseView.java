package com.obdera.jianshe.gujiashi.ui.mvp;

/**
 * The view is handed its presenter through setPresenter.
 */
public interface BaseView<T> {

    /**
     * 将 presenter 注入到 view 中，Presenter 实例通过 {@link
     *#setPresenter(T)} 方法,View 层保持 Presetner引用以实现具体的控制反转功能
     */
    void setPresenter(T presenter);
}
