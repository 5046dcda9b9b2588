/*
 * Shows and edits three lock switches for one stored account: an all-games lock and two per-game
 * locks. The account is looked up in the MData singleton by the "ID" intent extra, and
 * AppAccountOnOff decodes its mEnable value to set the switches. A user toggle builds a new
 * mEnable value from the stored one and sends it through Connector with
 * UpdateAccountProtectEnabledCommand. Only a zero return flag writes that value back into the
 * account and saves MData. Every reply and every connection failure ends by redrawing the switches
 * from the stored state, so a rejected change reverts on screen.
 */
package com.dh.m3g.tjl.account;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.entities.AppAccountOnOff;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.UpdateAccountProtectEnabledCommand;
import com.dh.m3g.tjl.net.request.UpdateAccountProtectEnabledReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CsView;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;
import com.dh.mengsanguoolex.R;

public class AccountLockActivity extends BaseActivity {

    /**
     * The account being edited. It is replaced by a fresh lookup in initSwitchBtnState and passed
     * to EnableAccountLockProtect, whose reply handler writes its mEnable.
     */
    private AccountInfo mAccountInfo;

    /**
     * Account ID from the launching intent's "ID" extra; Bundle.getInt returns 0 when the key is
     * absent.
     */
    private int ID;

    /**
     * Inner switches taken from the ImageSwitchButton wrappers in FindView. When the all-lock is
     * on, the two per-game switches are shown checked and disabled.
     */
    private SwitchButton lock_all_sbtn;
    private SwitchButton lock_meng_sanguo_sbtn;
    private SwitchButton lock_meng_tafang_sbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager_lock_layout);
        setHasHead(true);

        // Order matters here: ID must be read before the account lookup, and the views must exist
        // before initSwitchBtnState sets their state.
        initIntent();
        initAccount();

        FindView();
        initSwitchBtnState();
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        ID = bundle.getInt("ID");
    }

    private void initAccount() {
        mAccountInfo = MData.GetInstance().GetAccountInfoByID(ID);
    }

    private void FindView() {
        // Each listener maps one switch to its own lock method; the ImageSwitchButton wrapper only
        // supplies the inner SwitchButton.
        lock_all_sbtn = ((ImageSwitchButton) findViewById(R.id.lock_all_sbtn)).getSwitchBtn();
        lock_all_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockAll(isChecked);
            }
        });
        lock_meng_sanguo_sbtn = ((ImageSwitchButton) findViewById(R.id.lock_meng_sanguo_sbtn)).getSwitchBtn();
        lock_meng_sanguo_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockMengSanGuo(isChecked);
            }
        });
        lock_meng_tafang_sbtn = ((ImageSwitchButton) findViewById(R.id.lock_meng_tafang_sbtn)).getSwitchBtn();
        lock_meng_tafang_sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lockMengTaFang(isChecked);
            }
        });

        // All three switches get an interval-time widget and their own instance of the same time
        // listener, whose OnRunning shows a wait message built around the value m.
        lock_all_sbtn.initIntervalTimeWidget();
        lock_meng_sanguo_sbtn.initIntervalTimeWidget();
        lock_meng_tafang_sbtn.initIntervalTimeWidget();

        lock_all_sbtn.setOnTimeListening(new onSwichBtnTimeListener());
        lock_meng_sanguo_sbtn.setOnTimeListening(new onSwichBtnTimeListener());
        lock_meng_tafang_sbtn.setOnTimeListening(new onSwichBtnTimeListener());
    }

    private void initSwitchBtnState() {
        AppAccountOnOff accountOnOff;
        try {
            // Looks the account up again by its ID, so the switches reflect what MData holds at
            // each call rather than the reference taken earlier. A null account or a failed lookup
            // throws here and is caught, leaving the switches as they were.
            mAccountInfo = MData.GetInstance().GetAccountInfoByID(mAccountInfo.mAccountID);
            accountOnOff = AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable);

            // The all-lock wins: any value of 1 or more checks all three switches and disables the
            // per-game ones, whatever their own fields hold. For example, getLockAll() 1 with
            // getLockMengSanguo() 0 still shows the sanguo switch checked.
            if (accountOnOff.getLockAll() >= 1) {
                lock_all_sbtn.setCheckedAndNoBroadcast(true);
                lock_meng_sanguo_sbtn.setCheckedAndNoBroadcast(true);
                lock_meng_tafang_sbtn.setCheckedAndNoBroadcast(true);
                lock_meng_sanguo_sbtn.setEnabled(false);
                lock_meng_tafang_sbtn.setEnabled(false);
            }
            else {
                // Without the all-lock, each per-game switch is enabled and follows its own field,
                // checked at 1 or more.
                lock_all_sbtn.setCheckedAndNoBroadcast(false);
                lock_meng_sanguo_sbtn.setEnabled(true);
                lock_meng_tafang_sbtn.setEnabled(true);
                if (accountOnOff.getLockMengSanguo() >= 1) {
                    lock_meng_sanguo_sbtn.setCheckedAndNoBroadcast(true);
                }
                else {
                    lock_meng_sanguo_sbtn.setCheckedAndNoBroadcast(false);
                }

                if (accountOnOff.getLockMengTaFang() >= 1) {
                    lock_meng_tafang_sbtn.setCheckedAndNoBroadcast(true);
                }
                else {
                    lock_meng_tafang_sbtn.setCheckedAndNoBroadcast(false);
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeadText(R.string.login_lock);
    }

    private void lockAll(boolean isChecked) {
        AppAccountOnOff accountOnOff;
        try {
            // The new value is built from the stored mEnable, not from the switches, so nothing
            // local changes until the server's reply is handled.
            accountOnOff = AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable);
            // The all-lock sets all three fields together, so turning it off also clears both
            // per-game locks.
            if (isChecked) {
                accountOnOff.setLockAll(1);
                accountOnOff.setLockMengSanguo(1);
                accountOnOff.setLockMengTaFang(1);
            }
            else {
                accountOnOff.setLockAll(0);
                accountOnOff.setLockMengSanguo(0);
                accountOnOff.setLockMengTaFang(0);
            }

            // getAccountOnOffNum turns the edited fields back into the single int that is sent as
            // the requested flag.
            int changeNum = accountOnOff.getAccountOnOffNum();
            EnableAccountLockProtect(AppAccountOnOff.OnOffType.Type_LockAll, mAccountInfo, changeNum);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void lockMengSanGuo(boolean isChecked) {
        // Changes only the sanguo field and keeps the all-lock and tafang fields as stored. Unlike
        // lockAll, this method has no try/catch around the decode.
        AppAccountOnOff accountOnOff = AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable);
        if (isChecked) {
            accountOnOff.setLockMengSanguo(1);
        }
        else {
            accountOnOff.setLockMengSanguo(0);
        }
        int changeNum = accountOnOff.getAccountOnOffNum();
        EnableAccountLockProtect(AppAccountOnOff.OnOffType.Type_LockMengSanguo, mAccountInfo, changeNum);
    }

    private void lockMengTaFang(boolean isChecked) {
        // Changes only the tafang field and keeps the other two fields as stored.
        AppAccountOnOff accountOnOff = AppAccountOnOff.getAccountOnOff(mAccountInfo.mEnable);
        if (isChecked) {
            accountOnOff.setLockMengTaFang(1);
        }
        else {
            accountOnOff.setLockMengTaFang(0);
        }
        int changeNum = accountOnOff.getAccountOnOffNum();
        EnableAccountLockProtect(AppAccountOnOff.OnOffType.Type_LockMengTaFang, mAccountInfo, changeNum);
    }

    private void EnableAccountLockProtect(final AppAccountOnOff.OnOffType Type, final AccountInfo accountInfo,
            final int flag) {
        UpdateAccountProtectEnabledCommand command = new UpdateAccountProtectEnabledCommand();

        command.setID(accountInfo.mAccountID);
        command.setAppSession(accountInfo.mSession);
        // setType(1) is the same for all three switches. They differ only in the flag value sent
        // and in the Type kept for the reply.
        command.setType(1);
        command.setEnableTypeRequest(flag);
        // Connect receives this buffer, and FromBytes parses it in the first Runnable.
        final byte[] mReturns = new byte[128];
        final WaitingDialog waitingDialog = new WaitingDialog(this);
        // The first Runnable handles a reply and the second handles a failure; both close the
        // waiting dialog before doing anything else.
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, command.getRequestBytes(), mReturns,
                new Runnable() {
                    public void run() {
                        waitingDialog.Close();

                        UpdateAccountProtectEnabledReturn unpdateAccountReturn = UpdateAccountProtectEnabledReturn
                                .FromBytes(mReturns);

                        // Flag 0 is the only case that stores the new value. Flags 1, 3, 4 and 6
                        // each show their own message, and any other flag shows nothing. Every
                        // non-zero flag then redraws the switches below.
                        switch (unpdateAccountReturn.getReturnFlag()) {
                                case 0:
                                    // Only here does the requested value become the account's
                                    // mEnable. It is decoded again so the toast matches the stored
                                    // fields, and Type picks which lock's toast and which
                                    // upAppOprInfo code is used.
                                    accountInfo.mEnable = flag;
                                    AppAccountOnOff accountOnOff = AppAccountOnOff.getAccountOnOff(accountInfo.mEnable);
                                    if (Type == AppAccountOnOff.OnOffType.Type_LockAll) {
                                        if (accountOnOff.getLockAll() >= 1) {
                                            UIHelper.ShowToast(AccountLockActivity.this, R.string._able_lock_account_all_);
                                            if (mAccountInfo != null) {
                                                CommonUtil.upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                        14);
                                            }
                                        }
                                        else {
                                            UIHelper.ShowToast(AccountLockActivity.this, R.string._disable_lock_account_all_);
                                            if (mAccountInfo != null) {
                                                CommonUtil.upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                        15);
                                            }
                                        }
                                    }
                                    else if (Type == AppAccountOnOff.OnOffType.Type_LockMengSanguo) {
                                        if (accountOnOff.getLockMengSanguo() >= 1) {
                                            UIHelper.ShowToast(AccountLockActivity.this,
                                                    R.string._able_lock_account_mengsanguo_);
                                            if (mAccountInfo != null) {
                                                CommonUtil
                                                        .upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                                16);
                                            }
                                        }
                                        else {
                                            UIHelper.ShowToast(AccountLockActivity.this,
                                                    R.string.__disable_lock_account_mengsanguo_);
                                            if (mAccountInfo != null) {
                                                CommonUtil
                                                        .upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                                17);
                                            }
                                        }
                                    }
                                    else if (Type == AppAccountOnOff.OnOffType.Type_LockMengTaFang) {
                                        if (accountOnOff.getLockMengTaFang() >= 1) {
                                            UIHelper.ShowToast(AccountLockActivity.this,
                                                    R.string._able_lock_account_mengtafan_);
                                            if (mAccountInfo != null) {
                                                CommonUtil
                                                        .upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                                18);
                                            }
                                        }
                                        else {
                                            UIHelper.ShowToast(AccountLockActivity.this,
                                                    R.string._disable_lock_account_mengtafan_);
                                            if (mAccountInfo != null) {
                                                CommonUtil
                                                        .upAppOprInfo(mAccountInfo.mAccountID, mAccountInfo.mSession,
                                                                19);
                                            }
                                        }
                                    }
                                    // Saves MData and redraws the switches from it. After an
                                    // all-lock change, this also resets the enabled state of the
                                    // per-game switches.
                                    MData.GetInstance().SavaData(AccountLockActivity.this);
                                    initSwitchBtnState();
                                    break;
                                case 1:
                                    UIHelper.ShowToast(AccountLockActivity.this, R.string.account_not_exists);
                                    break;
                                case 6:
                                    UIHelper.ShowToast(AccountLockActivity.this, R.string.server_busy);
                                    break;
                                case 4:
                                    UIHelper.ShowToast(AccountLockActivity.this, R.string.invalid_operation);
                                    break;
                                case 3:
                                    UIHelper.ShowToast(AccountLockActivity.this, R.string.data_error);
                                    break;
                            }
                            // Case 0 has already redrawn the switches. Every other flag redraws
                            // them here, so a rejected toggle flips back to the stored state.
                            if (unpdateAccountReturn.getReturnFlag() != 0) {
                                initSwitchBtnState();
                            }
                    }
                }, new Runnable() {
                    public void run() {
                        // On a failed connection, the toggle is undone on screen the same way,
                        // after an operation_failed toast.
                        waitingDialog.Close();
                        UIHelper.ShowToast(AccountLockActivity.this, R.string.operation_failed);
                        initSwitchBtnState();
                    }
                });
    }

    /**
     * Shared time listener. OnRunning builds its toast from two string resources around m, while
     * OnTick and OnFinish do nothing.
     */
    class onSwichBtnTimeListener implements CsView.OnTimeListening {

        @Override
        public void OnRunning(final View v, final int m) {
            UIHelper.ShowToast(AccountLockActivity.this,
                    AccountLockActivity.this.getString(R.string._pro_busyness_1) + m
                    + AccountLockActivity.this.getString(R.string._pro_busyness_2));
        }

        @Override
        public void OnTick(View v, long millisUntilFinished) {
        }

        @Override
        public void OnFinish(final View v) {
        }
    }
}
