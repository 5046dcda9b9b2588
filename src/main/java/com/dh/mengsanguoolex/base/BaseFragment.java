/*
 * Base for fragments that inflate a layout, bind views with ButterKnife, and call lazyLoadData at
 * most once for each created view. The load starts only once the view exists and the fragment is
 * marked visible. onViewCreated and setUserVisibleHint(true) both try the load, so whichever
 * arrives last starts it. onDestroyView unbinds and resets the flags.
 */
package com.dh.mengsanguoolex.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean hasLoadData;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can release the bindings to this view.
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        // Resetting both flags makes a recreated view load again.
        this.hasLoadData = false;
        this.isViewPrepared = false;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    private void lazyFetchDataIfPrepared() {
        // For example, a visible hint that arrives before the view exists skips here, and
        // onViewCreated retries later.
        if (getUserVisibleHint() && !hasLoadData && isViewPrepared) {
            hasLoadData = true;
            lazyLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    protected abstract void lazyLoadData();

}
