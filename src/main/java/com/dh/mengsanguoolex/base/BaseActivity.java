/*
 * Subclasses give the layout id and initView; binding runs after setContentView so ButterKnife
 * finds the views, and initView runs last so they are bound.
 */
package com.dh.mengsanguoolex.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：设置 getLayoutId 的布局，绑定视图（ButterKnife），设置沉浸式状态栏，再由子类 initView。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initImmersionBar();
        initView(savedInstanceState);
    }

    protected abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * Overridable so a screen can set up its status bar differently.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
