/*
 * Shows one tab of credit records. Its ViewPager position sets the credit type it keeps: all,
 * income or payout. On each updata call it refills a private list from the host's shared list,
 * filters it by that type, sorts it and notifies the list adapter. A pull-to-refresh asks the host
 * to refetch. Tapping a payout record opens the order detail screen for that record.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.comparator.CreditDetailRecordComparator;
import com.dh.m3g.tjl.creditstore.activity.myinterface.ICreditDetailFragmentGetInfoFromHomeListener;
import com.dh.m3g.tjl.creditstore.entities.CreditRecord;
import com.dh.m3g.tjl.creditstore.utils.CreditType;
import com.dh.m3g.tjl.widget.ListViewCanRefreshNoSwipe;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 积分详情的 交易列表
 */
public class CreditDetailFragment extends Fragment {

	/**
	 * Local only rebuilds from the host's data. NetWork does the same and also ends the
	 * pull-to-refresh state.
	 */
	public static enum UpdateType {
		Local, NetWork
	};

	/** . listview*/
	private ListViewCanRefreshNoSwipe credit_store_detail_listview;
	/** . 列表adapter*/
	private CreditDetailFragmentAdapter mCreditDetailFragmentAdapter;
	/** . 更新时候用到的数据显示类型的列表 */
	private List<CreditRecord> mCreditRecords = new ArrayList<CreditRecord>();
	/**.  listener */
	private ICreditDetailFragmentGetInfoFromHomeListener listener;
	
	/**
	 * 返回此fragment
	 * 
	 * @param position 在ViewPager中的位置
	 * @param listener 从主页面获取数据的listener
	 * @return
	 */
	public static CreditDetailFragment newInstance(int position, ICreditDetailFragmentGetInfoFromHomeListener listener) {
		CreditDetailFragment fragment = new CreditDetailFragment();
		// Position and host are set directly on the new instance rather than passed as arguments.
		fragment.mPosition = position;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mLayoutView = inflater.inflate(R.layout.creditstore_detail_frament_layout, null);

		// 初始化各控件
		credit_store_detail_listview = (ListViewCanRefreshNoSwipe) mLayoutView.findViewById(R.id.credit_store_detail_listview);

		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
 
		if (credit_store_detail_listview != null) {
			credit_store_detail_listview.setonRefreshListener(new OnRefreshL());
			// The adapter keeps a reference to mCreditRecords. notifyDataChanged changes that list
			// in place, so the adapter sees every rebuild.
			mCreditDetailFragmentAdapter = new CreditDetailFragmentAdapter(getActivity(), mCreditRecords);
			credit_store_detail_listview.setAdapter(mCreditDetailFragmentAdapter); 
			credit_store_detail_listview.setOnItemClickListener(new OnListViewItemClickL());
		}
	}

 
	/**
	 * 刷新完成之后，通知UI更新提示
	 */
	private void notifyDataChanged() {
		if ( listener != null ) {
			// Type stays 0 for any position outside 0–2, and type 0 takes the branch below that
			// copies every record.
			int type = 0;
			if (mPosition == 0)
				type = CreditType.AllType.getType();
			else if (mPosition == 1)
				type = CreditType.Income.getType();
			else if (mPosition == 2)
				type = CreditType.PayOut.getType();
			
			mCreditRecords.clear();
			//全部类型
			if ( type == 0 )
				mCreditRecords.addAll(listener.getCreditRecordList());
			else {
				// Keeps only records whose credit type equals the tab's type. For example, the
				// income tab (position 1) keeps CreditType.Income records.
				for ( CreditRecord mR : listener.getCreditRecordList() ) 
					if ( mR.getCreditType() == type )	
						mCreditRecords.add(mR);
			}
			
			// 做一下排序
			CreditDetailRecordComparator comparator = new CreditDetailRecordComparator();
	        // Sorts in place after filtering, so the row order is the comparator's and not the
	        // server's.
	        Collections.sort(mCreditRecords, comparator);

			if (mCreditDetailFragmentAdapter != null)
				mCreditDetailFragmentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新查询信息
	 */
	public void updata(UpdateType type) {
		switch (type) {
		case NetWork:
			// Requires the view from onCreateView to exist, since the list view is used here
			// without a check.
			credit_store_detail_listview.onRefreshComplete();
			notifyDataChanged();
			break;
		case Local:
			notifyDataChanged();
			break;
		default:
			break;
		}
	}

	/** . 启动积分订单详情界面 */
	private void startOrderDetailActivity(CreditRecord record) {
		if ( listener != null && record != null ) {
			// Only payout records open a detail screen; taps on other records do nothing.
			if ( record.getCreditType() == CreditType.PayOut.getType()) {
				Intent intent = new Intent(getActivity(), CreditOrderDetailActivity.class);
				intent.putExtra(CreditDetailActivity.KEY_ACCOUNT_ID, listener.getAccountId());
				intent.putExtra("key_order_credit_id", record.getCreditId());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 该Fragment在ViewPager中的位置，决定显示的积分类型
	 */
	private int mPosition;
 
	/**
	 * 详情界面listviewitem的监听函数
	 */
	class OnListViewItemClickL implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			Log.i("position : " + position);

			if (adapter.getId() == R.id.credit_store_detail_listview) {
				// Click positions are one ahead of mCreditRecords. Position 1 maps to record 0,
				// and position 0 or any index past the end is ignored.
				int myPosition = position - 1;

				if (mCreditRecords != null && myPosition >= 0 && mCreditRecords.size() > myPosition) {
					startOrderDetailActivity(mCreditRecords.get(myPosition));
				}
			}
		}
	}

	/** . 下拉刷新 监听 */
	class OnRefreshL implements ListViewCanRefreshNoSwipe.OnRefreshListener {

		@Override
		public void onRefresh() {
			// The host refetches with UpdateType.NetWork and then calls updata on the visible
			// fragment, which ends this refresh.
			if(listener != null)
				listener.OnRefreshCreditRecord();
		}

	}

}
