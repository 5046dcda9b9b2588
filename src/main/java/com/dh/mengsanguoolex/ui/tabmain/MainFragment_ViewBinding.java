/*
 * Connects MainFragment's view fields to views in an inflated layout, and clears them again. The
 * constructor looks up each id under source, checking that the view is present and of the expected
 * type. unbind nulls the same fields and can run only once per binding.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.xBanner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'xBanner'", XBanner.class);
        target.boxDiscussArea = Utils.findRequiredViewAsType(source, R.id.main_box_discuss_area, "field 'boxDiscussArea'", RelativeLayout.class);
        target.vAppbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'vAppbar'", AppBarLayout.class);
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_smartRefresh_layout, "field 'vSmartRefreshLayout'", CompatibleSmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind throws, because the target reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xBanner = null;
        target.boxDiscussArea = null;
        target.vAppbar = null;
        target.vRecyclerView = null;
        target.vSmartRefreshLayout = null;
    }
}
