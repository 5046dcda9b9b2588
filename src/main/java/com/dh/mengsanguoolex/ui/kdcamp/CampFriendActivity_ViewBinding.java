/*
 * Connects CampFriendActivity's fields to the views in its layout by resource id, and clears those
 * fields again on unbind. The constructor does all the lookups in one pass over the given root
 * view. unbind then releases both the activity and each view reference. StrokeTextView is not
 * imported, so it resolves to a class in this same package.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.RoundImageView;

import pl.droidsonroids.gif.GifImageView;

public class CampFriendActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards, which is what the unbind guard checks.
   */
  private CampFriendActivity target;

  /**
   * Uses the activity window's decor view as the lookup root, so the activity's content view must
   * already be set when this runs.
   */
  public CampFriendActivity_ViewBinding(CampFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes Butter Knife fail
   * with an error naming the field from the description string.
   */
  public CampFriendActivity_ViewBinding(CampFriendActivity target, View source) {
    this.target = target;

    // Bound with the untyped lookup, so any view type is accepted for the status bar placeholder.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.camp_friend_btn_back, "field 'btnBack'", ImageView.class);
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.camp_friend_headIcon, "field 'ivHeadIcon'", RoundImageView.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.camp_friend_name, "field 'tvFriendName'", TextView.class);
    target.ivTentImg = Utils.findRequiredViewAsType(source, R.id.camp_tent_img, "field 'ivTentImg'", ImageView.class);
    target.ivLevelBulletin = Utils.findRequiredViewAsType(source, R.id.camp_main_level_bulletin, "field 'ivLevelBulletin'", ImageView.class);
    target.ivBonfire = Utils.findRequiredViewAsType(source, R.id.camp_friend_bonfire, "field 'ivBonfire'", ImageView.class);
    target.ivMmMy = Utils.findRequiredViewAsType(source, R.id.camp_friend_mm_my, "field 'ivMmMy'", GifImageView.class);
    target.tvMmMyNick = Utils.findRequiredViewAsType(source, R.id.camp_friend_mm_my_nick, "field 'tvMmMyNick'", StrokeTextView.class);
    target.ivMmFriend = Utils.findRequiredViewAsType(source, R.id.camp_friend_mm_friend, "field 'ivMmFriend'", GifImageView.class);
    target.tvMmFriendNick = Utils.findRequiredViewAsType(source, R.id.camp_friend_mm_friend_nick, "field 'tvMmFriendNick'", StrokeTextView.class);
    target.btnHire = Utils.findRequiredViewAsType(source, R.id.camp_friend_hire, "field 'btnHire'", ImageView.class);
    target.btnPlunder = Utils.findRequiredViewAsType(source, R.id.camp_friend_plunder, "field 'btnPlunder'", ImageView.class);
    target.tvRecruitTimeText = Utils.findRequiredViewAsType(source, R.id.camp_friend_recruit_time_text, "field 'tvRecruitTimeText'", StrokeTextView.class);
    target.boxRecruitTime = Utils.findRequiredViewAsType(source, R.id.camp_friend_recruit_time_box, "field 'boxRecruitTime'", LinearLayout.class);
    target.campFriendRoot = Utils.findRequiredViewAsType(source, R.id.camp_friend_root, "field 'campFriendRoot'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CampFriendActivity target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so repeat calls hit the guard above.
    this.target = null;

    // Nulling each field lets the views be released even if the activity object outlives its
    // layout.
    target.statusBarView = null;
    target.btnBack = null;
    target.ivHeadIcon = null;
    target.tvFriendName = null;
    target.ivTentImg = null;
    target.ivLevelBulletin = null;
    target.ivBonfire = null;
    target.ivMmMy = null;
    target.tvMmMyNick = null;
    target.ivMmFriend = null;
    target.tvMmFriendNick = null;
    target.btnHire = null;
    target.btnPlunder = null;
    target.tvRecruitTimeText = null;
    target.boxRecruitTime = null;
    target.campFriendRoot = null;
  }
}
