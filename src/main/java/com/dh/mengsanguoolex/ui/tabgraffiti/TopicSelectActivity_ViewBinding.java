/*
 * Links TopicSelectActivity's annotated view fields to views in its layout and clears them again.
 * The one-argument constructor searches the window's decor view. The two-argument constructor
 * looks up each id under source and fails if a view is missing or has the wrong type. unbind nulls
 * every bound field and allows only one call.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TopicSelectActivity_ViewBinding implements Unbinder {
    private TopicSelectActivity target;

    @UiThread
    public TopicSelectActivity_ViewBinding(TopicSelectActivity target) {
        // Uses the whole window as the search root, so every id must be in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopicSelectActivity_ViewBinding(TopicSelectActivity target, View source) {
        this.target = target;

        target.ivReturn = Utils.findRequiredViewAsType(source, R.id.topic_select_msg_return, "field 'ivReturn'", ImageView.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.topic_select_no_data_layout, "field 'noDataLayout'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_select_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_select_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.noDataText = Utils.findRequiredViewAsType(source, R.id.topic_select_no_data_text, "field 'noDataText'", TextView.class);

    }

    @Override
    public void unbind() {
        TopicSelectActivity target = this.target;
        // A second unbind call throws, because target has already been nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.noDataLayout = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.noDataText = null;

    }
}
