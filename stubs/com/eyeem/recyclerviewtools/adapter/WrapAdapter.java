// Stand-in for com.eyeem.recyclerviewtools.adapter.WrapAdapter of eyeem recyclerviewtools, which no registry serves: only what the tree calls. It
// shows the wrapped adapter's rows with the section headers of a SimpleSectionAdapter before the
// rows at the sections' positions, and footers after them; clicks on rows go to the
// OnItemClickListener with the row's position in the wrapped adapter.
package com.eyeem.recyclerviewtools.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.eyeem.recyclerviewtools.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION = -1000;
    private static final int FOOTER = -2000;

    private final RecyclerView.Adapter wrapped;
    private final SimpleSectionAdapter sections;
    private final List<View> footers = new ArrayList<View>();
    private RecyclerView recycler;
    private OnItemClickListener clickListener;

    public WrapAdapter(RecyclerView.Adapter wrapped) {
        this(wrapped, null);
    }

    public WrapAdapter(RecyclerView.Adapter wrapped, SimpleSectionAdapter sections) {
        this.wrapped = wrapped;
        this.sections = sections;
        // The stub passes on every change of the wrapped adapter, whatever its range, as a
        // whole-list notifyDataSetChanged, so RecyclerView rebinds every row and plays no item
        // animations. The library's adapter passes each range on, shifted past its headers and
        // sections.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
        if (sections != null) {
            sections.onChange = this::notifyDataSetChanged;
        }
    }

    public void addFooter(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        recycler = recyclerView;
        clickListener = listener;
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) <= SECTION ? spanCount : 1;
            }
        };
    }

    private int[] sectionPositions() {
        return sections == null ? new int[0] : sections.getSections();
    }

    /** For a position here: the section index (-1 - index), or the wrapped row (0..), or past the rows. */
    private int locate(int position) {
        int[] at = sectionPositions();
        int rows = wrapped.getItemCount();
        int p = 0;
        int s = 0;
        for (int row = 0; row <= rows; row++) {
            while (s < at.length && at[s] <= row && (row < rows || at[s] <= rows)) {
                if (p == position) {
                    return -1 - s;
                }
                p++;
                s++;
            }
            if (row < rows) {
                if (p == position) {
                    return row;
                }
                p++;
            }
        }
        return Integer.MAX_VALUE - (p - position);
    }

    private int sectionCount() {
        int n = 0;
        for (int at : sectionPositions()) {
            if (at <= wrapped.getItemCount()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + sectionCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int bodyEnd = wrapped.getItemCount() + sectionCount();
        if (position >= bodyEnd) {
            return FOOTER - (position - bodyEnd);
        }
        int where = locate(position);
        return where < 0 ? SECTION : wrapped.getItemViewType(where);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= FOOTER) {
            View footer = footers.get(FOOTER - viewType);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        if (viewType == SECTION) {
            return sections.onCreateSectionViewHolder(parent, viewType);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type <= FOOTER) {
            return;
        }
        final int where = locate(position);
        if (where < 0) {
            sections.onBindSectionView(holder, -1 - where);
            return;
        }
        wrapped.onBindViewHolder(holder, where);
        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> clickListener.onItemClick(recycler, v, where,
                    wrapped.getItemId(where), holder));
        }
    }
}
