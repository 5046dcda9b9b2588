/*
 * Fills the graffiti detail activity's view fields by resource id. These include the author
 * header, the post content and image grid, the vote and comment counters, the hot/time sort
 * toggles, the comment list, the emoji input box, the refresh layout and the soft-input check
 * layout. No click listeners are bound, so unbind only nulls the same fields and may run once per
 * binding.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CheckSoftInputLayout;
import com.dh.mengsanguoolex.widget.FixedGridView;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Each of the 27 field assignments in the constructor has a matching null assignment in unbind;
 * when adding or removing a bound view, both lists must be changed together.
 */
public class GraffitiDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null signals that the bindings were already cleared.
   */
  private GraffitiDetailActivity target;

  /**
   * Looks views up from the window's decor view, so the activity's layout must already be set when
   * this runs.
   */
  public GraffitiDetailActivity_ViewBinding(GraffitiDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing from source or the view has a different
   * class, so layout changes surface here as exceptions naming the field.
   */
  public GraffitiDetailActivity_ViewBinding(GraffitiDetailActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no class check, unlike every other field here.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.ivReturn, "field 'ivReturn'", ImageView.class);
    target.boxAttention = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_attention_box, "field 'boxAttention'", LinearLayout.class);
    target.ivCornerTopTag = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_corner_top_tag, "field 'ivCornerTopTag'", ImageView.class);
    // The cast target is the project's RoundImageView, so the layout must declare that class for
    // this id, not a plain ImageView.
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_head_icon, "field 'ivHeadIcon'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_user_name, "field 'tvUserName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_sex, "field 'ivSex'", ImageView.class);
    target.ivTitleTag = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_title_tag, "field 'ivTitleTag'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_time, "field 'tvTime'", TextView.class);
    target.ivMenuMore = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_menu_more, "field 'ivMenuMore'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_content, "field 'tvContent'", TextView.class);
    // FixedGridView is requested as the exact type; a standard GridView in the layout would fail
    // this lookup.
    target.imgGridView = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_img_gridView, "field 'imgGridView'", FixedGridView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_address, "field 'tvAddress'", TextView.class);
    target.tvVoteText = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_vote_text, "field 'tvVoteText'", TextView.class);
    target.ivVoteIcon = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_vote_icon, "field 'ivVoteIcon'", ImageView.class);
    target.tvTotalComment = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_total_comment_text, "field 'tvTotalComment'", TextView.class);
    target.ivSelectHotIcon = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_hot_icon, "field 'ivSelectHotIcon'", ImageView.class);
    target.tvSelectHotText = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_hot_text, "field 'tvSelectHotText'", TextView.class);
    // The sort boxes are bound as LinearLayouts alongside their icons and labels, so the activity
    // can style each part separately.
    target.boxSelectHot = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_hot_box, "field 'boxSelectHot'", LinearLayout.class);
    target.ivSelectTimeIcon = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_time_icon, "field 'ivSelectTimeIcon'", ImageView.class);
    target.tvSelectTimeText = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_time_text, "field 'tvSelectTimeText'", TextView.class);
    target.boxSelectTime = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_select_time_box, "field 'boxSelectTime'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The emoji input container must be a FaceRelativeLayout in the layout for this cast to
    // succeed.
    target.boxEmojiInput = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_inputBox, "field 'boxEmojiInput'", FaceRelativeLayout.class);
    // Unlike the find screen, which uses the project's CompatibleSmartRefreshLayout, this screen
    // binds the library's SmartRefreshLayout directly.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // CheckSoftInputLayout is bound under the input mask id; its type must match or construction
    // throws.
    target.inputResizeCheck = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_input_mask, "field 'inputResizeCheck'", CheckSoftInputLayout.class);
    target.boxVote = Utils.findRequiredViewAsType(source, R.id.graffiti_detail_vote_box, "field 'boxVote'", LinearLayout.class);
  }

  /**
   * Copies target to a local, then clears the field, so a repeated call fails fast with
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    GraffitiDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are all null; code that runs after unbind
    // must not use them.
    target.statusBarView = null;
    target.ivReturn = null;
    target.boxAttention = null;
    target.ivCornerTopTag = null;
    target.ivHeadIcon = null;
    target.tvUserName = null;
    target.ivSex = null;
    target.ivTitleTag = null;
    target.tvTime = null;
    target.ivMenuMore = null;
    target.tvContent = null;
    target.imgGridView = null;
    target.tvAddress = null;
    target.tvVoteText = null;
    target.ivVoteIcon = null;
    target.tvTotalComment = null;
    target.ivSelectHotIcon = null;
    target.tvSelectHotText = null;
    target.boxSelectHot = null;
    target.ivSelectTimeIcon = null;
    target.tvSelectTimeText = null;
    target.boxSelectTime = null;
    target.recyclerView = null;
    target.boxEmojiInput = null;
    target.refreshLayout = null;
    target.inputResizeCheck = null;
    target.boxVote = null;
  }
}
