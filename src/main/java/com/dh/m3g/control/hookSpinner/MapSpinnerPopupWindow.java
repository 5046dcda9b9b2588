package com.dh.m3g.control.hookSpinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down lists of the maps to hook (ActivityHook's level maps and battlefield maps): a
 * PopupWindow under its anchor with one row a map (its name); a chosen row stays checked and is
 * handed to the listener.
 */
public abstract class MapSpinnerPopupWindow<T> {

    public interface OnMapChoseListener<T> {
        void onItemChose(AdapterView<?> adapterView, View view, int position, T map);
    }

    private final List<T> maps = new ArrayList<T>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private OnMapChoseListener<T> listener;

    protected MapSpinnerPopupWindow(Context context) {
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

    public void setOnItemChoseListener(OnMapChoseListener<T> listener) {
        this.listener = listener;
    }

    /** The maps to choose from, in place of those before. */
    /** The name a map's row shows. */
    protected abstract String nameOf(T map);

    public void addListData(List<T> list) {
        maps.clear();
        adapter.clear();
        if (list != null) {
            maps.addAll(list);
            for (T map : list) {
                adapter.add(nameOf(map));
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
