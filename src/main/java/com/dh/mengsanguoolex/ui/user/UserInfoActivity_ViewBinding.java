/*
 * Connects UserInfoActivity's view fields to the views in its layout and later releases them. The
 * constructor looks up each field's view by its R.id inside a root view (the window's decor view
 * by default) and assigns it into the activity. If a view is missing or has the wrong type, the
 * lookup fails with the quoted field name. unbind sets every one of these fields to null and may
 * be called only once.
 */
package com.dh.mengsanguoolex.ui.user;

import android.support.design.widget.AppBarLayout;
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
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Holds the activity whose fields it fills; unbind sets this to null, which marks the bindings as
 * cleared.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Uses the whole window decor view as the search root, so the layout must already be set on the
   * activity before this runs.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a view that is absent from source or that cannot be cast to the
   * field's type throws, and the message names the field given in the quoted string.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.user_head_bg, "field 'ivHeadBg'", ImageView.class);
    target.ivHeadIcon = Utils.findRequiredViewAsType(source, R.id.user_head_icon, "field 'ivHeadIcon'", RoundImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'tvUserName'", TextView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.user_sex, "field 'ivUserSex'", ImageView.class);
    target.btnAttention = Utils.findRequiredViewAsType(source, R.id.user_btn_attention, "field 'btnAttention'", TextView.class);
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.user_btn_record, "field 'btnRecord'", TextView.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.user_fans_num, "field 'tvFansNum'", TextView.class);
    target.tvAttentionNum = Utils.findRequiredViewAsType(source, R.id.user_attention_num, "field 'tvAttentionNum'", TextView.class);
    target.tvCollectionNum = Utils.findRequiredViewAsType(source, R.id.user_collection_num, "field 'tvCollectionNum'", TextView.class);
    target.boxCollection = Utils.findRequiredViewAsType(source, R.id.user_collection_box, "field 'boxCollection'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.user_toolbar_btn_back, "field 'btnBack'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.user_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.vUserTitleTag = Utils.findRequiredViewAsType(source, R.id.user_title_tag, "field 'vUserTitleTag'", ImageView.class);
    target.tvToolbarTitleID = Utils.findRequiredViewAsType(source, R.id.user_toolbar_title_id, "field 'tvToolbarTitleID'", TextView.class);
    target.boxToolbarTitle = Utils.findRequiredViewAsType(source, R.id.user_toolbar_title_box, "field 'boxToolbarTitle'", LinearLayout.class);
    target.vToolbar = Utils.findRequiredViewAsType(source, R.id.user_toolbar, "field 'vToolbar'", Toolbar.class);
    target.vNavTab = Utils.findRequiredViewAsType(source, R.id.user_nav_tab, "field 'vNavTab'", SlidingTabLayout.class);
    target.vBoxNavTab = Utils.findRequiredViewAsType(source, R.id.user_nav_tab_box, "field 'vBoxNavTab'", RelativeLayout.class);
    target.vAppbar = Utils.findRequiredViewAsType(source, R.id.user_appbar, "field 'vAppbar'", AppBarLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.user_vp_container, "field 'vpContainer'", ViewPager.class);
    target.vSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.user_smartRefresh_layout, "field 'vSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing, because target was set to
    // null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field to null so the activity no longer holds its views once it is unbound.
    target.statusBarView = null;
    target.ivHeadBg = null;
    target.ivHeadIcon = null;
    target.tvUserName = null;
    target.ivUserSex = null;
    target.btnAttention = null;
    target.btnRecord = null;
    target.tvFansNum = null;
    target.tvAttentionNum = null;
    target.tvCollectionNum = null;
    target.boxCollection = null;
    target.btnBack = null;
    target.tvToolbarTitle = null;
    target.vUserTitleTag = null;
    target.tvToolbarTitleID = null;
    target.boxToolbarTitle = null;
    target.vToolbar = null;
    target.vNavTab = null;
    target.vBoxNavTab = null;
    target.vAppbar = null;
    target.vpContainer = null;
    target.vSmartRefreshLayout = null;
  }
}
