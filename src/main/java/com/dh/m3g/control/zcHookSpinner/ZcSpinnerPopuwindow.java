package com.dh.m3g.control.zcHookSpinner;

import android.content.Context;

import com.dh.m3g.control.hookSpinner.MapSpinnerPopupWindow;
import com.dh.m3g.hook.ZcHookBaseInfo;

/** The drop-down list of the battlefield maps to hook (ActivityHook), rows by map name. */
public class ZcSpinnerPopuwindow extends MapSpinnerPopupWindow<ZcHookBaseInfo.MapsBean> {

    public interface OnItemChoseListener extends OnMapChoseListener<ZcHookBaseInfo.MapsBean> {
    }

    public ZcSpinnerPopuwindow(Context context) {
        super(context);
    }

    @Override
    protected String nameOf(ZcHookBaseInfo.MapsBean map) {
        return map.getMapname();
    }
}
