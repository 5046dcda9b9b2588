/*
 * Connects an article-details screen to its layout: one constructor finds each required view in a
 * view tree by resource id, checks its type, and stores it in the matching field of the target
 * activity. The other constructor uses the activity window's decor view as that tree, so it only
 * works once the activity's content view is in place. The target reference held here is the only
 * state. unbind sets it and every bound field back to null, and a second unbind call throws.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Implements the Butter Knife Unbinder contract, so the object that creates this binding can later
 * release the activity's view references through unbind.
 */
public class ArticleDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs. Null here marks the bindings as already cleared.
     */
    private ArticleDetailsActivity target;

    /**
     * Convenience entry point that searches the whole activity window. Its results are only valid
     * after the layout has been set, otherwise the lookups below fail.
     */
    public ArticleDetailsActivity_ViewBinding(ArticleDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup uses a required variant, so a missing id or a view of the wrong class stops
     * construction with an exception instead of leaving a null field. The quoted "field '...'"
     * text names the field in that exception's message.
     */
    public ArticleDetailsActivity_ViewBinding(ArticleDetailsActivity target, View source) {
        this.target = target;

        // The root layout is bound like every other view. CreateVoteActivity's own root plays a
        // similar part, serving as the anchor for a centered popup.
        target.vRootView = Utils.findRequiredViewAsType(source, R.id.article_details_rootView, "field 'vRootView'", LinearLayout.class);
        target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.article_details_head_icon, "field 'ivHeadIcon'", RoundImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.article_details_user_name, "field 'tvUserName'", TextView.class);
        target.btnAttention = Utils.findRequiredViewAsType(source, R.id.article_details_attention, "field 'btnAttention'", TextView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.article_details_Container, "field 'llContainer'", LinearLayout.class);
        target.vContentRefreshLayout = Utils.findRequiredViewAsType(source, R.id.article_details_content_refreshLayout, "field 'vContentRefreshLayout'", SmartRefreshLayout.class);
        // The status bar spacer and the two underline views below use the untyped lookup, because
        // their fields only need a plain View.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.article_details_imgBack, "field 'btnBack'", ImageView.class);
        target.btnMenuMore = Utils.findRequiredViewAsType(source, R.id.article_details_toolbar_menu_more, "field 'btnMenuMore'", ImageView.class);
        target.vAppBarLayout = Utils.findRequiredViewAsType(source, R.id.article_details_appBarLayout, "field 'vAppBarLayout'", AppBarLayout.class);
        target.tvCommentAllTitle = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_title, "field 'tvCommentAllTitle'", TextView.class);
        // The underlines, titles and boxes for the "all" and "author" comment tabs are bound as
        // separate views, so each tab's pieces can be shown or styled on their own.
        target.vCommentAllUnderline = Utils.findRequiredView(source, R.id.article_details_comment_all_underline, "field 'vCommentAllUnderline'");
        target.boxCommentAll = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_box, "field 'boxCommentAll'", RelativeLayout.class);
        target.tvCommentAuthorTitle = Utils.findRequiredViewAsType(source, R.id.article_details_comment_author_title, "field 'tvCommentAuthorTitle'", TextView.class);
        target.vCommentAuthorUnderline = Utils.findRequiredView(source, R.id.article_details_comment_author_underline, "field 'vCommentAuthorUnderline'");
        target.boxCommentAuthor = Utils.findRequiredViewAsType(source, R.id.article_details_comment_author_box, "field 'boxCommentAuthor'", RelativeLayout.class);
        // These three text views and the box after them form one group of comment sort options.
        // All four must exist in the layout.
        target.tvCommentAllNodeHot = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_node_hot, "field 'tvCommentAllNodeHot'", TextView.class);
        target.tvCommentAllNodeEarliest = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_node_earliest, "field 'tvCommentAllNodeEarliest'", TextView.class);
        target.tvCommentAllNodeLatest = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_node_latest, "field 'tvCommentAllNodeLatest'", TextView.class);
        target.boxCommentAllNode = Utils.findRequiredViewAsType(source, R.id.article_details_comment_all_node_box, "field 'boxCommentAllNode'", LinearLayout.class);
        target.vCommentRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_details_comment_recyclerView, "field 'vCommentRecyclerView'", RecyclerView.class);
        // A second refresh layout, separate from the content one bound earlier, which wraps the
        // comment list.
        target.vCommentRefreshLayout = Utils.findRequiredViewAsType(source, R.id.article_details_comment_SmartRefreshLayout, "field 'vCommentRefreshLayout'", SmartRefreshLayout.class);
        target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.article_details_lastTime, "field 'tvLastTime'", TextView.class);
        target.tvLookNum = Utils.findRequiredViewAsType(source, R.id.article_details_look_num, "field 'tvLookNum'", TextView.class);
        target.btnInput = Utils.findRequiredViewAsType(source, R.id.article_details_btn_input, "field 'btnInput'", TextView.class);
        // The collection, praise and comment counters each have their own text view and clickable
        // box, and the first two also get an icon bound further down.
        target.tvCollectionNum = Utils.findRequiredViewAsType(source, R.id.article_details_collection_num, "field 'tvCollectionNum'", TextView.class);
        target.boxCollection = Utils.findRequiredViewAsType(source, R.id.article_details_box_collection, "field 'boxCollection'", LinearLayout.class);
        target.tvPraiseNum = Utils.findRequiredViewAsType(source, R.id.article_details_praise_num, "field 'tvPraiseNum'", TextView.class);
        target.boxPraise = Utils.findRequiredViewAsType(source, R.id.article_details_box_praise, "field 'boxPraise'", LinearLayout.class);
        target.tvCommentNum = Utils.findRequiredViewAsType(source, R.id.article_details_comment_num, "field 'tvCommentNum'", TextView.class);
        target.boxComment = Utils.findRequiredViewAsType(source, R.id.article_details_box_comment, "field 'boxComment'", LinearLayout.class);
        target.ivCollectionTag = Utils.findRequiredViewAsType(source, R.id.article_details_collection_tag, "field 'ivCollectionTag'", ImageView.class);
        target.ivPraiseTag = Utils.findRequiredViewAsType(source, R.id.article_details_praise_tag, "field 'ivPraiseTag'", ImageView.class);
        target.llTopicLabelContainer = Utils.findRequiredViewAsType(source, R.id.article_details_topic_label_Container, "field 'llTopicLabelContainer'", LinearLayout.class);
        // The topic-label container sits inside a horizontal scroll view, and both are bound so
        // the labels can be filled in and the row hidden as a whole.
        target.boxTopicLabelContainer = Utils.findRequiredViewAsType(source, R.id.article_details_topic_label_Container_box, "field 'boxTopicLabelContainer'", HorizontalScrollView.class);
        target.vCommentNoData = Utils.findRequiredViewAsType(source, R.id.article_details_comment_noData, "field 'vCommentNoData'", LinearLayout.class);
    }

    /**
     * Releases every view reference the constructor set, so the activity no longer points at its
     * views after its views are gone.
     */
    @Override
    public void unbind() {
        ArticleDetailsActivity target = this.target;
        // Guards against a double release. A second call finds target already null and throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the view fields, and the local copy is used from here on, so
        // any later call sees the cleared state.
        this.target = null;

        // Each field assigned in the constructor is nulled here. A field added to one list must
        // also be added to the other, or its view stays referenced.
        target.vRootView = null;
        target.ivHeadIcon = null;
        target.tvUserName = null;
        target.btnAttention = null;
        target.llContainer = null;
        target.vContentRefreshLayout = null;
        target.statusBarView = null;
        target.btnBack = null;
        target.btnMenuMore = null;
        target.vAppBarLayout = null;
        target.tvCommentAllTitle = null;
        target.vCommentAllUnderline = null;
        target.boxCommentAll = null;
        target.tvCommentAuthorTitle = null;
        target.vCommentAuthorUnderline = null;
        target.boxCommentAuthor = null;
        target.tvCommentAllNodeHot = null;
        target.tvCommentAllNodeEarliest = null;
        target.tvCommentAllNodeLatest = null;
        target.boxCommentAllNode = null;
        target.vCommentRecyclerView = null;
        target.vCommentRefreshLayout = null;
        target.tvLastTime = null;
        target.tvLookNum = null;
        target.btnInput = null;
        target.tvCollectionNum = null;
        target.boxCollection = null;
        target.tvPraiseNum = null;
        target.boxPraise = null;
        target.tvCommentNum = null;
        target.boxComment = null;
        target.ivCollectionTag = null;
        target.ivPraiseTag = null;
        target.llTopicLabelContainer = null;
        target.boxTopicLabelContainer = null;
        target.vCommentNoData = null;
    }
}
