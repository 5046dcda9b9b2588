/*
 * Activity base that gets a presenter from bindPresenter and attaches this activity to it before
 * BaseActivity's onCreate runs, then detaches it in onDestroy. bindAutoDispose disposes Rx streams
 * at this activity's ON_DESTROY event.
 */
package com.dh.mengsanguoolex.base;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class BaseMVPActivity<T extends BasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter comes first so it already exists during base setup.
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    protected void initPresenter() {
        this.mPresenter = bindPresenter();
        // bindPresenter must return non-null, or attachView throws here during onCreate.
        this.mPresenter.attachView(this);
    }

    protected abstract T bindPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }


}
