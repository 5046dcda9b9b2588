/*
 * Looks up 23 views of MyFragment's inflated layout by resource id and stores each in the matching
 * field of the fragment, then clears those same fields on unbind. The constructor does every
 * lookup at once, so the fragment's fields are usable as soon as it returns. Unbind reverses this
 * and works only once per instance, because it nulls its own reference to the fragment and a
 * second call throws. Each field set in the constructor has a matching null assignment in unbind,
 * so adding or removing a view means editing both lists.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; it becomes null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private MyFragment target;

  /**
   * source is the root view the ids are searched under. Utils.findRequiredViewAsType fails with an
   * exception naming the quoted field when an id is absent or the view is not of the given class.
   * A layout change that drops or retypes one of these views therefore fails here, not later as a
   * null field.
   */
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // The layout must declare the app's CompatibleSmartRefreshLayout here, not a plain refresh
    // layout, or the typed lookup fails.
    target.mineRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_smartRefresh_layout, "field 'mineRefreshLayout'", CompatibleSmartRefreshLayout.class);
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.my_head_bg, "field 'ivHeadBg'", ImageView.class);
    // The head icon must be a RoundImageView in the layout, not just any ImageView.
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.my_head_icon, "field 'ivHeadIcon'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.my_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.my_user_sex, "field 'ivUserSex'", ImageView.class);
    target.vUserTitleTag = Utils.findRequiredViewAsType(source, R.id.my_user_title_tag, "field 'vUserTitleTag'", ImageView.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.my_fans_num, "field 'tvFansNum'", TextView.class);
    target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.my_attention_num, "field 'tvAttentionNum'", TextView.class);
    target.tvCollectionNum = Utils.findRequiredViewAsType(source, R.id.my_collection_num, "field 'tvCollectionNum'", TextView.class);
    target.vCollapsing = Utils.findRequiredViewAsType(source, R.id.my_collapsing, "field 'vCollapsing'", CollapsingToolbarLayout.class);
    target.vAppbar = Utils.findRequiredViewAsType(source, R.id.my_appbar, "field 'vAppbar'", AppBarLayout.class);
    target.vNavTab = Utils.findRequiredViewAsType(source, R.id.my_nav_tab, "field 'vNavTab'", SlidingTabLayout.class);
    target.vBoxNavTab = Utils.findRequiredViewAsType(source, R.id.my_nav_tab_box, "field 'vBoxNavTab'", RelativeLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.my_vp_container, "field 'vpContainer'", ViewPager.class);
    target.vToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'vToolbar'", Toolbar.class);
    target.tvToolbarTitleBox = Utils.findRequiredViewAsType(source, R.id.my_toolbar_title_box, "field 'tvToolbarTitleBox'", LinearLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.my_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarSetting = Utils.findRequiredViewAsType(source, R.id.my_toolbar_btn_setting, "field 'btnToolbarSetting'", ImageView.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.my_btn_setting, "field 'btnSetting'", ImageView.class);
    target.tvToolbarTitleID = Utils.findRequiredViewAsType(source, R.id.my_toolbar_title_id, "field 'tvToolbarTitleID'", TextView.class);
    target.boxMyFans = Utils.findRequiredViewAsType(source, R.id.my_fans_box, "field 'boxMyFans'", LinearLayout.class);
    target.boxMyAttention = Utils.findRequiredViewAsType(source, R.id.my_attention_box, "field 'boxMyAttention'", LinearLayout.class);
    target.boxMyCollection = Utils.findRequiredViewAsType(source, R.id.my_collection_box, "field 'boxMyCollection'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local before clearing it, so the fragment can still be reached below
    // after this.target is nulled.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the fragment holds, so the fragment must not touch these fields
    // after unbind.
    target.mineRefreshLayout = null;
    target.ivHeadBg = null;
    target.ivHeadIcon = null;
    target.tvUserName = null;
    target.ivUserSex = null;
    target.vUserTitleTag = null;
    target.tvFansNum = null;
    target.tvAttentionNum = null;
    target.tvCollectionNum = null;
    target.vCollapsing = null;
    target.vAppbar = null;
    target.vNavTab = null;
    target.vBoxNavTab = null;
    target.vpContainer = null;
    target.vToolbar = null;
    target.tvToolbarTitleBox = null;
    target.tvToolbarTitle = null;
    target.btnToolbarSetting = null;
    target.btnSetting = null;
    target.tvToolbarTitleID = null;
    target.boxMyFans = null;
    target.boxMyAttention = null;
    target.boxMyCollection = null;
  }
}
