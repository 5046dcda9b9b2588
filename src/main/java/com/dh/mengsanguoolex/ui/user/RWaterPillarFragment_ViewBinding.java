/*
 * Wires a RWaterPillarFragment's widget fields to views found in an inflated layout, and clears
 * them again later. The constructor looks up 35 views by resource id and assigns each to a field
 * on the fragment. unbind sets the same 35 fields back to null and drops its own reference to the
 * fragment. The only order the code enforces is that unbind runs once after construction, because
 * a second call throws.
 */
package com.dh.mengsanguoolex.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

/**
 * Implements ButterKnife's Unbinder, so its owner can release every bound view through a single
 * unbind call.
 */
public class RWaterPillarFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment whose fields this object fills; unbind sets it to null, and that null is
     * the marker that bindings are already cleared.
     */
    private RWaterPillarFragment target;

    /**
     * Binds every field in one pass from source, the root view that must contain all 35 ids. A
     * missing id or a view of the wrong class makes the lookup throw, so the constructor fails
     * before it returns.
     */
    public RWaterPillarFragment_ViewBinding(RWaterPillarFragment target, View source) {
        this.target = target;

        // The quoted field name is the text ButterKnife puts in its error message when the lookup
        // fails, so it should match the field being assigned.
        target.ivRecodeImg = Utils.findRequiredViewAsType(source, R.id.userinfo_recode_img, "field 'ivRecodeImg'", ImageView.class);
        target.tvRecordNick = Utils.findRequiredViewAsType(source, R.id.userinfo_record_nick, "field 'tvRecordNick'", TextView.class);
        target.tvRecordLevel = Utils.findRequiredViewAsType(source, R.id.userinfo_record_level, "field 'tvRecordLevel'", TextView.class);
        target.ivRecordShare = Utils.findRequiredViewAsType(source, R.id.userinfo_record_share, "field 'ivRecordShare'", ImageView.class);

        // A single text view outside the three repeated groups below.
        target.tvEquipNum = Utils.findRequiredViewAsType(source, R.id.record_equip_num, "field 'tvEquipNum'", TextView.class);

        // Each of the three groups (clothes, treasure, armour) binds the same ten-view shape: a
        // text, a number text, a more icon and its relative layout, five image slots, and an
        // enclosing linear layout. Adding a slot means one lookup here and one matching null in
        // unbind.
        target.clothesTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_tv, "field 'clothesTv'", TextView.class);
        target.clothesNumTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_num_tv, "field 'clothesNumTv'", TextView.class);
        target.clothesMoreIv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_more_iv, "field 'clothesMoreIv'", ImageView.class);
        target.clothesMoreRl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_more_rl, "field 'clothesMoreRl'", RelativeLayout.class);
        target.clothesIv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_iv1, "field 'clothesIv1'", ImageView.class);
        target.clothesIv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_iv2, "field 'clothesIv2'", ImageView.class);
        target.clothesIv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_iv3, "field 'clothesIv3'", ImageView.class);
        target.clothesIv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_iv4, "field 'clothesIv4'", ImageView.class);
        target.clothesIv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_iv5, "field 'clothesIv5'", ImageView.class);
        target.clothesLl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_clothes_ll, "field 'clothesLl'", LinearLayout.class);

        // The treasure group mirrors the clothes group one for one, using its own ids.
        target.treasureTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_tv, "field 'treasureTv'", TextView.class);
        target.treasureNumTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_num_tv, "field 'treasureNumTv'", TextView.class);
        target.treasureMoreIv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_more_iv, "field 'treasureMoreIv'", ImageView.class);
        target.treasureMoreRl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_more_rl, "field 'treasureMoreRl'", RelativeLayout.class);
        target.treasureIv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_iv1, "field 'treasureIv1'", ImageView.class);
        target.treasureIv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_iv2, "field 'treasureIv2'", ImageView.class);
        target.treasureIv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_iv3, "field 'treasureIv3'", ImageView.class);
        target.treasureIv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_iv4, "field 'treasureIv4'", ImageView.class);
        target.treasureIv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_iv5, "field 'treasureIv5'", ImageView.class);
        target.treasureLl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_treasure_ll, "field 'treasureLl'", LinearLayout.class);

        // The armour group uses the same ten-view shape as the clothes and treasure groups, with
        // its own ids.
        target.armourTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_tv, "field 'armourTv'", TextView.class);
        target.armourNumTv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_num_tv, "field 'armourNumTv'", TextView.class);
        target.armourMoreIv = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_more_iv, "field 'armourMoreIv'", ImageView.class);
        target.armourMoreRl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_more_rl, "field 'armourMoreRl'", RelativeLayout.class);
        target.armourIv1 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_iv1, "field 'armourIv1'", ImageView.class);
        target.armourIv2 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_iv2, "field 'armourIv2'", ImageView.class);
        target.armourIv3 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_iv3, "field 'armourIv3'", ImageView.class);
        target.armourIv4 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_iv4, "field 'armourIv4'", ImageView.class);
        target.armourIv5 = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_iv5, "field 'armourIv5'", ImageView.class);
        target.armourLl = Utils.findRequiredViewAsType(source, R.id.userinfo_record_armour_ll, "field 'armourLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the field into a local so the fragment can still be reached after this.target is
        // cleared below.
        RWaterPillarFragment target = this.target;
        // A second unbind call finds null here and throws, so callers must unbind exactly once per
        // binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference before the fields means that a call which starts clearing has
        // already marked the binding as released.
        this.target = null;

        // Nulls each field the constructor set, in the same order, so the fragment no longer
        // points at views from the released layout.
        target.ivRecodeImg = null;
        target.tvRecordNick = null;
        target.tvRecordLevel = null;
        target.ivRecordShare = null;

        target.tvEquipNum = null;

        // The three group blocks that follow each clear ten fields, matching the ten lookups per
        // group in the constructor.
        target.clothesTv = null;
        target.clothesNumTv = null;
        target.clothesMoreIv = null;
        target.clothesMoreRl = null;
        target.clothesIv1 = null;
        target.clothesIv2 = null;
        target.clothesIv3 = null;
        target.clothesIv4 = null;
        target.clothesIv5 = null;
        target.clothesLl = null;

        target.treasureTv = null;
        target.treasureNumTv = null;
        target.treasureMoreIv = null;
        target.treasureMoreRl = null;
        target.treasureIv1 = null;
        target.treasureIv2 = null;
        target.treasureIv3 = null;
        target.treasureIv4 = null;
        target.treasureIv5 = null;
        target.treasureLl = null;

        // The armour group is the last block to clear; after it, none of the 35 fields refers to a
        // view.
        target.armourTv = null;
        target.armourNumTv = null;
        target.armourMoreIv = null;
        target.armourMoreRl = null;
        target.armourIv1 = null;
        target.armourIv2 = null;
        target.armourIv3 = null;
        target.armourIv4 = null;
        target.armourIv5 = null;
        target.armourLl = null;
    }
}
