/*
 * Base presenter that reaches its view only through a weak reference and a dynamic proxy.
 * attachView keeps the view weakly and builds viewProxy from the view class's interfaces. It
 * creates the model once through initModel and takes the view's Context. Subclasses call the view
 * through viewProxy. dettachView disposes subscriptions, drops the model and clears the reference,
 * after which proxy calls do nothing.
 */
package com.obdera.jianshe.gujiashi.ui.mvp;

import android.content.Context;

import com.obdera.framework.utils.NetUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel>
        implements IBasePresenter<V, M> {

    private WeakReference<V> mRefView;
    protected CompositeDisposable compositeDisposable;
    protected String className;
    protected M model;
    protected V viewProxy;
    protected Context context;

    @Override
    public void attachView(V view) {
        className = getClass().getSimpleName();
        mRefView        = new WeakReference<>(view);
        viewProxy       = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(), new ProxyViewHandler(mRefView.get()));
        // dettachView sets the model to null, so attaching again creates a fresh one.
        if (model == null) {
            model   = initModel();
        }
        context         = view.getContext();
    }

    @Override
    public void dettachView() {
        // This class never creates compositeDisposable; subclasses assign it. After detach it is
        // null, so it has to be made again before new subscriptions are added.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
        model = null;
        if (mRefView != null) {
            mRefView.clear();
            mRefView    = null;
        }
    }

    /**
     * 得到view
     */
    protected V getViewProxy() {
        return viewProxy;
    }

    protected boolean isViewAttached() {
        return mRefView != null && mRefView.get() != null;
    }

    protected M getModel() {
        return model;
    }

    /**
     * 判断网络是否连接
     *
     * @return true:已连接。false：未连接
     */
    public boolean isConnectNetwork() {
        return NetUtil.detectAvailable(context);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    private class ProxyViewHandler implements InvocationHandler {
        private WeakReference<V> view;

        ProxyViewHandler(V view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // A call goes on only when both the presenter's reference and this handler's own
            // reference still hold the view. Otherwise it is dropped and returns null.
            V target = view.get();
            if (isViewAttached() && target != null) {
                return method.invoke(target, args);
            }
            return null;
        }
    }
}
