/*
 * Connects CreateVoteActivity's twelve view fields to its layout. The constructor finds each view
 * by resource id and type and stores it in the activity, failing with an exception if one is
 * missing. The single-argument constructor searches the activity window's decor view. unbind
 * clears the stored target and all twelve fields, and may only be called once.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;

/**
 * Implements the Butter Knife Unbinder contract so the owner can release these view references
 * through unbind.
 */
public class CreateVoteActivity_ViewBinding implements Unbinder {
    private CreateVoteActivity target;

    /**
     * Searches the activity's whole window, so the content view must already be set.
     */
    public CreateVoteActivity_ViewBinding(CreateVoteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if its id is absent or the view has another class. The quoted
     * text names the field in that error.
     */
    public CreateVoteActivity_ViewBinding(CreateVoteActivity target, View source) {
        this.target = target;

        target.vRootView = Utils.findRequiredViewAsType(source, R.id.vote_rootView, "field 'vRootView'", LinearLayout.class);
        // The status bar spacer needs only a plain View, so it is found without a type check.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.vote_btn_back, "field 'btnBack'", ImageView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.vote_btn_save, "field 'btnSave'", TextView.class);
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.vote_et_title, "field 'etTitle'", EditText.class);
        target.tvTitleWordNum = Utils.findRequiredViewAsType(source, R.id.vote_title_word_num, "field 'tvTitleWordNum'", TextView.class);
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.vote_recyclerView, "field 'vRecyclerView'", RecyclerView.class);
        target.btnAddNew = Utils.findRequiredViewAsType(source, R.id.vote_btn_addNew, "field 'btnAddNew'", LinearLayout.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.vote_end_time, "field 'tvEndTime'", TextView.class);
        target.tvMultipleSelection = Utils.findRequiredViewAsType(source, R.id.vote_Multiple_selection, "field 'tvMultipleSelection'", TextView.class);
        target.btnEndTime = Utils.findRequiredViewAsType(source, R.id.vote_btn_end_time, "field 'btnEndTime'", ConstraintLayout.class);
        target.btnMultipleSelection = Utils.findRequiredViewAsType(source, R.id.vote_btn_Multiple_selection, "field 'btnMultipleSelection'", ConstraintLayout.class);
    }

    /**
     * Clears target first, then every field set in the constructor. Calling it again finds target
     * null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        CreateVoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRootView = null;
        target.statusBarView = null;
        target.btnBack = null;
        target.btnSave = null;
        target.etTitle = null;
        target.tvTitleWordNum = null;
        target.vRecyclerView = null;
        target.btnAddNew = null;
        target.tvEndTime = null;
        target.tvMultipleSelection = null;
        target.btnEndTime = null;
        target.btnMultipleSelection = null;
    }
}
