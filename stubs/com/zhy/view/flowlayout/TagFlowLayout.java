// Stand-in for com.zhy.view.flowlayout.TagFlowLayout of hongyang flowlayout, which no registry serves: a FlowLayout of the adapter's tags;
// a click toggles the tag's selection (up to setMaxSelectCount, -1 for no limit), reports the
// selected positions to the OnSelectListener, then the click to the OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private int maxSelect = -1;
    private final Set<Integer> selected = new HashSet<Integer>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelect = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(selected);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        selected.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onChanged() {
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        HashSet<Integer> pre = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            // Each tag is added as a direct child, not wrapped in the library's TagView container,
            // so getChildAt(position) and the view given to the click listener are the adapter's
            // own views.
            addView(tag);
            if (pre.contains(i) || adapter.setSelected(i, adapter.getItem(i))) {
                select(i, tag, true);
            }
            tag.setOnClickListener(v -> click(tag, position));
        }
        selected.addAll(pre);
    }

    private void select(int position, View view, boolean on) {
        view.setSelected(on);
        if (on) {
            selected.add(position);
            adapter.onSelected(position, view);
        } else {
            selected.remove(position);
            adapter.unSelected(position, view);
        }
    }

    private void click(View view, int position) {
        if (maxSelect != 0) {
            if (view.isSelected()) {
                select(position, view, false);
            } else if (maxSelect == 1 && selected.size() == 1) {
                int old = selected.iterator().next();
                select(old, getChildAt(old), false);
                select(position, view, true);
            } else if (maxSelect < 0 || selected.size() < maxSelect) {
                select(position, view, true);
            }
            // The select listener is called after each click, even when the limit blocked the
            // change, unlike the library, which returns before calling it.
            if (onSelectListener != null) {
                onSelectListener.onSelected(new HashSet<Integer>(selected));
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }
}
