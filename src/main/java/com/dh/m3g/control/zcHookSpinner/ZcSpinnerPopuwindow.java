package com.dh.m3g.control.zcHookSpinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dh.m3g.hook.ZcHookBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down list of the battlefield maps to hook (ActivityHook): a PopupWindow under its anchor with
 * one row a map (its name); a chosen row stays checked and is handed to the listener.
 */
public class ZcSpinnerPopuwindow {

    public interface OnItemChoseListener {
        void onItemChose(AdapterView<?> adapterView, View view, int position, ZcHookBaseInfo.MapsBean mapBean);
    }

    private final List<ZcHookBaseInfo.MapsBean> maps = new ArrayList<ZcHookBaseInfo.MapsBean>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private OnItemChoseListener listener;

    public ZcSpinnerPopuwindow(Context context) {
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemChose(parent, view, position, maps.get(position));
                }
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemChoseListener(OnItemChoseListener listener) {
        this.listener = listener;
    }

    /** The maps to choose from, in place of those before. */
    public void addListData(List<ZcHookBaseInfo.MapsBean> list) {
        maps.clear();
        adapter.clear();
        if (list != null) {
            maps.addAll(list);
            for (ZcHookBaseInfo.MapsBean map : list) {
                adapter.add(map.getMapname());
            }
        }
        listView.clearChoices();
    }

    public void showPopupWindow(View anchor) {
        popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The checked row, or -1 (ListView.INVALID_POSITION) before any. */
    public int getCheckedItemPosition() {
        return listView.getCheckedItemPosition();
    }

    /** Chooses a row as a tap would: checks it and tells the listener. */
    public void simulationItemClick(int position) {
        if (position < 0 || position >= maps.size()) {
            return;
        }
        listView.performItemClick(null, position, position);
    }
}
