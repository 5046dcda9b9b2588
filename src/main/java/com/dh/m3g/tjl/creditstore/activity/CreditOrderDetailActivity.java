/*
 * Shows one credit store order, fetched by the account ID and order ID passed in the launching
 * Intent. onCreate reads these extras in initIntent before FindView and initOrderDetail, because
 * the request needs them. If the account ID is not positive or the order ID is empty, no request
 * is made and this code never shows the main layout. On success, initOrderDetailToUI fills in the
 * credit amount, order number and time, and sets the delivery progress from the first sub-entry's
 * state. It also refills the shared list that GoodAdapter renders row by row. On failure, a toast
 * is shown.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.entities.CreditOrderDetail;
import com.dh.m3g.tjl.creditstore.entities.CreditOrderDetailSub;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditOrderDetailListener;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CreditCashProgressView;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

public class CreditOrderDetailActivity extends BaseActivity{

	public static final String KEY_ACCOUNT_ID = "key_account_id";
	public static final String KEY_ORDER_CREDIT_ID = "key_order_credit_id";
	/**
	 * Defaults to 0 when the extra is missing, which initOrderDetail treats as no account.
	 */
	private int mAccountId;
	private String mCreditOrderId;
	
	LinearLayout credit_order_detail_main_layout;
	TextView credit_order_detail_cash_tv,credit_order_detail_order_id_tv,credit_order_detail_order_time_tv;
	ListView credit_order_detail_good_listview;
	CreditCashProgressView credit_order_detail_cash_status_pv;
	/**
	 * The same list object is handed to GoodAdapter in FindView; it is only cleared and refilled,
	 * never reassigned, so the adapter keeps seeing it.
	 */
	private List<CreditOrderDetailSub> mCreditOrderDetailSubs = new ArrayList<CreditOrderDetailSub>();
	GoodAdapter goodAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditstore_order_detail_layout);
		setHasHead(true);
		initIntent();
		FindView();
		initOrderDetail();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._credit_detail_);
	}

	private void initIntent() {
		Intent intent = getIntent();
		if(intent != null){
			mAccountId = intent.getIntExtra(KEY_ACCOUNT_ID, 0);
			// May be null if the extra is absent; initOrderDetail then skips the request.
			mCreditOrderId = intent.getStringExtra(KEY_ORDER_CREDIT_ID);
		}
	}

	private void FindView() {
		credit_order_detail_main_layout = (LinearLayout)findViewById(R.id.credit_order_detail_main_layout);
		credit_order_detail_cash_tv = (TextView)findViewById(R.id.credit_order_detail_cash_tv);
		credit_order_detail_order_id_tv = (TextView)findViewById(R.id.credit_order_detail_order_id_tv);
		credit_order_detail_order_time_tv = (TextView)findViewById(R.id.credit_order_detail_order_time_tv);
		credit_order_detail_good_listview = (ListView)findViewById(R.id.credit_order_detail_good_listview);
		credit_order_detail_cash_status_pv = (CreditCashProgressView)findViewById(R.id.credit_order_detail_cash_status_pv);
		goodAdapter = new GoodAdapter(mCreditOrderDetailSubs);
		credit_order_detail_good_listview.setAdapter(goodAdapter);
	}

	private void initOrderDetail() {
		if(mAccountId <= 0 || StringUtil.isEmpty(mCreditOrderId))return;
		HttpCreditHelper.getCreditOrderDetail(this,String.valueOf(mAccountId), mCreditOrderId, new CreditOrderDetailL());
	}
	
	private void initOrderDetailToUI(CreditOrderDetail data) {
		if(data != null){
			// Any exception while filling in the fields skips the rest, including showing the main
			// layout, and is only logged.
			try {
				// The amount text depends on the credit type, formatted by CreditUtils.
				credit_order_detail_cash_tv.setText(CreditUtils.formatCreditByType(data.getCredit(), data.getCreditType()));
				credit_order_detail_order_id_tv.setText(data.getGoodOrder());
				credit_order_detail_order_time_tv.setText(data.getGoodOrderTime());
				if(data.getOrderDetail() != null && data.getOrderDetail().size() > 0){
					// Only the first sub-entry's state drives the progress view: 0 maps to
					// SendSuc, -1 to SendFail, 5 to OrderSuc and 6 to Sending. Any other value
					// leaves the view unchanged; for example, state 6 shows Sending.
					int propState = data.getOrderDetail().get(0).getPropState();
					if(propState==0){
						credit_order_detail_cash_status_pv.setCashGoodState(CreditCashProgressView.CashGoodState.SendSuc);
					}
					if(propState==-1){
						credit_order_detail_cash_status_pv.setCashGoodState(CreditCashProgressView.CashGoodState.SendFail);
					}
					if(propState==5){
						credit_order_detail_cash_status_pv.setCashGoodState(CreditCashProgressView.CashGoodState.OrderSuc);
					}
					if(propState==6){
						credit_order_detail_cash_status_pv.setCashGoodState(CreditCashProgressView.CashGoodState.Sending);
					}
				}
				mCreditOrderDetailSubs.clear();
				// If getOrderDetail returns null, addAll throws; the catch logs it and the layout
				// stays unshown.
				mCreditOrderDetailSubs.addAll(data.getOrderDetail());
				goodAdapter.notifyDataSetChanged();
				// The main layout is shown only after every field and row has been filled.
				credit_order_detail_main_layout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	class CreditOrderDetailL extends CreditOrderDetailListener{
		@Override
		public void OnSuccess(CreditOrderDetail data) {
			super.OnSuccess(data);
			initOrderDetailToUI(data);
		}
		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			// The main layout is not shown on failure, only the toast.
			UIHelper.ShowToast(CreditOrderDetailActivity.this, "订单详细获取失败");
		}
	}
	
	
	class GoodAdapter extends BaseAdapter{
		private List<CreditOrderDetailSub> mOrderDetailSubs;

		public GoodAdapter(List<CreditOrderDetailSub> creditOrderDetails) {
			mOrderDetailSubs = creditOrderDetails;
		}
		
		@Override
		public int getCount() {
			// Reads the shared list live, so the count follows each refill.
			return mOrderDetailSubs.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mOrderDetailSubs.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the row position as the ID, since the rows carry no ID of their own here.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its four TextViews in the view tag once; recycled rows
			// reuse the holder and are only rebound.
			if(convertView==null) {
				convertView = LayoutInflater.from(CreditOrderDetailActivity.this).inflate(R.layout.creditstore_order_detail_item_layout, null);
				holder = new ViewHolder();
				holder.credit_order_detail_good_name_tv = (TextView)convertView.findViewById(R.id.credit_order_detail_good_name_tv);
				holder.credit_order_detail_good_count_tv = (TextView)convertView.findViewById(R.id.credit_order_detail_good_count_tv);
				holder.credit_order_detail_good_game_name_tv = (TextView)convertView.findViewById(R.id.credit_order_detail_good_game_name_tv);
				holder.credit_order_detail_good_game_area_tv = (TextView)convertView.findViewById(R.id.credit_order_detail_good_game_area_tv);
				convertView.setTag(holder);
			}else{ 
				holder = (ViewHolder) convertView.getTag();
			}
			CreditOrderDetailSub creditOrderDetail = mOrderDetailSubs.get(position);
			holder.credit_order_detail_good_name_tv.setText(creditOrderDetail.getGoodName());
			// The count is converted to a String because TextView.setText with an int would treat
			// it as a resource ID.
			holder.credit_order_detail_good_count_tv.setText(String.valueOf(creditOrderDetail.getGoodCount()));
			holder.credit_order_detail_good_game_name_tv.setText(creditOrderDetail.getGoodGameName());
			holder.credit_order_detail_good_game_area_tv.setText(creditOrderDetail.getGoodGameAera());
			return convertView;
		}
		
		class ViewHolder{
			public TextView credit_order_detail_good_name_tv,credit_order_detail_good_count_tv,credit_order_detail_good_game_name_tv,credit_order_detail_good_game_area_tv;
		}
	}
	
}
