/*
 * Fills the fragment's tab strip and pager fields from views found by id under the given root, and
 * unbind clears them again.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.m3g.control.NoSideSlipViewPager;
import com.dh.mengsanguoolex.R;
import com.flyco.tablayout.SlidingTabLayout;

public class InfoFragment_ViewBinding implements Unbinder {
    private InfoFragment target;

    public InfoFragment_ViewBinding(InfoFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.mTabIndicator, "field 'mTabIndicator'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", NoSideSlipViewPager.class);
    }

    @Override
    public void unbind() {
        InfoFragment target = this.target;
        // A second unbind call fails here, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabIndicator = null;
        target.mViewPager = null;
    }
}
