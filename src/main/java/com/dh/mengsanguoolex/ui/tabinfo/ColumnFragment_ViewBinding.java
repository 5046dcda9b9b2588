/*
 * Finds the fragment's RecyclerView and SmartRefreshLayout in the inflated view by id and stores
 * them on its package-private fields. unbind sets both fields and its own target to null, so a
 * second unbind throws IllegalStateException.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 *  资讯-专栏 界面控件绑定
 */
public class ColumnFragment_ViewBinding implements Unbinder {
    private ColumnFragment target;

    public ColumnFragment_ViewBinding(ColumnFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.column_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.column_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ColumnFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
