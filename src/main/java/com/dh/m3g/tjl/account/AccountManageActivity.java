/*
 * Shows the accounts held in MData as a list and lets the user switch to, bind, unbind or log out
 * of each one, or add another through LoginActivity. Tapping a row stores its position in
 * mSelectedPosition, sets up the action panel and shows it. AccountMgrListener later reads that
 * position to find the account to act on. Unbind and logout both pass through unbindWarning's
 * confirm dialog to unbindingAccountByID, which sends a request. On a zero reply flag it removes
 * the account locally, saves and reloads MData, restarts the TCP service for the remaining default
 * account, broadcasts the change and reports it to the server. onStart re-reads the list so that
 * changes made while the activity was stopped are shown.
 */
package com.dh.m3g.tjl.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.net.request.UnBindCommand2;
import com.dh.m3g.tjl.net.request.UnBindReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.ListViewCanRefresh;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;

import java.util.List;

public class AccountManageActivity extends BaseActivity {

    private Button mHeaderBackBtn;
    private ListViewCanRefresh mAccountInfoListView;
    private View mAccountMgrFrame, mAccountMgrAnim;
    private TextView mAccountChangeTxtv, mAccountBindTxtv, mAccountUnbindTxtv, mCancelTxtv;
    /**
     * List returned by MData.GetAccountInfos(), replaced on each updateAccountsListView call;
     * while it is null the adapter reports zero rows and getItem returns null.
     */
    private List<AccountInfo> mAccountInfos = null;
    private AccountInfoListViewAdapter mAccountInfoListViewAdapter;

    private TextView mAccountAddTxtv;
    /**
     * Row whose action panel is open: the row click handler writes it, and AccountMgrListener
     * reads it and then resets it to 0.
     */
    private int mSelectedPosition;

    private final static float ALPHA_DIM_VALUE = 0.1f;// 暗色的

    private boolean isShowGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager);
        // MData is initialised with this context before findView and onStart read accounts or the
        // current login account from it.
        MData.GetInstance().Initialize(this);
        findView();
    }

    private void findView() {
        mHeaderBackBtn = ((Button) findViewById(R.id.header_back_btn));
        mHeaderBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAccountInfoListView = ((ListViewCanRefresh) findViewById(R.id.account_listview));
        mAccountInfoListViewAdapter = new AccountInfoListViewAdapter();
        mAccountInfoListView.setAdapter(mAccountInfoListViewAdapter);
        mAccountInfoListView.setSwipeListViewListener(new onSwipListViewListener());

        View mFootView = View.inflate(this, R.layout.account_manager_list_view_foot_view, null);
        mFootView.setClickable(false);

        // Any footer the list view already carries is dropped first, so the inflated non-clickable
        // footer is the one shown below the rows.
        View view = mAccountInfoListView.getFootView();
        if (view != null) {
            mAccountInfoListView.removeFooterView(view);
        }
        mAccountInfoListView.addFooterView(mFootView);

        // The left swipe offset is the screen width minus the account_list_h dimension; for
        // example, a 1080 px wide screen and a 300 px dimension give 780 px, and the right offset
        // stays 0.
        float i = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimension(R.dimen.account_list_h);
        mAccountInfoListView.setOffsetLeft(i);
        mAccountInfoListView.setOffsetRight(0F);
        mAccountInfoListView.setSwipeMode(0);

        // One listener serves the dimmed overlay frame and all four panel actions, and it chooses
        // what to do from the clicked view id.
        AccountMgrListener accountMgrListener = new AccountMgrListener();

        mAccountMgrFrame = findViewById(R.id.account_mgr_frame);
        mAccountMgrFrame.setOnClickListener(accountMgrListener);
        mAccountMgrAnim = findViewById(R.id.account_mgr_anim);

        mAccountChangeTxtv = ((TextView) findViewById(R.id.account_change_txtv));
        mAccountChangeTxtv.setOnClickListener(accountMgrListener);
        mAccountBindTxtv = ((TextView) findViewById(R.id.account_bind_txtv));
        mAccountBindTxtv.setOnClickListener(accountMgrListener);
        mAccountUnbindTxtv = ((TextView) findViewById(R.id.account_unbind_txtv));
        mAccountUnbindTxtv.setOnClickListener(accountMgrListener);
        mCancelTxtv = ((TextView) findViewById(R.id.cancel_txtv));
        mCancelTxtv.setOnClickListener(accountMgrListener);

        mAccountAddTxtv = ((TextView) findViewById(R.id.account_add_txtv));
        mAccountAddTxtv.setText(Html.fromHtml("<font color='#27a2ff'>+</font>  "
                + getString(R.string.addaccount)));
        mAccountAddTxtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused once MData already holds five or more accounts, so the login
                // screen opens only below that count.
                if (MData.GetInstance().AccountInfoSize() >= 5) {
                    UIHelper.ShowToast(AccountManageActivity.this,
                            R.string.at_most_five_accounts);
                    return;
                }
                Intent intent = new Intent(AccountManageActivity.this, LoginActivity.class);
                intent.putExtra("LoginType", 0);
                startActivity(intent);
            }
        });

    }

    /**
     * A bound account only gets a toast; an unbound one is handed to CommonUtil.preBind to start
     * binding.
     */
    private void canBind(final AccountInfo info){
        if (CommonUtil.isBindOrNot(info)) {
            UIHelper.ShowToast(AccountManageActivity.this, R.string.account_already_bound);
            return;
        }
        CommonUtil.preBind(AccountManageActivity.this, info);
    }
    /**
     * Only the dialog's positive callback goes on to unbindingAccountByID with the given operType;
     * the negative callback does nothing, so the account is left as it is.
     */
    private void unbindWarning(final AccountInfo accountInfo , final int operType) {
        UIHelper.CreateDialog(this, R.string.closebinding_account,
                new IBtnClickCallBack() {
                    @Override
                    public void onBtnClickCallBack(Object data) {
                        unbindingAccountByID(accountInfo , operType);
                    }
                }, new IBtnClickCallBack() {
                    @Override
                    public void onBtnClickCallBack(Object data) {
                    }
                }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateAccountsListView();
    }

    /**
     * Re-fetches the list from MData and redraws every row; the null check covers any call made
     * before findView has created the adapter.
     */
    private void updateAccountsListView() {
        mAccountInfos = MData.GetInstance().GetAccountInfos();
        if (mAccountInfoListViewAdapter != null) {
            mAccountInfoListViewAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Logout reuses the unbind flow with operation type 25, which makes the success path report
     * the login session rather than the binding session.
     */
    private void logout(AccountInfo info){
        unbindWarning(info, 25);
    }
    /**
     * Sends UnBindCommand2 with the account id and the device serial over the short port, and
     * keeps a waiting dialog open until one of the two callbacks runs. The success callback
     * decodes the reply from the 1024-byte buffer. operType matters only after a zero flag, where
     * it picks the session for the follow-up SeAppOprInfo report.
     */
    private void unbindingAccountByID(final AccountInfo accountInfo , final int operType) {
        final UnBindCommand2 unbindCmd = new UnBindCommand2();
        unbindCmd.setAccountID(accountInfo.mAccountID);
        unbindCmd.setSerial(MData.GetInstance().GetSerialNumber());

        final byte[] mReturnBytes = new byte[1024];
        final WaitingDialog waitingDialog = new WaitingDialog(this);
        waitingDialog.Open();

        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                unbindCmd.getRequestBytes(), mReturnBytes, new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.Close();

                        // Flag 0 is success; flags 1, 2, 3, 4, 6 and 7 each show their own error
                        // toast; any other flag falls through the switch and shows nothing.
                        UnBindReturn unBindReturn = UnBindReturn.FromBytes(mReturnBytes);
                        int flag = unBindReturn.getReturnFlag();
                        if (Config.DEBUG) {
                            Log.v("BindeActivity----doUnBind()---->", "inside success runnable");
                            unBindReturn.print();
                        }
                        switch (flag) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setAction("dianhun.action.unbind.account.success");
                                intent.putExtra("account", accountInfo.mAccountName);
                                intent.putExtra("accountId", accountInfo.mAccountID);

                                // 解绑用绑定会话, 注销用登录会话
                                byte[] app_Session = null;
                                // An operType other than 3 or 25 leaves the session null.
                                if(operType == 3){
                                    app_Session = accountInfo.mSession;
                                }else if(operType == 25){
                                    app_Session = accountInfo.mLoginSession;
                                }

                                // The account is deleted, the data saved and MData reloaded before
                                // queryDefaultAccount runs, so the default is chosen only from the
                                // accounts that remain. The TCP service is stopped first and is
                                // restarted only when such a default exists.
                                MData.GetInstance().DelAccountInfo(accountInfo.mAccountID);
                                MData.GetInstance().SavaData(AccountManageActivity.this);
                                MData.GetInstance().Initialize(AccountManageActivity.this);
                                KDApplication.getInstance().stopTCPService();
                                AccountInfo info = MData.GetInstance().queryDefaultAccount();
                                // With no account left, the serial and seed are cleared and the
                                // TCP service stays stopped.
                                if (info == null) {
                                    CommonUtil.clearSerialAndSeed(AccountManageActivity.this);
                                }else{
                                    MData.GetInstance().SetCurrLoginAccount(AccountManageActivity.this, info.mAccountName);
                                    KDApplication.getInstance().startTCPService();
                                }
                                UIHelper.ShowToast(AccountManageActivity.this, R.string.operation_success);
                                // The ordered broadcast carries the removed account's name and id;
                                // it is sent after the local data has already changed.
                                sendOrderedBroadcast(intent, null);

                                SeAppOprInfo info1 = new SeAppOprInfo();
                                info1.SetID(accountInfo.mAccountID);
                                info1.SetSession(app_Session);
                                info1.SetOrType(operType);

                                // Reports the operation to the server with the chosen session and
                                // operType, reusing the same reply buffer; both outcomes of this
                                // report are only logged.
                                Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, 
                                		info1.getRequestBytes(),
                                        mReturnBytes, new Runnable() {

											@Override
											public void run() {
                                                Log.v("UNBIND success");
											}
                                        }, new Runnable() {

											@Override
											public void run() {
                                                Log.v("UNBIND fail");
											}
										});

                                // The list is redrawn from the reloaded MData, so the removed row
                                // disappears and the check mark moves to the new current account.
                                updateAccountsListView();
                                break;
                            case 1:
                                UIHelper.ShowToast(AccountManageActivity.this, R.string.format_error);
                                break;
                            case 2:
                                UIHelper.ShowToast(AccountManageActivity.this,
                                        R.string.verify_time_out);
                                break;
                            case 3:
                                UIHelper.ShowToast(AccountManageActivity.this, R.string.data_error);
                                break;
                            case 4:
                                UIHelper.ShowToast(AccountManageActivity.this,
                                        R.string.invalid_operation);
                                break;
                            case 6:
                                UIHelper.ShowToast(AccountManageActivity.this,
                                        R.string.server_busy);
                                break;
                            case 7:
                                UIHelper.ShowToast(AccountManageActivity.this, R.string.param_error);
                                break;
                        }

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // On network failure the dialog closes and a generic failure toast is
                        // shown; MData and the list are left untouched.
                        waitingDialog.Close();
                        if (Config.DEBUG) {
                            Log.v("BindeActivity----doBind()---->", "inside failure runnable");
                        }
                        UIHelper.ShowToast(AccountManageActivity.this, R.string.operation_failed);
                    }
                });
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        View mAccountItem;
        TextView mAccountIdTv;
        ImageView mSelectedImv;
        RelativeLayout mUnbindBtn;
    }

    /**
     * Reads mAccountInfos directly, so notifyDataSetChanged must follow every replacement of that
     * field; item ids are simply positions.
     */
    private class AccountInfoListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAccountInfos == null ? 0 : mAccountInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountInfos == null ? null : mAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountManageActivity.this).inflate(
                        R.layout.account_manager_list_view_item, parent, false);
                holder = new ViewHolder();
                holder.mAccountItem = convertView.findViewById(R.id.item_account_display);
                holder.mAccountIdTv = ((TextView) convertView
                        .findViewById(R.id.account_manager_account_id));
                holder.mSelectedImv = ((ImageView) convertView
                        .findViewById(R.id.account_selected_imv));
                holder.mUnbindBtn = (RelativeLayout) convertView
                        .findViewById(R.id.item_account_unbind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The current login account is fetched again on each bind, so the check icon follows
            // the latest MData state.
            final AccountInfo accountInfo = mAccountInfos.get(position);
            final AccountInfo mCurLoginAccInfo = MData.GetInstance().GetCurrLoginAccount();
            if (isCurAccountSelect(accountInfo, mCurLoginAccInfo)) {
                holder.mSelectedImv.setBackgroundResource(R.drawable.selected);
            } else {
                holder.mSelectedImv.setBackgroundResource(R.drawable.btn_rightcursor_selector);
            }

            // An account with an empty or null name shows its numeric id followed by a red warning
            // suffix instead of the formatted name.
            if (TextUtils.isEmpty(accountInfo.mAccountName)) {
                holder.mAccountIdTv.setText(accountInfo.mAccountID + "(账号异常, 请重新登录)");
                holder.mAccountIdTv.setTextColor(getResources().getColor(R.color.redf40d21));
            } else {
                holder.mAccountIdTv.setText(StringUtil.formatAccountName(accountInfo.mAccountName));
                holder.mAccountIdTv.setTextColor(getResources().getColor(
                        R.color.textColorPrimaryLight));
            }

            // The row's own unbind button skips the action panel and always passes operation type
            // 3 to the confirm dialog.
            holder.mUnbindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindWarning(accountInfo, 3);
                }
            });
            // Bound accounts hide Bind and label the second action Unbind; unbound ones show Bind
            // and label it Logout. The Switch action is hidden for the current account and for
            // nameless accounts. mCurLoginAccInfo here is the value captured when the row was last
            // drawn.
            holder.mAccountItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedPosition = position;
                    if (CommonUtil.isBindOrNot(accountInfo)) {
                    	mAccountBindTxtv.setVisibility(View.GONE);
                    	mAccountUnbindTxtv.setText(R.string.unbind);
                    }else{
                    	mAccountBindTxtv.setVisibility(View.VISIBLE);
                    	mAccountUnbindTxtv.setText(R.string.logout);
                    }
                    if(isCurAccountSelect(accountInfo, mCurLoginAccInfo)){
                    	mAccountChangeTxtv.setVisibility(View.GONE);
                    	mAccountBindTxtv.setTextColor(getResources().getColor(R.color.redf40d21));
                    }else{
                    	if (!TextUtils.isEmpty(accountInfo.mAccountName)) {
                    		mAccountChangeTxtv.setVisibility(View.VISIBLE);
						}else{
							mAccountChangeTxtv.setVisibility(View.GONE);
						}
                    	mAccountBindTxtv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
                    }
                    mAccountMgrFrame.setVisibility(View.VISIBLE);
                }
            });
            return convertView;
        }

		   /**
		  * 返回true表示此角色在登录帐号上
		  * **/
		 public boolean isCurAccountSelect(AccountInfo accountInfo , AccountInfo mCurLoginAccInfo){
			 // A missing current account never matches; otherwise the names are compared, and a
			 // row with a null name never matches.
			 if(mCurLoginAccInfo == null){
				 return false;
			 }else{
				 return accountInfo.mAccountName != null && accountInfo.mAccountName.equals(mCurLoginAccInfo.mAccountName)? true:false;
			 }
		 }
    }

    /**
     * Only forwards front-view clicks to the base class, so a swipe click adds no behaviour of its
     * own.
     */
    private class onSwipListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
        }
    }

    private class AccountMgrListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Looks up the account by the position saved on the row click; this runs even for
            // Cancel and the overlay, so mAccountInfos must be non-null with at least
            // mSelectedPosition + 1 entries.
            AccountInfo info = mAccountInfos.get(mSelectedPosition);
				Log.d(info.toString());
            switch (v.getId()) {
                // Makes this account the current login account and redraws the list, so the check
                // mark moves to it.
                case R.id.account_change_txtv:
                    MData.GetInstance().SetCurrLoginAccount(AccountManageActivity.this, info.mAccountName);
                    updateAccountsListView();
                    mAccountMgrFrame.setVisibility(View.GONE);
                    break;
                case R.id.account_bind_txtv:
                	canBind(info);
                    mAccountMgrFrame.setVisibility(View.GONE);
                    break;
                // Bound accounts go to unbind with type 3 and others to logout with type 25;
                // either way only the confirm dialog opens, and the panel closes at once.
                case R.id.account_unbind_txtv:
                	if (CommonUtil.isBindOrNot(info)) {
						unbindWarning(info, 3);
					}else{
						logout(info);
					}
                	 mAccountMgrFrame.setVisibility(View.GONE);
                     break;
                // Cancel, a tap on the overlay frame and any other id only hide the panel.
                case R.id.cancel_txtv:
                default:
                    mAccountMgrFrame.setVisibility(View.GONE);
                    break;
            }
            mSelectedPosition = 0;
        }
    }
}
