/*
 * Binds the views of the chapter page to fields of a ChapterFragment and releases them again. The
 * constructor looks up each view by id under the given source view and writes it straight into the
 * fragment's fields. unbind nulls the same fields. It works only once: after the first call the
 * target is gone, and a second call throws.
 */
package com.dh.mengsanguoolex.ui.hook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.widget.CompatibleBanner;

/**
 * 挂机地图 章节
 */
public class ChapterFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null here marks the bindings as already
     * cleared.
     */
    private ChapterFragment target;

    public ChapterFragment_ViewBinding(ChapterFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing under
        // source or the view is not of the given class. So the chapter layout must contain every
        // id used here.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.hook_chapter_banner, "field 'mBanner'", CompatibleBanner.class);
        target.tvNodeName = Utils.findRequiredViewAsType(source, R.id.hook_chapter_node_name, "field 'tvNodeName'", TextView.class);
        target.tvChapterSoldier = Utils.findRequiredViewAsType(source, R.id.hook_chapter_soldier, "field 'tvChapterSoldier'", TextView.class);

        target.tvCountText = Utils.findRequiredViewAsType(source, R.id.hook_operate_count_text, "field 'tvCountText'", TextView.class);
        target.btnCountMinus = Utils.findRequiredViewAsType(source, R.id.hook_operate_count_minus, "field 'btnCountMinus'", ImageView.class);
        target.btnCountPlus = Utils.findRequiredViewAsType(source, R.id.hook_operate_count_plus, "field 'btnCountPlus'", ImageView.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.hook_operate_total_time, "field 'tvTotalTime'", TextView.class);
        target.btnOperate = Utils.findRequiredViewAsType(source, R.id.hook_operate_btn_operate, "field 'btnOperate'", TextView.class);

        // Fetched without a class check, so a view of any type at this id is accepted.
        target.vEnableMask = Utils.findRequiredView(source, R.id.hook_operate_enable_mask, "field 'vEnableMask'");
    }

    @Override
    public void unbind() {
        ChapterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a repeated unbind fails at the null check above
        // instead of clearing twice.
        this.target = null;

        target.mBanner = null;
        target.tvNodeName = null;
        target.tvChapterSoldier = null;
        target.tvCountText = null;
        target.btnCountMinus = null;
        target.btnCountPlus = null;
        target.tvTotalTime = null;
        target.btnOperate = null;
        target.vEnableMask = null;
    }
}
