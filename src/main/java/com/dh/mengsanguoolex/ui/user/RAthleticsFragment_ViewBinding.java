/*
 * Fills the fragment's fourteen view fields from the inflated layout and clears them again. The
 * constructor looks each id up with Utils.findRequiredViewAsType, which fails when a view is
 * missing or has another type, and names the field in its message. unbind nulls the same fields
 * and may run only once; a second call throws IllegalStateException. A new @BindView field in the
 * fragment needs a line in both methods.
 */
package com.dh.mengsanguoolex.ui.user;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.m3g.control.RadarChartView;
import com.dh.mengsanguoolex.R;

public class RAthleticsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    private RAthleticsFragment target;

    public RAthleticsFragment_ViewBinding(RAthleticsFragment target, View source) {
        this.target = target;

        target.ivGameAvatar = Utils.findRequiredViewAsType(source, R.id.athletics_game_avatar, "field 'ivGameAvatar'", ImageView.class);
        target.tvFightNick = Utils.findRequiredViewAsType(source, R.id.athletics_fight_nick, "field 'tvFightNick'", TextView.class);
        target.tvFightLevel = Utils.findRequiredViewAsType(source, R.id.athletics_fight_level, "field 'tvFightLevel'", TextView.class);
        target.tvFightArea = Utils.findRequiredViewAsType(source, R.id.athletics_fight_area, "field 'tvFightArea'", TextView.class);
        target.ivFightShare = Utils.findRequiredViewAsType(source, R.id.athletics_fight_share, "field 'ivFightShare'", ImageView.class);
        target.tvFightNum = Utils.findRequiredViewAsType(source, R.id.athletics_fight_num, "field 'tvFightNum'", TextView.class);
        target.vRadarView = Utils.findRequiredViewAsType(source, R.id.athletics_radarView, "field 'vRadarView'", RadarChartView.class);
        target.tvSynthesisNum = Utils.findRequiredViewAsType(source, R.id.athletics_synthesis_num, "field 'tvSynthesisNum'", TextView.class);
        target.btnUsedHero = Utils.findRequiredViewAsType(source, R.id.athletics_used_hero_iv, "field 'btnUsedHero'", ImageView.class);
        target.boxUsedHero = Utils.findRequiredViewAsType(source, R.id.athletics_used_hero_box, "field 'boxUsedHero'", RelativeLayout.class);
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.athletics_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        target.vNoDataView = Utils.findRequiredViewAsType(source, R.id.athletics_no_data_view, "field 'vNoDataView'", LinearLayout.class);
        target.vNestedScrollView = Utils.findRequiredViewAsType(source, R.id.athletics_nestedScrollView, "field 'vNestedScrollView'", NestedScrollView.class);
        target.vLoadingFooter = Utils.findRequiredViewAsType(source, R.id.athletics_loading_footer, "field 'vLoadingFooter'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RAthleticsFragment target = this.target;
        // The check comes before clearing target, so the first call passes and every later call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the fragment no longer holds references to the views it was
        // bound to.
        target.ivGameAvatar = null;
        target.tvFightNick = null;
        target.tvFightLevel = null;
        target.tvFightArea = null;
        target.ivFightShare = null;
        target.tvFightNum = null;
        target.vRadarView = null;
        target.tvSynthesisNum = null;
        target.btnUsedHero = null;
        target.boxUsedHero = null;
        target.vRecyclerView = null;
        target.vNoDataView = null;
        target.vNestedScrollView = null;
        target.vLoadingFooter = null;
    }
}
