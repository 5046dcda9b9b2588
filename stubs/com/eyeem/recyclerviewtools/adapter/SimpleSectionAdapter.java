// Stand-in for com.eyeem.recyclerviewtools.adapter.SimpleSectionAdapter of eyeem recyclerviewtools, which no registry serves: section headers
// shown before the wrapped adapter's rows at the given positions (see WrapAdapter).
package com.eyeem.recyclerviewtools.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Arrays;

public abstract class SimpleSectionAdapter<VH extends RecyclerView.ViewHolder> {
    private int[] sections;
    Runnable onChange;

    public SimpleSectionAdapter(int[] sectionsAt) {
        setSections(sectionsAt);
    }

    public void setSections(int[] sectionsToAdd) {
        sections = sectionsToAdd.clone();
        Arrays.sort(sections);
        if (onChange != null) {
            onChange.run();
        }
    }

    int[] getSections() {
        return sections;
    }

    public abstract VH onCreateSectionViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSectionView(VH holder, int sectionIndex);
}
