package com.obdera.jianshe.gujiashi.ui.mvp;

/**
 * Description :基本Presenter接口
 */
public interface IBasePresenter<V extends IBaseView, M extends IBaseModel> {
    /**
     * 绑定了M、V、P三层
     *
     * @param view 数据
     */
    void attachView(V view);

    /**
     * 从此方法中初始化model
     */
    M initModel();

    /**
     * 做一些View和Model的释放操作
     */
    void dettachView();
}
