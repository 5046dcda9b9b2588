/*
 * Connects CampMainActivity's fields to the views in its layout by resource id, and clears them
 * again on unbind. The constructor does all the lookups against one root view. The views it binds
 * include buttons, progress bars, stroked text labels, GIF views and layout containers. unbind can
 * run once; it drops the activity reference and then nulls every field it set. StrokeTextView and
 * RecruitProgressbar are not imported, so they resolve to classes in this same package.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;

import pl.droidsonroids.gif.GifImageView;

public class CampMainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared in unbind; its null state is how a repeated unbind is
   * detected.
   */
  private CampMainActivity target;

  /**
   * Looks views up under the window's decor view, so the activity must have set its content view
   * before binding.
   */
  public CampMainActivity_ViewBinding(CampMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is independent, so their order does not matter. Any id missing from the layout, or
   * bound to a view of another type, makes binding fail with an error that names the field.
   */
  public CampMainActivity_ViewBinding(CampMainActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.camp_main_btn_back, "field 'btnBack'", ImageView.class);
    target.btnStrategy = Utils.findRequiredViewAsType(source, R.id.camp_main_btn_strategy, "field 'btnStrategy'", ImageView.class);
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.camp_main_headIcon, "field 'ivHeadIcon'", RoundImageView.class);
    // Bound as the platform ProgressBar, while the recruit button's progress below uses the
    // package's own RecruitProgressbar type.
    target.pbExpProgress = Utils.findRequiredViewAsType(source, R.id.camp_exp_progress, "field 'pbExpProgress'", ProgressBar.class);
    target.tvExpText = Utils.findRequiredViewAsType(source, R.id.camp_exp_text, "field 'tvExpText'", StrokeTextView.class);
    target.tvSoldier = Utils.findRequiredViewAsType(source, R.id.camp_main_soldier, "field 'tvSoldier'", StrokeTextView.class);
    target.tvToken = Utils.findRequiredViewAsType(source, R.id.camp_main_token, "field 'tvToken'", StrokeTextView.class);
    target.ivTentImg = Utils.findRequiredViewAsType(source, R.id.camp_tent_img, "field 'ivTentImg'", ImageView.class);
    target.ivLevelBulletin = Utils.findRequiredViewAsType(source, R.id.camp_main_level_bulletin, "field 'ivLevelBulletin'", ImageView.class);
    target.btnExchange = Utils.findRequiredViewAsType(source, R.id.camp_main_exchange, "field 'btnExchange'", ImageView.class);
    target.btnMission = Utils.findRequiredViewAsType(source, R.id.camp_main_mission, "field 'btnMission'", ImageView.class);
    target.btnProps = Utils.findRequiredViewAsType(source, R.id.camp_main_props, "field 'btnProps'", ImageView.class);
    // Requires the view with this id to be a RecruitProgressbar or a subclass, or the typed lookup
    // fails.
    target.pbRecruitProgress = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_btn_progress, "field 'pbRecruitProgress'", RecruitProgressbar.class);
    target.btnRecruit = Utils.findRequiredViewAsType(source, R.id.camp_main_btn_recruit, "field 'btnRecruit'", RelativeLayout.class);
    // Uses the untyped lookup, so the field gets the view as a plain View whatever its class.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnDynamic = Utils.findRequiredViewAsType(source, R.id.camp_main_dynamic, "field 'btnDynamic'", ImageView.class);
    target.ivDynamicDot = Utils.findRequiredViewAsType(source, R.id.camp_main_dynamic_dot, "field 'ivDynamicDot'", ImageView.class);
    target.btnFriend = Utils.findRequiredViewAsType(source, R.id.camp_main_friend, "field 'btnFriend'", ImageView.class);
    // The root ConstraintLayout is bound like any other view; its layout must declare this id as a
    // ConstraintLayout.
    target.campMainRoot = Utils.findRequiredViewAsType(source, R.id.camp_main_root, "field 'campMainRoot'", ConstraintLayout.class);
    target.tvRecruitTipsText = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_tips_text, "field 'tvRecruitTipsText'", StrokeTextView.class);
    target.boxRecruitTips = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_tips_box, "field 'boxRecruitTips'", RelativeLayout.class);
    target.tvRecruitTimeText = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_time_text, "field 'tvRecruitTimeText'", StrokeTextView.class);
    target.boxRecruitTime = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_time_box, "field 'boxRecruitTime'", LinearLayout.class);
    target.ivRecruitStateIcon = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_btn_state_icon, "field 'ivRecruitStateIcon'", ImageView.class);
    target.tvRecruitStateText = Utils.findRequiredViewAsType(source, R.id.camp_main_recruit_btn_state_text, "field 'tvRecruitStateText'", StrokeTextView.class);
    target.ivBonfire = Utils.findRequiredViewAsType(source, R.id.camp_main_bonfire, "field 'ivBonfire'", ImageView.class);
    // Both little-character views must be GifImageView from the pl.droidsonroids.gif library, so
    // animated GIF drawables can be shown in them.
    target.ivMmMy = Utils.findRequiredViewAsType(source, R.id.camp_main_mm_my, "field 'ivMmMy'", GifImageView.class);
    target.ivMmFriend = Utils.findRequiredViewAsType(source, R.id.camp_main_mm_friend, "field 'ivMmFriend'", GifImageView.class);
    target.tvMmFriendNick = Utils.findRequiredViewAsType(source, R.id.camp_main_mm_friend_nick, "field 'tvMmFriendNick'", StrokeTextView.class);
    // The FrameLayout that holds the little-character views; binding it does not change its
    // children.
    target.boxLittleMm = Utils.findRequiredViewAsType(source, R.id.camp_main_little_mm_box, "field 'boxLittleMm'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CampMainActivity target = this.target;
    // Calling unbind twice fails here instead of nulling already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the guard catches any later call even though the fields
    // are still being reset.
    this.target = null;

    // Every field bound in the constructor is reset, so none of the views remains referenced from
    // the activity after unbind.
    target.btnBack = null;
    target.btnStrategy = null;
    target.ivHeadIcon = null;
    target.pbExpProgress = null;
    target.tvExpText = null;
    target.tvSoldier = null;
    target.tvToken = null;
    target.ivTentImg = null;
    target.ivLevelBulletin = null;
    target.btnExchange = null;
    target.btnMission = null;
    target.btnProps = null;
    target.pbRecruitProgress = null;
    target.btnRecruit = null;
    target.statusBarView = null;
    target.btnDynamic = null;
    target.ivDynamicDot = null;
    target.btnFriend = null;
    target.campMainRoot = null;
    target.tvRecruitTipsText = null;
    target.boxRecruitTips = null;
    target.tvRecruitTimeText = null;
    target.boxRecruitTime = null;
    target.ivRecruitStateIcon = null;
    target.tvRecruitStateText = null;
    target.ivBonfire = null;
    target.ivMmMy = null;
    target.ivMmFriend = null;
    target.tvMmFriendNick = null;
    target.boxLittleMm = null;
  }
}
