/*
 * Supplies the section header rows that the fragment's WrapAdapter places among the goods, titling
 * each by whether it is the coupon section. setSections records which entry is the coupon header,
 * then hands the positions to SimpleSectionAdapter, which calls onBindSectionView for each header.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.eyeem.recyclerviewtools.adapter.SimpleSectionAdapter;

public class CreditSectionAdapter extends SimpleSectionAdapter<CreditSectionAdapter.Holder> {
    public static class Holder extends RecyclerView.ViewHolder{
        private TextView title;
        public Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.credit_store_section_txtv);
        }
    }

    public CreditSectionAdapter(int[] sectionsAt) {
        super(sectionsAt);
    }

    private LayoutInflater inflater;
    @Override
    public Holder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        // The inflater is made once from the first parent's context and reused for later headers.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.credit_section,parent,false));
    }

    /**
     * -1 means there is no coupon section, so no section index matches and every header gets the
     * all-goods title.
     */
    private int couponSectionAt = -1;
    private int allSectionAt = 0;
    @Override
    public void onBindSectionView(Holder holder, int sectionIndex) {
        if(sectionIndex == couponSectionAt){
            holder.title.setText("活动专区");
        }else{
            holder.title.setText("全部商品");
        }
    }

    @Override
    public void setSections(int[] sectionsToAdd) {
        // Two entries mean coupons exist and the first header is the coupon one; a single entry
        // means there is only the all-goods header.
        if(sectionsToAdd.length > 1){
            couponSectionAt = sectionsToAdd[0];
            allSectionAt = sectionsToAdd[1];
        }else{
            couponSectionAt = -1;
            allSectionAt = sectionsToAdd[0];
        }
        super.setSections(sectionsToAdd);
    }
}
