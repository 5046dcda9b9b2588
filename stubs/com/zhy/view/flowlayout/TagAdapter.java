// Stand-in for com.zhy.view.flowlayout.TagAdapter of hongyang flowlayout, which no registry serves: the tags of a TagFlowLayout and which of
// them are selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final HashSet<Integer> checked = new HashSet<Integer>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    @SafeVarargs
    public TagAdapter(T... datas) {
        this.datas = new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<Integer>();
        for (int p : positions) {
            set.add(p);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        checked.clear();
        if (set != null) {
            checked.addAll(set);
        }
        notifyDataChanged();
    }

    HashSet<Integer> getPreCheckedList() {
        return checked;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    public boolean setSelected(int position, T t) {
        return false;
    }
}
