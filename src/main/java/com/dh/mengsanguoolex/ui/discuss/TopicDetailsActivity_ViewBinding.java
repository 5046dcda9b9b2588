/*
 * Binds the activity's views: each field of TopicDetailsActivity is looked up by layout id in a
 * root view and assigned directly, which is why those fields are package-visible rather than
 * private. The constructor must run after the layout is inflated, because each lookup throws if
 * its id is absent. unbind reverses every assignment once and rejects a second call.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;

public class TopicDetailsActivity_ViewBinding implements Unbinder {

    private TopicDetailsActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public TopicDetailsActivity_ViewBinding(TopicDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TopicDetailsActivity_ViewBinding(TopicDetailsActivity target, View source) {
        this.target = target;
        // statusBarView is used as a plain View with no type check. The other lookups also verify
        // the view's class, and the quoted field name appears in the error raised on a mismatch.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        target.ivHeadBlurBg = Utils.findRequiredViewAsType(source, R.id.topic_detail_head_blur_bg, "field 'ivHeadBlurBg'", ImageView.class);
        target.vImgCover = Utils.findRequiredViewAsType(source, R.id.topic_detail_img_cover, "field 'vImgCover'", RoundImageView.class);
        target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.topic_detail_topic_title, "field 'tvTopicTitle'", TextView.class);
        target.tvCommentText = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_text, "field 'tvCommentText'", TextView.class);
        target.vCommentBox = Utils.findRequiredViewAsType(source, R.id.topic_detail_comment_box, "field 'vCommentBox'", LinearLayout.class);
        target.tvPvText = Utils.findRequiredViewAsType(source, R.id.topic_detail_pv_text, "field 'tvPvText'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.topic_detail_intro, "field 'tvIntro'", TextView.class);
        target.btnSubscription = Utils.findRequiredViewAsType(source, R.id.topic_detail_subscription, "field 'btnSubscription'", TextView.class);
        target.btnImgBack = Utils.findRequiredViewAsType(source, R.id.topic_detail_imgBack, "field 'btnImgBack'", ImageView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.topic_detail_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.btnToolbarSubscription = Utils.findRequiredViewAsType(source, R.id.topic_detail_toolbar_subscription, "field 'btnToolbarSubscription'", TextView.class);
        target.vToolbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_toolbar, "field 'vToolbar'", Toolbar.class);
        target.vCollapsing = Utils.findRequiredViewAsType(source, R.id.topic_detail_collapsing, "field 'vCollapsing'", CollapsingToolbarLayout.class);
        target.vNavTab = Utils.findRequiredViewAsType(source, R.id.topic_detail_nav_tab, "field 'vNavTab'", SlidingTabLayout.class);
        target.vAppbar = Utils.findRequiredViewAsType(source, R.id.topic_detail_appbar, "field 'vAppbar'", AppBarLayout.class);
        target.vpContainer = Utils.findRequiredViewAsType(source, R.id.topic_detail_vp_container, "field 'vpContainer'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TopicDetailsActivity target = this.target;
        // A second unbind fails here because target was cleared by the first call; it is cleared
        // before the fields so the binder no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any activity code that touches these fields, such as the app-bar listener or
        // the click handlers, finds null.
        target.statusBarView = null;
        target.ivHeadBlurBg = null;
        target.vImgCover = null;
        target.tvTopicTitle = null;
        target.tvCommentText = null;
        target.vCommentBox = null;
        target.tvPvText = null;
        target.tvIntro = null;
        target.btnSubscription = null;
        target.btnImgBack = null;
        target.tvToolbarTitle = null;
        target.btnToolbarSubscription = null;
        target.vToolbar = null;
        target.vCollapsing = null;
        target.vNavTab = null;
        target.vAppbar = null;
        target.vpContainer = null;
    }
}
