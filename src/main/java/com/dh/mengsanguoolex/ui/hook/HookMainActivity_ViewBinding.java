/*
 * Connects HookMainActivity's view fields to the views of its layout and releases them later. The
 * one-argument constructor searches the activity window's decor view, so the content view must
 * already be set. Every lookup writes the found view into an activity field, with a type check
 * wherever a class is given. unbind nulls the same fields and throws if called a second time.
 */
package com.dh.mengsanguoolex.ui.hook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.FixedViewPager;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 挂机地图 activity
 */
public class HookMainActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what the guard in unbind checks.
     */
    private HookMainActivity target;

    public HookMainActivity_ViewBinding(HookMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HookMainActivity_ViewBinding(HookMainActivity target, View source) {
        this.target = target;

        // Looked up without a class, so any view type is accepted. This is the view that
        // initImmersionBar passes to ImmersionBar.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");

        target.ivReturn = Utils.findRequiredViewAsType(source, R.id.ivReturn, "field 'ivReturn'", ImageView.class);

        target.ivTabUserHead = Utils.findRequiredViewAsType(source, R.id.hook_main_tab_user_head_icon, "field 'ivTabUserHead'", RoundImageView.class);
        target.tvTabUserName = Utils.findRequiredViewAsType(source, R.id.hook_main_tab_user_name, "field 'tvTabUserName'", TextView.class);
        target.tvTabArea = Utils.findRequiredViewAsType(source, R.id.hook_main_tab_area, "field 'tvTabArea'", TextView.class);
        target.tvTabLevel = Utils.findRequiredViewAsType(source, R.id.hook_main_tab_level, "field 'tvTabLevel'", TextView.class);
        target.tvTabSoldier = Utils.findRequiredViewAsType(source, R.id.hook_main_tab_soldier, "field 'tvTabSoldier'", TextView.class);
        target.tvMyHookTime = Utils.findRequiredViewAsType(source, R.id.hook_main_my_time, "field 'tvMyHookTime'", TextView.class);

        target.mChapterIndicator = Utils.findRequiredViewAsType(source, R.id.hook_main_chapter_indicator, "field 'mChapterIndicator'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.hook_main_viewPager, "field 'mViewPager'", FixedViewPager.class);

        // Any id missing from the layout, or a view of the wrong class, makes construction throw
        // with the field named in the message.
        target.mRvHookList = Utils.findRequiredViewAsType(source, R.id.hook_main_hook_list, "field 'mRvHookList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HookMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind is stopped by the check above.
        this.target = null;

        target.statusBarView = null;
        target.ivReturn = null;
        target.ivTabUserHead = null;
        target.tvTabUserName = null;
        target.tvTabArea = null;
        target.tvTabLevel = null;
        target.tvTabSoldier = null;
        target.tvMyHookTime = null;

        target.mChapterIndicator = null;
        target.mViewPager = null;
        target.mRvHookList = null;
    }
}
