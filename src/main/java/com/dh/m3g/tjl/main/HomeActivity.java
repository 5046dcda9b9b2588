/*
 * Hosts the main screen: a one-page ViewPager whose only page is the safe fragment, plus a dock
 * whose safe entry selects that page. onCreate builds the pager and dock and handles any push
 * notice in the launching intent. It also subscribes to TCP operation code 25, registers a
 * receiver for account-unbind broadcasts, and unpacks the IP database if it is absent. It then
 * reports push and exception switch settings and replays unread stored notices. onStart and
 * onResume refresh login state through the MData singleton, start the daemon TCP thread for a
 * logged-in account, and prompt for a bound-phone change. onDestroy unregisters the receiver and
 * frees views and the bitmap.
 */
package com.dh.m3g.tjl.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.account.AccountManageActivity;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.db.DBHelper;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.entities.AppPushMsgDB;
import com.dh.m3g.tjl.main.center.CenterFragment;
import com.dh.m3g.tjl.main.home.HomeFragment;
import com.dh.m3g.tjl.main.safe.SafeFragment;
import com.dh.m3g.tjl.modifyphone.AskModifyBindPhoneActivity;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.net.tcp.request.SeAppPushMessage;
import com.dh.m3g.tjl.net.tcp.thread.DaemonTcpSessionThread;
import com.dh.m3g.tjl.pushmanage.PushMsgFactory;
import com.dh.m3g.tjl.store.StoreFragment;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.widget.FlakeView;
import com.dh.m3g.tjl.widget.TCPBaseActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class HomeActivity extends TCPBaseActivity {
    /**
     * POSITION_SAFE is the index of the only pager page, and DOCK_COUNT is the page count that
     * getCount returns, so 0 is the sole valid position.
     */
    public static final int POSITION_SAFE = 0;
    public static final int DOCK_COUNT = 1;
    private static String TAG = "TJL.HomeActivity";
    private UnbindBroadcastReceiver mUnbindBroadcastReceiver = null;
    private Resources mResources;
    private ViewPager viewPager = null;
    /**
     * Starts at -1, meaning nothing is selected, so the first setCurrentDot(POSITION_SAFE) passes
     * its currentIndex != position check.
     */
    private int currentIndex = -1;// current selected item index
    private long mBackClickTime = 0;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private MainFragmentAdapter mMainFragmentAdapter;
    private ImageView mHomeImv;
    private TextView mHomeTv;
    private ImageView mSafeImv;
    private TextView mSafeTv;
    private ImageView mAppImv;
    private TextView mAppTv;
    private ImageView mCenterImv;
    private TextView mCenterTv;
    private DockClickListener mDockClickListener;

    private HomeFragment mHomeFrag;
    private SafeFragment mSafeFrag;
    private StoreFragment mStoreFrag;
    private CenterFragment mCenterFrag;
    private Bitmap bitmap;
    private boolean isAnimation = false;
    private Thread animationThread;
    private FlakeView flakeView;
    private View mStorePoint;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mResources = getResources();
        MData.GetInstance().setIsFirstOpenTjl(true);
        initViews();
        // Handles a push notice carried by the launching intent; onNewIntent runs the same path
        // for later intents.
        disposeNewIntent();
        // Subscribes to operation code 25, the only code that CallBackTcpLinstener parses as a
        // push message.
        registerCMD(25);
        registerUnbindReceiver();
        clickIpDb();
        clickSwitchFlagIsUp();
        // Notices stored as unread are shown once here and then deleted, so a later launch does
        // not repeat them.
        clickHasNoticeMsgToShow();
        // Looked up only so that onDestroy can clear its children.
        container = (LinearLayout) this.findViewById(R.id.container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_account:
                Intent intent = new Intent(this, AccountManageActivity.class);
                startActivity(intent);
                return true;
            // The exit item is consumed by returning true, with no further action taken.
            case R.id.action_exit:// when click exit button
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates the adapter, then reuses the safe fragment that the FragmentManager restored under
     * tag "safe" or adds a new one, so getItem can hand back mSafeFrag.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mMainFragmentAdapter = new MainFragmentAdapter(mFragmentManager);
        viewPager.setAdapter(mMainFragmentAdapter);
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Keeps the dock selection in step with swipes and programmatic page changes.
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // Looking the fragment up by tag first avoids adding a second copy when the activity is
        // recreated from saved fragment state.
        mSafeFrag = (SafeFragment)mFragmentManager.findFragmentByTag("safe");
        if(mSafeFrag == null){
            mSafeFrag = SafeFragment.newInstance("safe");
            transaction.add(R.id.viewpager, mSafeFrag, "safe");
        }
        // commitAllowingStateLoss lets this run even after state has been saved, and
        // executePendingTransactions applies the add at once, before initDock selects the page.
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        initDock();
    }

    private void initDock() {
        mHomeImv = (ImageView) findViewById(R.id.home_icon);
        mHomeTv = (TextView) findViewById(R.id.home_tv);
        mSafeImv = (ImageView) findViewById(R.id.safe_icon);
        mSafeTv = (TextView) findViewById(R.id.safe_tv);
        mAppImv = (ImageView) findViewById(R.id.playstore_icon);
        mAppTv = (TextView) findViewById(R.id.playstore_tv);
        mStorePoint = findViewById(R.id.store_point);
        mCenterImv = (ImageView) findViewById(R.id.center_icon);
        mCenterTv = (TextView) findViewById(R.id.center_tv);
        mDockClickListener = new DockClickListener(POSITION_SAFE);
        // The click target is the icon's grandparent, the dock item layout that holds both the
        // icon and its label.
        View view = (View) mSafeImv.getParent().getParent();
        view.setOnClickListener(mDockClickListener);
        // With currentIndex still at -1, this selects the safe icon and label and moves the pager
        // to page 0.
        setCurrentDot(POSITION_SAFE);
    }

    /**
     * A position is accepted only when it is non-negative, currentIndex is -1 or 0, and the two
     * differ. From -1, position 0 passes and sets currentIndex to 0, after which any further call
     * with 0 does nothing.
     */
    private void setCurrentDot(int position) {
        if (position >= POSITION_SAFE && currentIndex <= POSITION_SAFE
                && currentIndex != position) {// check if the position is valid
            // The selected state is true only for the safe position, so the icon and label are
            // highlighted only on page 0.
            boolean safe = position == POSITION_SAFE;
            mSafeImv.setSelected(safe);
            mSafeTv.setSelected(safe);
            currentIndex = position;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        M3GLOG.logI(TAG, "onStart");
        // When MData reports isRelease, it is initialized again with this activity before the
        // current account is read.
        if (MData.GetInstance().isRelease()) {
            MData.GetInstance().Initialize(this);
        }
        AccountInfo cur = MData.GetInstance().GetCurrLoginAccount();
        if (cur != null) {
            Log.d("启动服务守护线程 和 服务");
            // The returned instance is not kept; the call is made with this context only when an
            // account is logged in.
            DaemonTcpSessionThread.getInstance(this);
            // Reports operation code 7 with the account's id and session.
            CommonUtil.upAppOprInfo(cur.mAccountID, CommonUtil.getSession(cur), 7);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        M3GLOG.logI(TAG, "onStop");
        //暂停落叶
        if (flakeView != null) {
            Log.d("flake");
            flakeView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        M3GLOG.logI(TAG, "onResume");
        if (flakeView != null) {
            flakeView.resume();
        }
        // Refreshes the account state on every resume, before the SIM check reads the current
        // account.
        UpdateAccountInfoListViaNetWork();
        checkSimChanged();
    }


    private void updateDockPoint() {
        HomeActivityHelper.getInstance(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on both gaining and losing focus, but only when the center fragment exists and
        // is visible.
        if (mCenterFrag != null && mCenterFrag.isVisible()) {
            mCenterFrag.checkNotReadPushMsg();
        }
    }

    private void checkSimChanged() {
        AccountInfo accountInfo = MData.GetInstance().GetCurrLoginAccount();
        // The SIM prompt is considered only for a logged-in account that is bound and only when
        // READ_PHONE_STATE is granted.
        if (accountInfo != null && CommonUtil.isBindOrNot(accountInfo)
                && PermissionUtil.hasSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            alertSimChange(accountInfo);
        }
    }

    private void alertSimChange(final AccountInfo accountInfo) {
        if (MData.GetInstance().isChangedSim()) {
            // The confirm callback opens the bound-phone change screen for that account, and the
            // second callback takes no action.
            UIHelper.CreateDialog(this, R.string.sim_change_to_modify_phone, new IBtnClickCallBack() {
                @Override
                public void onBtnClickCallBack(Object value) {
                    modifyBindPhone(accountInfo);
                }
            }, new IBtnClickCallBack() {
                @Override
                public void onBtnClickCallBack(Object value) {
                }
            }).show();
        }
    }

    private void modifyBindPhone(AccountInfo accountInfo) {
        // Passes the id, name, phone and session under the keys "Id", "Account", "Telephone" and
        // "ShortSession"; renaming a key here needs the same change where it is read.
        Intent intent = new Intent(this, AskModifyBindPhoneActivity.class);
        intent.putExtra("Id", accountInfo.mAccountID);
        intent.putExtra("Account", accountInfo.mAccountName);
        intent.putExtra("Telephone", accountInfo.mTelephone);
        intent.putExtra("ShortSession", accountInfo.mSession);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unRegisterUnbindReceiver();
        if (container != null) {
            container.removeAllViews();
        }
        if (flakeView != null) {
            flakeView.recycle();
        }
        if (bitmap != null) {
            // Recycled and then nulled, so the freed pixels are not reached through this field
            // again.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Update Account List In ListView
     */
    public void UpdateAccountInfoListViaNetWork() {
        // With no logged-in account and no stored accounts, it clears the serial and seed and
        // refreshes the account list. With no logged-in account but some stored accounts, it does
        // nothing. Otherwise it runs checkOffline for the current account.
        AccountInfo cur = MData.GetInstance().GetCurrLoginAccount();
        if (cur == null) {
            if (MData.GetInstance().AccountInfoSize() == 0) {
                CommonUtil.clearSerialAndSeed(this);
                CommonUtil.UpdateAccountsListView(this, true);
            }
            return;
        }
        CommonUtil.checkOffline(this, cur);
    }

    @Override
    public boolean CallBackTcpLinstener(HashMap<String, Object> map, byte[] recv) {
        super.CallBackTcpLinstener(map, recv);
        // Only packets with operation code 25 are parsed here, as push messages; other packets are
        // handled only by the superclass. The method always returns true.
        int cmt = Util.getOperationCode(recv);
        if (cmt == 25) {// 服务器推送消息
            SeAppPushMessage.FromBytes(recv);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent must run first, because disposeNewIntent reads getIntent. Any exception
            // from handling the new intent is logged rather than propagated.
            setIntent(intent);
            disposeNewIntent();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    private void disposeNewIntent() {
        Intent intent = getIntent();
        // An intent without an action is ignored even if it carries the notice extra.
        if (intent != null && intent.getAction() != null) {
            Serializable obj = intent.getSerializableExtra("APP_NOTICE_INFO");// 推送消息
            if (obj != null) {// 接收到推送
                AppPushInfo info = (AppPushInfo) obj;
                // The account id defaults to 0 when the extra is missing.
                int accountId = intent.getIntExtra("APP_NOTICE_ACCOUNT_ID",
                        0);
                PushMsgFactory.create().AutoShowAppPushNotice(this, accountId,
                        info.getPushId(), info.getPushMode(),
                        info.getTempJsonContext(), info.getPushUrl());
            }
        }
    }

    private void clickSwitchFlagIsUp() {
        // The default is true, so nothing is uploaded unless the flag was stored as false.
        boolean isSwitchFlagUp = AppConfig.getInstance(this).getBool("APP_PUSH_SWITCH_FLAG_IS_UP", true);
        if (!isSwitchFlagUp) {//是否已经向服务器上传过app推送开关设置 true 上传过
            //判断开关模式字段是否 开启
            if (Config.getPushSwitchFlag(this) == 1) {//夜间被屏蔽
                CommonUtil.upAppSwitchOprInfo(12);
            } else {
                CommonUtil.upAppSwitchOprInfo(13);
            }
        }

        //向服务器上传异常状态权限切换状态
        List<AccountInfo> temp = MData.GetInstance().GetAccountInfos();
        // For each bound account whose exception-switch state is marked as not uploaded (flag 0),
        // it reports 10 when exceptions are enabled and 11 otherwise.
        for (AccountInfo accountInfo : temp) {
            if (CommonUtil.isBindOrNot(accountInfo)) {
                if (accountInfo.mExceptionSwitchFlagUp == 0) {
                    if (accountInfo.mExceptionEnable == 1) {
                        CommonUtil.upAppOprInfo(accountInfo.mAccountID, accountInfo.mSession, 10);
                    } else {
                        CommonUtil.upAppOprInfo(accountInfo.mAccountID, accountInfo.mSession, 11);
                    }
                }
            }

        }
    }

    private void clickHasNoticeMsgToShow() {
        // The whole replay is skipped at night when the push switch flag is 1, and unread rows
        // stay stored for a later launch.
        if (StringUtil.isNight() && Config.getPushSwitchFlag(this) == 1) {//被屏蔽
            return;
        }

        FinalDb mDb = DBHelper.getNoticeMsgDB(this);
        // Selects only the rows whose isRead column is 0.
        List<AppPushMsgDB> pushMsgDBList = mDb.findAllByWhere(AppPushMsgDB.class, "isRead = 0");
        if (pushMsgDBList != null && pushMsgDBList.size() > 0) {
            // The list is already fetched, so deleting rows inside the loop does not change what
            // the loop iterates.
            for (AppPushMsgDB pushMsgDB : pushMsgDBList) {
                PushMsgFactory.create().AutoShowAppPushNotice(this, pushMsgDB.getAccount(),
                        pushMsgDB.getPushId(),
                        pushMsgDB.getPushType(),
                        pushMsgDB.getPushText(),
                        pushMsgDB.getUrl());
                //防止重复
                mDb.delete(pushMsgDB);
            }
        }
    }

    private void clickIpDb() {
        //判断ip地址库是否存在
        if (!CommonUtil.isIPDBExists(this)) {
            // Extraction happens only when the database is absent, so later launches skip it.
            CommonUtil.unZipIPDB(this, true);
        }
    }

    private void registerUnbindReceiver() {
        mUnbindBroadcastReceiver = new UnbindBroadcastReceiver();
        IntentFilter filter = new IntentFilter("dianhun.action.unbind.account.success");
        // Priority matters only for ordered broadcasts: it makes this receiver run early, so its
        // abortBroadcast can stop lower-priority receivers.
        filter.setPriority(Integer.MAX_VALUE);
        // From API level TIRAMISU on, an export flag is passed, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mUnbindBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mUnbindBroadcastReceiver, filter);
        }
    }

    private void unRegisterUnbindReceiver() {
        // The field is non-null only after registerUnbindReceiver has run, so the null check skips
        // unregistering when no receiver was registered.
        if (mUnbindBroadcastReceiver != null) {
            this.unregisterReceiver(mUnbindBroadcastReceiver);
        }
    }

    /**
     * 解除绑定时删除该账号的相关数据
     */
    class UnbindBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("dianhun.action.unbind.account.success".equals(intent.getAction())) {
                    // The name and the id are handled independently: a non-null name deletes that
                    // account's stored logs and aborts the broadcast, and an id above 0 deletes
                    // its user info messages.
                    String account = intent.getStringExtra("account");
                    int accountId = intent.getIntExtra("accountId", 0);
                    if (account != null) {
                        UtilDB.deleteLogExpLogByAccountId(context, account);
                        //阻止广播继续传播
                        abortBroadcast();
                    }
                    if (accountId > 0) {
                        CommonUtil.deleteUserInfoMsgbyAccountId(context, accountId);
                    }
                    if (MData.GetInstance().GetAccountInfos().size() <= 0) {//解绑最后一个账号 把缓存的推送开关字段设置成开
                        AppConfig.getInstance(context).setInt("app_notification_switch_flag", 0);
                    }
                }

            }
        }

    }

    /**
     * Every click, whatever the view id, sets index to POSITION_SAFE and scrolls the pager there
     * with animation, so the constructor argument is overwritten on the first click.
     */
    public class DockClickListener implements View.OnClickListener {
        private int index;

        public DockClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.main_safe:
                default:
                    this.index = POSITION_SAFE;
                    break;
            }
            viewPager.setCurrentItem(this.index, true);
        }
    }

    /**
     * Replaces FragmentPagerAdapter's attach and detach handling with show and hide on one shared
     * transaction, so the fragment created in initViews is reused rather than recreated.
     */
    private class MainFragmentAdapter extends FragmentPagerAdapter {

        private final FragmentManager mFragMgr;
        /**
         * Opened lazily by instantiateItem or destroyItem, then committed and cleared in
         * finishUpdate, so each pager update batch commits once.
         */
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem;

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragMgr = fm;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = null;
            Log.d("position:" + index);
            switch (index) {
                case POSITION_SAFE:
                    fragment = mSafeFrag;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return DOCK_COUNT;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragMgr.beginTransaction();
            }

            // The fragment is hidden rather than removed, so it and its view survive until it is
            // shown again.
            mCurTransaction.hide((Fragment)object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Clearing the field after the commit makes the next update batch open a fresh
                // transaction; executePendingTransactions applies the show or hide immediately.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragMgr.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches its object when it is that fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Moves the user-visible hint from the old primary fragment to the new one, and does
            // nothing when the primary fragment is unchanged.
            if (mCurrentPrimaryItem != fragment) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragMgr.beginTransaction();
            }
            // getItem returns the fragment already added in initViews, so it is only shown here,
            // not added. Its visible hint is true only if it is already the primary item.
            Fragment f = getItem(position);
            mCurTransaction.show(f);

            f.setUserVisibleHint(f == mCurrentPrimaryItem);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for any other object makes the pager treat that object as no
            // longer present when the data set changes.
            if (object == mSafeFrag) return POSITION_SAFE;
            return POSITION_NONE;
        }
    }
}
