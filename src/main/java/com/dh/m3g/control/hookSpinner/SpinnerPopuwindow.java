package com.dh.m3g.control.hookSpinner;

import android.content.Context;

import com.dh.m3g.hook.HookMapInfo;

/** The drop-down list of the level maps to hook (ActivityHook), rows by map name. */
public class SpinnerPopuwindow extends MapSpinnerPopupWindow<HookMapInfo> {

    public interface OnItemChoseListener extends OnMapChoseListener<HookMapInfo> {
    }

    public SpinnerPopuwindow(Context context) {
        super(context);
    }

    @Override
    protected String nameOf(HookMapInfo map) {
        return map.getName();
    }
}
