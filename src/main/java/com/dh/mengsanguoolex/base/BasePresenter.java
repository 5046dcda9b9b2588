/*
 * mView is null before attachView and after detachView, so check isViewAttached before using it.
 */
package com.dh.mengsanguoolex.base;

/**
 * MVP 的 Presenter：持有所服务的 View，View 销毁时解除，之后不再回调它。
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
