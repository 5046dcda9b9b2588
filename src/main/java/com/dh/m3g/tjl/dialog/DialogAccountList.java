/*
 * Shows a centered dialog that lists the stored accounts, by name or by numeric ID, and passes the
 * tapped entry to the callback before closing. The constructor inflates the layout, then binds the
 * views and creates the adapter, then fills the shared list from MData. The adapter and the
 * item-click listener read the same list object, so a row position indexes the same string the
 * callback receives. This order matters: the adapter must exist before initAccountListInfo calls
 * notifyDataSetChanged on it.
 */
package com.dh.m3g.tjl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明: 快速登录信息
 */
public class DialogAccountList extends Dialog
{

	private IBtnClickCallBack clickCallBack;
	/**
	 * Shared by the adapter and the click listener; it is cleared and refilled in place rather
	 * than replaced, so the adapter's reference stays valid.
	 */
	private List<String> mAccountLists = new ArrayList<String>();

	private ListView login_quick_listview;
	private TextView login_quick_title_tv;
	private ImageView login_header_close_imv;
	private QuickLoginAccountListViewAdapter mAccountListViewAdapter;
	
	private Context mContext;
	/**
	 * The one flag controls both outside-touch and back-key cancelling, and both factories pass
	 * false, so the dialog closes only through the close icon or by picking an account.
	 */
	private DialogAccountList(Context context, IBtnClickCallBack rsCallBack, boolean canceledOnTouchOutside, boolean showAccount)
	{
		super(context, R.style.CustomDialogAnim);
		mContext = context;
		clickCallBack = rsCallBack;
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		setCancelable(canceledOnTouchOutside);
		int layout_id = R.layout.dialog_with_account_list_layout;
		// The content view must be set before FindView, because the dialog's findViewById searches
		// only the inflated layout.
		setDialogViewWithLayout(layout_id);
		// 查找ID
		FindView();
		// 更新UI/数据
		initAccountListInfo(showAccount);
	}
	
	/**
	 * @return 返回一个DialogAccountList的实例
	 */
	public static DialogAccountList newInstance(Context context, IBtnClickCallBack rsCallBack)
	{
		// Lists accounts by name.
		return new DialogAccountList(context, rsCallBack, false, true);
	}
	
	/**
	 * @return 返回一个DialogAccountList的实例
	 */
	public static DialogAccountList newInstance(Context context, boolean showAccount,  IBtnClickCallBack rsCallBack)
	{
		// With showAccount false, each row holds the account's numeric ID as text, and that ID
		// string is what the callback receives.
		return new DialogAccountList(context, rsCallBack, false, showAccount);
	}
	
	/**
	 * 查找ID
	 */
	private void FindView()
	{
		login_header_close_imv = (ImageView) findViewById(R.id.login_header_close_imv);
		login_header_close_imv.setOnClickListener(new OnViewClilkListener());
		login_quick_title_tv = (TextView) findViewById(R.id.login_quick_title_tv);
		login_quick_listview = (ListView) findViewById(R.id.login_quick_listview);
		mAccountListViewAdapter = new QuickLoginAccountListViewAdapter(mAccountLists);
		login_quick_listview.setAdapter(mAccountListViewAdapter);
		login_quick_listview.setOnItemClickListener(new onItemAccountsClickListen());
	
	}
	
	class onItemAccountsClickListen implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes the shared list directly, so tapping the third row passes
			// mAccountLists.get(2); the callback runs before the dialog is dismissed.
			String accountName = mAccountLists.get(position);
			if(clickCallBack != null){
				clickCallBack.onBtnClickCallBack(accountName);
			}
			closeDialog();
		}
	}

	/*
	 * 设置dialog view
	 */
	private void setDialogViewWithLayout(int res_layout)
	{
		LayoutInflater _inflater = LayoutInflater.from(mContext);
		View contentView = _inflater.inflate(res_layout, null);
		setContentView(contentView);
		getWindow().setGravity(Gravity.CENTER);
	}	
	
	/**
	 * 显示dialog
	 */
	public void  openDialog()
	{
		// The isShowing guard makes repeated open calls do nothing.
		if(!isShowing()){
			show();
		}
	}
	
	/**
	 * 关闭dialog
	 */
	public void closeDialog()
	{
		if(isShowing()){
			dismiss();
		}
	}
	
	/**
	 * 设置标题
	 */
	public void setTitleText(String text)
	{
		if(login_quick_title_tv != null){
			login_quick_title_tv.setText(text);
		}
	}
	
	/**
	 * 设置标题
	 * @param resid
	 */
	public void setTitleText(int resid){
		if(login_quick_title_tv != null){
			login_quick_title_tv.setText(resid);
		}
	} 
	
	
	/**
	 * 视图交互监听
	 *
	 */
	class OnViewClilkListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only the close icon is given this listener, so the default branch is never reached
			// from the layout.
			switch (v.getId()) 
			{
			case R.id.login_header_close_imv:
				closeDialog();
				break;

			default:
				break;
			}
			
			
		}	
	}
	
	
	/**
	 * 加载账号列表并更新UI
	 * @param showAccount
	 */
	private void initAccountListInfo(boolean showAccount){
		// Runs on every construction, before the account list is read.
		MData.GetInstance().Initialize(mContext);
		// Clearing first keeps entries from being duplicated if the list is rebuilt.
		mAccountLists.clear();
		for  (AccountInfo accountInfo :MData.GetInstance().GetAccountInfos()){
			if(showAccount){
				mAccountLists.add(accountInfo.mAccountName);
			}else {
				mAccountLists.add(String.valueOf(accountInfo.mAccountID));
			}
		}
		// Makes the ListView query getCount again after the shared list was refilled.
		mAccountListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * @类说明: 快速登录适配器
	 *
	 */
	class QuickLoginAccountListViewAdapter extends BaseAdapter {
		
		private List<String> mAccountList;
		
		/**
		 * Keeps the caller's list reference, so later changes to mAccountLists show up after
		 * notifyDataSetChanged.
		 */
		public QuickLoginAccountListViewAdapter(List<String> accountList) {
			mAccountList = accountList;
		}

		@Override
		public int getCount() {
			return mAccountList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAccountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountsViewHolder viewHolder = null;
			// Inflates and looks up the TextView only when no recycled row is given, caching the
			// holder in the tag; recycled rows reuse their holder and skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quick_login,
						parent, false);
				viewHolder = new AccountsViewHolder();
				viewHolder.item_quick_login_account_tv = (TextView) convertView
						.findViewById(R.id.item_quick_login_account_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AccountsViewHolder) convertView.getTag();
			}
			String accountName = mAccountList.get(position);
			// The row shows formatted text, while the click callback receives the raw string from
			// the list.
			viewHolder.item_quick_login_account_tv.setText(StringUtil.formatAccountName(accountName));
			return convertView;
		}
	}
	
	
	/**
	 * @类说明: 账号列表 ViewHolder
	 */
	private static class AccountsViewHolder{
		TextView item_quick_login_account_tv;
	}
	
}
