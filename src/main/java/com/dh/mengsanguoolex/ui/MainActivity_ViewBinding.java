/*
 * Binds MainActivity's views and click handlers through ButterKnife and clears them again. The
 * constructor looks up each view by id under a source view and stores it in the activity's field.
 * For ten views it also attaches a DebouncingOnClickListener that forwards the clicked view to the
 * activity's onClick. unbind may run only once: it nulls the activity's fields, removes the click
 * listeners from the views kept here, and drops its reference to the activity.
 */
package com.dh.mengsanguoolex.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dh.m3g.control.sideslipMenu.DragLayout;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.NoAnimViewPager;
import com.flyco.tablayout.CommonTabLayout;

/**
 * Implements Unbinder so callers can release the bindings through unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private MainActivity target;

  /**
   * Views with a click listener are kept here so unbind can remove the listener. Six of them have
   * no field on the activity, so this is their only reference.
   */
  private View smHeadAvatarView;
  private View smTjlBoxView;
  private View smMyGraffitiBoxView;
  private View smGameAreaExchangeView;
  private View smModificationUserInfoView;
  private View smUserConcernBoxView;
  private View smUserFansBoxView;
  private View smSwapView;
  private View smTucaoBoxView;
  private View smSetupBoxView;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's window.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. A missing required view stops binding with an
   * exception whose message names the field.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    // findRequiredViewAsType finds the view by id and checks its type in one step, and the quoted
    // name goes into the error when either fails.
    target.flNewsTjlBox = Utils.findRequiredViewAsType(source, R.id.fl_news_tjl_box, "field 'flNewsTjlBox'", FrameLayout.class);
    target.tvNewsTjl = Utils.findRequiredViewAsType(source, R.id.tv_news_topBar_tjl, "field 'tvNewsTjl'", TextView.class);
    target.progressbarTjl = Utils.findRequiredViewAsType(source, R.id.progressbar_news_topBar_tjl, "field 'progressbarTjl'", ProgressBar.class);
    target.rlNewsTjl = Utils.findRequiredViewAsType(source, R.id.rl_news_topBar_tjl, "field 'rlNewsTjl'", RelativeLayout.class);
    target.ivNewsHead = Utils.findRequiredViewAsType(source, R.id.iv_news_topBar_head, "field 'ivNewsHead'", ImageView.class);
    target.ivNewsSign = Utils.findRequiredViewAsType(source, R.id.iv_news_topBar_sign, "field 'ivNewsSign'", ImageView.class);
    target.ivGraffitiDynamic = Utils.findRequiredViewAsType(source, R.id.iv_graffiti_topBar_dynamic, "field 'ivGraffitiDynamic'", ImageView.class);
    target.tvTopBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topBar_title, "field 'tvTopBarTitle'", TextView.class);
    target.llMainTopBar = Utils.findRequiredViewAsType(source, R.id.ll_main_topBar, "field 'llMainTopBar'", LinearLayout.class);
    // statusBarView is bound as a plain View, so no type is checked.
    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.mainViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewPager, "field 'mainViewPager'", NoAnimViewPager.class);
    target.bottomTab = Utils.findRequiredViewAsType(source, R.id.bottom_tab, "field 'bottomTab'", CommonTabLayout.class);
    // The description names both the field and the onClick method, so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.sideslip_menu_head_avatar, "field 'smHeadAvatar' and method 'onClick'");
    // castView checks the found view against ImageView before it is stored in the field.
    target.smHeadAvatar = Utils.castView(view, R.id.sideslip_menu_head_avatar, "field 'smHeadAvatar'", ImageView.class);
    // Kept so unbind can take the listener off again.
    smHeadAvatarView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so one onClick on the activity serves every clickable
        // view in this binding.
        target.onClick(p0);
      }
    });
    target.smUserSex = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_sex, "field 'smUserSex'", ImageView.class);
    target.smUserNick = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_nick, "field 'smUserNick'", TextView.class);
    target.smUserNickTag = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_nick_tag, "field 'smUserNickTag'", ImageView.class);
    target.smUserId = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_id, "field 'smUserId'", TextView.class);
    target.smUserConcernNum = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_concern_num, "field 'smUserConcernNum'", TextView.class);
    target.smUserFansNum = Utils.findRequiredViewAsType(source, R.id.sideslip_menu_user_fans_num, "field 'smUserFansNum'", TextView.class);
    // Same pattern as the avatar: a field on the activity, a kept view and a debounced listener.
    view = Utils.findRequiredView(source, R.id.sideslip_menu_tjl_box, "field 'smTjlBox' and method 'onClick'");
    target.smTjlBox = Utils.castView(view, R.id.sideslip_menu_tjl_box, "field 'smTjlBox'", LinearLayout.class);
    smTjlBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_mygraffiti_box, "field 'smMyGraffitiBox' and method 'onClick'");
    target.smMyGraffitiBox = Utils.castView(view, R.id.sideslip_menu_mygraffiti_box, "field 'smMyGraffitiBox'", LinearLayout.class);
    smMyGraffitiBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.smGameName = Utils.findRequiredViewAsType(source, R.id.sideSlip_menu_game_name, "field 'smGameName'", TextView.class);
    target.smGameArea = Utils.findRequiredViewAsType(source, R.id.sideSlip_menu_game_area, "field 'smGameArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sideSlip_menu_game_area_exchange, "field 'smGameAreaExchange' and method 'onClick'");
    target.smGameAreaExchange = Utils.castView(view, R.id.sideSlip_menu_game_area_exchange, "field 'smGameAreaExchange'", ImageView.class);
    smGameAreaExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.smGameFightNum = Utils.findRequiredViewAsType(source, R.id.sideSlip_menu_game_fight_num, "field 'smGameFightNum'", TextView.class);
    target.smGameLevel = Utils.findRequiredViewAsType(source, R.id.sideSlip_menu_game_level, "field 'smGameLevel'", TextView.class);
    // mainDragLayout gets only a field, with no click handler.
    target.mainDragLayout = Utils.findRequiredViewAsType(source, R.id.main_dragLayout, "field 'mainDragLayout'", DragLayout.class);
    // Bound only for its click: the description names the method alone, and nothing is written to
    // the activity.
    view = Utils.findRequiredView(source, R.id.sideslip_menu_modification_userInfo, "method 'onClick'");
    smModificationUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_user_concern_box, "method 'onClick'");
    smUserConcernBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_user_fans_box, "method 'onClick'");
    smUserFansBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_swap, "method 'onClick'");
    smSwapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_tucao_box, "method 'onClick'");
    smTucaoBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sideslip_menu_setup_box, "method 'onClick'");
    smSetupBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, which is what makes the check above catch any later call.
    this.target = null;

    // Nulling the activity's view fields stops it from holding these views after unbind.
    target.flNewsTjlBox = null;
    target.tvNewsTjl = null;
    target.progressbarTjl = null;
    target.rlNewsTjl = null;
    target.ivNewsHead = null;
    target.ivNewsSign = null;
    target.ivGraffitiDynamic = null;
    target.tvTopBarTitle = null;
    target.llMainTopBar = null;
    target.statusBarView = null;
    target.mainViewPager = null;
    target.bottomTab = null;
    target.smHeadAvatar = null;
    target.smUserSex = null;
    target.smUserNick = null;
    target.smUserNickTag = null;
    target.smUserId = null;
    target.smUserConcernNum = null;
    target.smUserFansNum = null;
    target.smTjlBox = null;
    target.smMyGraffitiBox = null;
    target.smGameName = null;
    target.smGameArea = null;
    target.smGameAreaExchange = null;
    target.smGameFightNum = null;
    target.smGameLevel = null;
    target.mainDragLayout = null;

    // Each listener is removed from its kept view so the view stops calling into the activity,
    // then the view reference is dropped as well.
    smHeadAvatarView.setOnClickListener(null);
    smHeadAvatarView = null;
    smTjlBoxView.setOnClickListener(null);
    smTjlBoxView = null;
    smMyGraffitiBoxView.setOnClickListener(null);
    smMyGraffitiBoxView = null;
    smGameAreaExchangeView.setOnClickListener(null);
    smGameAreaExchangeView = null;
    smModificationUserInfoView.setOnClickListener(null);
    smModificationUserInfoView = null;
    smUserConcernBoxView.setOnClickListener(null);
    smUserConcernBoxView = null;
    smUserFansBoxView.setOnClickListener(null);
    smUserFansBoxView = null;
    smSwapView.setOnClickListener(null);
    smSwapView = null;
    smTucaoBoxView.setOnClickListener(null);
    smTucaoBoxView = null;
    smSetupBoxView.setOnClickListener(null);
    smSetupBoxView = null;
  }
}
