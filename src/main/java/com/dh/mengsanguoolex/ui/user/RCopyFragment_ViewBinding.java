/*
 * Connects the view fields of an RCopyFragment to the widgets of an inflated layout, and later
 * disconnects them. The constructor finds each widget by resource id under source, casts it to the
 * declared type, and stores it in the matching field of target. unbind() sets those same fields
 * back to null and drops its own reference to target. Calls must run in that order: construct
 * once, then unbind at most once, because a second unbind throws.
 */
package com.dh.mengsanguoolex.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

/**
 * Implementing Unbinder lets the owner keep this object and call unbind() without knowing which
 * fields were bound.
 */
public class RCopyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; it becomes null after unbind(), and the guard in
   * unbind() uses that null to detect a repeated call.
   */
  private RCopyFragment target;

  /**
   * source must be the root view that contains every id listed below, because each lookup is
   * required rather than optional.
   */
  public RCopyFragment_ViewBinding(RCopyFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws IllegalStateException when no view with the id exists
    // under source or the view is not of the requested class. The quoted description names the
    // field in that error message, so it has to stay in step with the field name.
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.userinfo_carbon_nick, "field 'tvNick'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.userinfo_carbon_level, "field 'tvLevel'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.userinfo_carbon_area, "field 'tvArea'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.userinfo_carbon_share, "field 'ivShare'", ImageView.class);
    target.tvEquipNum = Utils.findRequiredViewAsType(source, R.id.userinfo_equip_num, "field 'tvEquipNum'", TextView.class);
    // The next 35 assignments form seven numbered groups, each made of a name TextView, a
    // ProgressBar, a finish ImageView, a percent TextView and a LinearLayout. For example, group 3
    // reads ids userinfo_map_name_tv3 through userinfo_acheve_box3 into mapNameTv3 through
    // acheveBox3. Adding an eighth group means adding five fields, five lookups here and five
    // clears in unbind().
    target.tvMapNameTv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv1, "field 'tvMapNameTv1'", TextView.class);
    target.mapProgressbar1 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar1, "field 'mapProgressbar1'", ProgressBar.class);
    target.mapFinishIv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv1, "field 'mapFinishIv1'", ImageView.class);
    target.mapPercentTv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv1, "field 'mapPercentTv1'", TextView.class);
    target.acheveBox1 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box1, "field 'acheveBox1'", LinearLayout.class);
    target.mapNameTv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv2, "field 'mapNameTv2'", TextView.class);
    target.mapProgressbar2 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar2, "field 'mapProgressbar2'", ProgressBar.class);
    target.mapFinishIv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv2, "field 'mapFinishIv2'", ImageView.class);
    target.mapPercentTv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv2, "field 'mapPercentTv2'", TextView.class);
    target.acheveBox2 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box2, "field 'acheveBox2'", LinearLayout.class);
    target.mapNameTv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv3, "field 'mapNameTv3'", TextView.class);
    target.mapProgressbar3 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar3, "field 'mapProgressbar3'", ProgressBar.class);
    target.mapFinishIv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv3, "field 'mapFinishIv3'", ImageView.class);
    target.mapPercentTv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv3, "field 'mapPercentTv3'", TextView.class);
    target.acheveBox3 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box3, "field 'acheveBox3'", LinearLayout.class);
    target.mapNameTv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv4, "field 'mapNameTv4'", TextView.class);
    target.mapProgressbar4 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar4, "field 'mapProgressbar4'", ProgressBar.class);
    target.mapFinishIv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv4, "field 'mapFinishIv4'", ImageView.class);
    target.mapPercentTv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv4, "field 'mapPercentTv4'", TextView.class);
    target.acheveBox4 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box4, "field 'acheveBox4'", LinearLayout.class);
    target.mapNameTv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv5, "field 'mapNameTv5'", TextView.class);
    target.mapProgressbar5 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar5, "field 'mapProgressbar5'", ProgressBar.class);
    target.mapFinishIv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv5, "field 'mapFinishIv5'", ImageView.class);
    target.mapPercentTv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv5, "field 'mapPercentTv5'", TextView.class);
    target.acheveBox5 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box5, "field 'acheveBox5'", LinearLayout.class);
    target.mapNameTv6 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv6, "field 'mapNameTv6'", TextView.class);
    target.mapProgressbar6 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar6, "field 'mapProgressbar6'", ProgressBar.class);
    target.mapFinishIv6 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv6, "field 'mapFinishIv6'", ImageView.class);
    target.mapPercentTv6 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv6, "field 'mapPercentTv6'", TextView.class);
    target.acheveBox6 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box6, "field 'acheveBox6'", LinearLayout.class);
    target.mapNameTv7 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_name_tv7, "field 'mapNameTv7'", TextView.class);
    target.mapProgressbar7 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_progressbar7, "field 'mapProgressbar7'", ProgressBar.class);
    target.mapFinishIv7 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_finish_iv7, "field 'mapFinishIv7'", ImageView.class);
    target.mapPercentTv7 = Utils.findRequiredViewAsType(source, R.id.userinfo_map_percent_tv7, "field 'mapPercentTv7'", TextView.class);
    target.acheveBox7 = Utils.findRequiredViewAsType(source, R.id.userinfo_acheve_box7, "field 'acheveBox7'", LinearLayout.class);
    // The last two lookups bind an ImageView and its RelativeLayout, which are typed separately
    // from the numbered groups.
    target.btnWantHookIv = Utils.findRequiredViewAsType(source, R.id.userinfo_want_hook_iv, "field 'btnWantHookIv'", ImageView.class);
    target.boxWantHookRl = Utils.findRequiredViewAsType(source, R.id.userinfo_want_hook_rl, "field 'boxWantHookRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so that the field can be nulled first, while the fields of
    // the fragment are still reachable for clearing.
    RCopyFragment target = this.target;
    // A null target means unbind() already ran, so a repeated call fails here and does not
    // silently succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment keeps no reference to
    // the old views. After this, code in RCopyFragment that reads these fields gets null until a
    // new binding is built.
    target.tvNick = null;
    target.tvLevel = null;
    target.tvArea = null;
    target.ivShare = null;
    target.tvEquipNum = null;
    target.tvMapNameTv1 = null;
    target.mapProgressbar1 = null;
    target.mapFinishIv1 = null;
    target.mapPercentTv1 = null;
    target.acheveBox1 = null;
    target.mapNameTv2 = null;
    target.mapProgressbar2 = null;
    target.mapFinishIv2 = null;
    target.mapPercentTv2 = null;
    target.acheveBox2 = null;
    target.mapNameTv3 = null;
    target.mapProgressbar3 = null;
    target.mapFinishIv3 = null;
    target.mapPercentTv3 = null;
    target.acheveBox3 = null;
    target.mapNameTv4 = null;
    target.mapProgressbar4 = null;
    target.mapFinishIv4 = null;
    target.mapPercentTv4 = null;
    target.acheveBox4 = null;
    target.mapNameTv5 = null;
    target.mapProgressbar5 = null;
    target.mapFinishIv5 = null;
    target.mapPercentTv5 = null;
    target.acheveBox5 = null;
    target.mapNameTv6 = null;
    target.mapProgressbar6 = null;
    target.mapFinishIv6 = null;
    target.mapPercentTv6 = null;
    target.acheveBox6 = null;
    target.mapNameTv7 = null;
    target.mapProgressbar7 = null;
    target.mapFinishIv7 = null;
    target.mapPercentTv7 = null;
    target.acheveBox7 = null;
    // The clear list must match the constructor's assignments one for one. A field bound there but
    // missing here would keep its view alive after unbind().
    target.btnWantHookIv = null;
    target.boxWantHookRl = null;
  }
}
