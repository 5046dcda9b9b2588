/*
 * Links AttentionFragment's three annotated view fields to the views with matching ids under the
 * given root, and unbind sets them back to null. Each lookup fails if a view is missing or has the
 * wrong type.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AttentionFragment_ViewBinding implements Unbinder {
    private AttentionFragment target;

    @UiThread
    public AttentionFragment_ViewBinding(AttentionFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.attention_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.attention_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.attention_no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AttentionFragment target = this.target;
        // unbind works only once; a second call throws because target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.noDataLayout = null;
    }
}
