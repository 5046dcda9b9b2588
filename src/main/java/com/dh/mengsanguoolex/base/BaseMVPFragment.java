/*
 * Fragment version of the MVP base. Each onCreateView first gets a presenter from bindPresenter
 * and attaches this fragment, then inflates and runs initView, and onDestroyView detaches it. A
 * fragment whose view is recreated therefore gets a fresh presenter for each view.
 */
package com.dh.mengsanguoolex.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseMVPFragment<T extends BasePresenter> extends BaseFragment implements IBaseView {

    protected T mPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Done before super.onCreateView so initView and the later lazyLoadData can already use
        // mPresenter.
        initPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void initPresenter() {
        this.mPresenter = bindPresenter();
        this.mPresenter.attachView(this);
    }

    protected abstract T bindPresenter();

    @Override
    public void onDestroyView() {
        // Super runs first, so views are unbound and the load flags reset before the presenter is
        // detached.
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * The scope follows the fragment's view lifecycle, which ends at ON_DESTROY together with
     * onDestroyView.
     */
    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }

}
