/*
 * Binds a list of credit records to list rows. Each row shows the record's mode, time, title and
 * an amount formatted from its credit value and type. The adapter keeps the caller's list rather
 * than a copy, so the owner can change that list and then call notifyDataSetChanged. Row views are
 * recycled through a view holder stored in each view's tag.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.tjl.creditstore.entities.CreditRecord;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 积分详情的Fragment的listviewAdapter
 */
public class CreditDetailFragmentAdapter extends BaseAdapter {

	/** . 上下文实例 */
	private Context context;
	/**
	 * Shared with the owning fragment, which clears and refills it. Count and items always reflect
	 * its current contents.
	 */
	private List<CreditRecord> mCreditRecords;
	
	public CreditDetailFragmentAdapter(Context context, List<CreditRecord> mCreditRecords) {
		this.context = context;
		this.mCreditRecords = mCreditRecords;
	}

	
	/** . 返回item总数 */
	@Override
	public int getCount() {
		return mCreditRecords.size();
	}

	/** .  item实体*/
	@Override
	public Object getItem(int position) {
		return mCreditRecords.get(position);
	}

	/** .  itemID */
	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list is refiltered or
		// resorted.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditDetailViewHolder viewHolder;
		// Inflates and looks up the four text views only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.creditstore_detail_frament_item_layout, null);
			
			viewHolder = new CreditDetailViewHolder();
			
			viewHolder.credit_detail_short_title_tv	=	(TextView) convertView.findViewById(R.id.credit_detail_short_title_tv);
			viewHolder.credit_detail_show_time_tv = (TextView) convertView.findViewById(R.id.credit_detail_show_time_tv);
			viewHolder.credit_detail_long_title_tv = (TextView) convertView.findViewById(R.id.credit_detail_long_title_tv);
			viewHolder.credit_detail_cash_tv = (TextView) convertView.findViewById(R.id.credit_detail_cash_tv);				

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CreditDetailViewHolder) convertView.getTag();
		}

		final CreditRecord mRecord = (CreditRecord) getItem(position);
		// 设置交易记录内容
		viewHolder.credit_detail_short_title_tv.setText(mRecord.getCreditMode());
		viewHolder.credit_detail_show_time_tv.setText(mRecord.getCreditTime());
		viewHolder.credit_detail_long_title_tv.setText(mRecord.getCreditTitle());
		// The amount text depends on both the credit value and the record's type.
		viewHolder.credit_detail_cash_tv.setText(CreditUtils.formatCreditByType(mRecord.getCredit(), mRecord.getCreditType() ));
		
		return convertView;
	}

	private class CreditDetailViewHolder {
		/** 积分交易简写 名称 */
		TextView credit_detail_short_title_tv ;
		TextView credit_detail_show_time_tv ;
		TextView credit_detail_long_title_tv ;
		TextView credit_detail_cash_tv ;
	}

}
