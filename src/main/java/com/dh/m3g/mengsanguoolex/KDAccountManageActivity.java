/*
 * Lists the accounts saved in the local login database as rows, with a trailing add-account row,
 * and lets the user switch to or remove an account. onResume reloads the saved accounts each time,
 * falling back to the in-memory logged-in user when the database has none, and loadingUsedHero
 * then builds a new adapter over them. Tapping an account row records the selection in selectUid
 * and selectPosition and shows an overlay frame; AccountMgrListener reads that selection to switch
 * the session or delete the account. EventBus messages, registered in initData and unregistered in
 * onDestroy, either save the user and close, or clear an expired login. The JSON helpers turn
 * hero-usage results into UsedHeroUser entries.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.SwipeBackActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.eventbusclass.EventBusOtherManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-back screen whose fields are shared between the lifecycle methods, the list adapter and
 * the overlay click listener.
 */
public class KDAccountManageActivity extends SwipeBackActivity {
    private static final String TAG = KDAccountManageActivity.class.getSimpleName() ;
    private M3GWaitingProgressDialog waitDg;
    /**
     * Cleared by praseDataFromJson, which returns its parsed entries in a separate local list.
     */
    private List<UsedHeroUser> usedHeroUserList = new ArrayList<UsedHeroUser>();

    private BSDataBaseOperator dbOperator;
    /**
     * Replaced in onResume and after an account is removed; rows are built from it in the same
     * order, so a row position indexes it directly.
     */
    private List<LoginInfo> loginInfoList = new ArrayList<LoginInfo>();
    private ImageView backBtn;
    private EntityListAdapter mAdapter;
    private M3GListView listView;
    /**
     * isLoading stops overlapping loads in loadingUsedHero; once isCanLoad is false, no later load
     * runs until the activity is recreated.
     */
    private Boolean isLoading = false;
    private boolean isCanLoad = true;
    /**
     * Static, so other classes can see it: true from onResume until onDestroy.
     */
    public static boolean isLive;
    private String uid;

    private TextView tvChangeAccount, tvCancelAccount;

    /**
     * Empty and -1 until an account row is tapped; the overlay listener ignores clicks while
     * selectUid is empty.
     */
    private String selectUid = "";
    private int selectPosition = -1;
    private final int MSG_GET_RESULT = 100;
    private FrameLayout flManagerFrame;

    /**
     * Only MSG_GET_RESULT is acted on; a missing "result" key marks the list as finished and
     * blocks further loads, and either way the loading flag is cleared and the load-more footer
     * stopped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            Bundle b = msg.getData();
            if(msg.what == MSG_GET_RESULT){
                if (b.containsKey("result")) {
                    String result = b.getString("result");
                    M3GLOG.logI(this.getClass().getName(), "UsedHero.result=" + result, "cjj");
                } else {
                    listView.setStateNoMore();
                    isCanLoad = false;
                }
                isLoading = false;
                waitDg.dismiss();
                listView.stopLoadMore();
            }
        }
    };

    List<UsedHeroUser> list = new ArrayList<UsedHeroUser>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koudai_account_manage_activity);
        initView();
        initData();
    }

    private void initView() {

        // From KitKat on, the status bar is made translucent, so the placeholder view is sized to
        // the status bar height to keep the title from sliding under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout statusBar = (RelativeLayout) findViewById(R.id.userd_hero_title_small_top_height);
            statusBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) statusBar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = ScreenUtils.getStatusBarHeight();
            statusBar.setLayoutParams(params);
            setTranslucentStatus(true);
        }

        // One listener instance serves the overlay frame and both of its buttons, and it branches
        // on the view id.
        AccountMgrListener mListener = new AccountMgrListener();
        flManagerFrame = (FrameLayout) findViewById(R.id.account_manager_frame);
        flManagerFrame.setOnClickListener(mListener);
        tvChangeAccount = (TextView) findViewById(R.id.account_change_txtv);
        tvChangeAccount.setOnClickListener(mListener);
        tvCancelAccount = (TextView) findViewById(R.id.tv_cancel_account);
        tvCancelAccount.setOnClickListener(mListener);
        listView = (M3GListView) findViewById(R.id.m3g_list_view);
        // Pulling is turned off because every saved account is put into the list in one pass.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setCanPullEnable(false);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initData() {
        // Registration is undone in onDestroy; onBus must stay public and annotated for EventBus
        // to find it.
        EventBus.getDefault().register(this);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this bit is ORed in or masked out, so other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds the visible list. With no accounts, the adapter holds only the add-account row.
     * Otherwise each LoginInfo is copied into a new list, and those that MData also knows get
     * their uid as tjlAccount, which makes getView show the in-use tag. For example, two saved
     * accounts with one known to MData give three rows, one of them tagged. The parameters are not
     * read.
     */
    private void loadingUsedHero(int currPage, String userId, String battle) {
        if (loginInfoList == null || loginInfoList.size() == 0) {
            mAdapter = new EntityListAdapter(this, loginInfoList);
            listView.setAdapter(mAdapter);
            listView.stopLoadMore();
            return;
        }
        // The empty case is checked first, so the add-account row still appears even when loading
        // is blocked.
        if (isLoading) return;
        if (!isCanLoad) return;
        isLoading = true;
        List<LoginInfo> nlist = new ArrayList<LoginInfo>();
        for (int i = 0; i < loginInfoList.size(); i++) {
            // The uid string is turned into an int for the MData lookup.
            AccountInfo ai = MData.GetInstance().GetAccountInfoByID(StringUtil.StringConvertToInt(loginInfoList.get(i).getUid()));
            if (ai != null) {
                loginInfoList.get(i).setTjlAccount(loginInfoList.get(i).getUid());
            }
            nlist.add(loginInfoList.get(i));
        }
        if (nlist.size() > 0) {
            mAdapter = new EntityListAdapter(this, nlist);
            listView.setAdapter(mAdapter);
        }
        isLoading = false;

        listView.stopLoadMore();
    }


    private void goBack() {
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread. Message 1 saves the user info and closes the screen; message 2
     * treats the login as expired, clears the session and starts the login flow. Other indexes are
     * ignored, and exceptions are printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusOtherManager eventBusOtherManager){
        try {
            if (eventBusOtherManager.messageIndex == 1) {
                KDUserManager.saveUserInfo(this);
                finish();
            }else if(eventBusOtherManager.messageIndex == 2){
                // This same session reset (timestamp, login flag, server thread, user objects,
                // friend time) is repeated in both overlay actions.
                UserInfoPreference.putLongNoLogin(this,"user_info_no_login","key_friend_time_stamp",0);
                UserInfoPreference.setIsLogin(this,false);
                M3GService.getInstance().disconnectClientServerThread();
                KDUserManager.user = null;
                KDUserManager.loginUser = null;
                M3GService.requestFriendTime = 0;
                showToast("登录信息已过期，请重新登录！");
                KDUtils.startClearForLogin(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Reset on every start so the keyboard is not closed until an edit field sets the flag
        // again.
        isEditTextClicked = false;
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, lets accounts added through the login flow
        // appear when the user comes back.
        isLive = true;
        dbOperator = new BSDataBaseOperator(this);
        loginInfoList = dbOperator.getLoginInfoList();
        // When the database holds no accounts but a user is logged in, a single entry is built
        // from that user's nick and avatar and the current account id from MData (or an empty
        // string), written back to the database, and used as the whole list.
        if(loginInfoList == null || loginInfoList.size()==0){
            if(KDUserManager.loginUser!=null && KDUserManager.loginUser.getUid()!=null && KDUserManager.user!=null){
                try {
                    LoginInfo li = KDUserManager.loginUser;
                    li.setUsername(KDUserManager.user.getNick());
                    li.setAvatar(KDUserManager.user.getAvatar());
                    AccountInfo abi = MData.GetInstance().GetCurrLoginAccount();
                    if(abi!=null){
                        // Concatenation turns the numeric account id into the string stored as
                        // tjlAccount.
                        li.setTjlAccount(abi.mAccountID+"");
                    }else{
                        li.setTjlAccount("");
                    }
                    dbOperator.updateLoginInfo(li);
                    loginInfoList = new ArrayList<LoginInfo>();
                    loginInfoList.add(li);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else{
            M3GLOG.logI("KDAccountManageActivity","loginInfoList.size="+loginInfoList.size());
        }
        // Rebuilds the adapter from the freshly loaded list.
        loadingUsedHero(0, uid, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLive = false;
        EventBus.getDefault().unregister(this);
    }

    private boolean isEditTextClicked = false;
    /**
     * Hides the keyboard only after an edit field has set the flag, then clears it so the next
     * call does nothing.
     */
    private void closeSoftInputForEidtTextOutter(){
        if(isEditTextClicked ){
            closeSoftInput();
            isEditTextClicked = false;
        }
    }
    private void closeSoftInput(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus is null; the resulting exception is caught
            // and printed.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showWaiting() {
        AnimationUtils.loadAnimation(KDAccountManageActivity.this, R.anim.searching_animation);
    }

    private void stopWaiting(){

    }

    /**
     * Expects an object with an optional "state" and a "data" value that holds a "results" array.
     * A null input, a state other than "success", or any parse error returns null; otherwise it
     * returns the entries that have a hero type and a known country.
     */
    public List<UsedHeroUser> praseDataFromJson(String json){
        List<UsedHeroUser> usedHeroUsers = new ArrayList<UsedHeroUser>();
        if(json == null){
            return null;
        }

        try {
            JSONObject jsonParser = new JSONObject(json);

            String state = null;
            if(jsonParser.has("state")){
                state = jsonParser.getString("state");
                if(!state.equals("success")){
                    return null;
                }
            }

            // Read as a string and parsed again, so "data" is handled as text holding JSON.
            state = jsonParser.getString("data");

            JSONObject dataObject = new JSONObject(state);

            JSONArray resultArray = dataObject.getJSONArray("results");

            usedHeroUserList.clear();
            for(int i=0; i<resultArray.length(); i++){
                UsedHeroUser usedHeroUser = new UsedHeroUser();
                JSONObject jsonObject = resultArray.getJSONObject(i);
                M3GLOG.logD(this.getClass().getName(), "--------------------i="+i, "cjj");
                M3GLOG.logI(this.getClass().getName(), "jsonParser=" + jsonObject, "cjj");
                // Entries whose herotypeid is missing or JSON null are skipped.
                if(!jsonObject.isNull("herotypeid")){
                    usedHeroUser.setHeroTypeId(getJSONStringValue(jsonObject, "herotypeid"));
                    usedHeroUser.setGameCnt(getJSONStringValue(jsonObject, "game_cnt"));
                    // The fractional rate becomes a truncated percent: 0.567 gives 56.7, then 56,
                    // then "56%"; a missing key gives "0%".
                    usedHeroUser.setWinRate(((int)(getJSONFloatValue(jsonObject, "winRate")*100.0f))+"%");
                    usedHeroUser.setKDA(getJSONFloatValue(jsonObject, "KDA"));
                    usedHeroUser.setKDAAll(getJSONFloatValue(jsonObject, "KDAAll"));

                    Boolean b = false;
                    if(jsonObject.has("HeroTypeName") && !jsonObject.isNull("HeroTypeName")){
                        JSONObject heroNameObj = jsonObject.getJSONObject("HeroTypeName");
                        M3GLOG.logI(this.getClass().getName(), "heroName="+heroNameObj, "cjj");
                        // A missing or non-numeric country throws here; the outer catch then makes
                        // the whole parse return null, not just this entry.
                        int iCountry = Integer.valueOf(getJSONStringValue(heroNameObj, "country"));
                        // Codes 0 to 3 map to country keys; any other code sets b so that the
                        // entry is dropped. Entries without HeroTypeName are never added.
                        switch(iCountry){
                            case 0:
                                usedHeroUser.setCountry("neutral");
                                break;
                            case 1:
                                usedHeroUser.setCountry("weiguo");
                                break;
                            case 2:
                                usedHeroUser.setCountry("shuguo");
                                break;
                            case 3:
                                usedHeroUser.setCountry("wuguo");
                                break;
                            default:
                                b = true;
                                break;
                        }
                        usedHeroUser.setName(getJSONStringValue(heroNameObj, "Name"));
                        if(b == false){
                            usedHeroUsers.add(usedHeroUser);
                        }
                    }
                }
            }

            return usedHeroUsers;
        } catch (Exception je) {
            je.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the value as a string, then as an int turned into text; returns null if both fail, for
     * example when the key is missing.
     */
    private String getJSONStringValue(JSONObject jsonObject, String key){
        try {
            return jsonObject.getString(key);
        }catch (JSONException e){
            // Warnings are logged under MainFrameActivity's class name, not this class.
            M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
            try {
                return "" + jsonObject.getInt(key);
            }catch (JSONException e2){
                M3GLOG.logW(MainFrameActivity.class.getName(), e2.getMessage());
            }
        }
        return null;
    }

    /**
     * Any value is turned into text and parsed as a float, so both "2.5" and 3 work; a missing key
     * or non-numeric text yields 0.
     */
    private float getJSONFloatValue(JSONObject jsonObject, String key){
        float fVal = 0;
        try {
           fVal = Float.valueOf(jsonObject.get(key).toString());
        } catch (Exception nfe) {
            M3GLOG.logW(MainFrameActivity.class.getName(), nfe.getMessage());
        }
        return fVal;
    }

    /**
     * Tries a native int, then parses the string form; yields 0 if both fail.
     */
    private int getJSONIntValue(JSONObject jsonObject, String key){
        int val = 0;
        try {
            val = jsonObject.getInt(key);
        }catch (JSONException e){
            M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
            try {
                val = Integer.valueOf(jsonObject.getString(key));
            }catch (Exception e2){
                M3GLOG.logW(MainFrameActivity.class.getName(), e2.getMessage());
            }
        }
        return val;
    }

    /**
     * Parsed hero-usage entry: winRate is already formatted percent text, and country is one of
     * the four keys set by the parser.
     */
    public class UsedHeroUser{
        private String herotypeid;
        private String gameCnt;
        private String winRate;
        private float kda;
        private float kdaAll;
        private String name;
        private String country;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeroTypeId() {
            return herotypeid;
        }

        public void setHeroTypeId(String heroTypeId) {
            this.herotypeid = heroTypeId;
        }

        public String getGameCnt() {
            return gameCnt;
        }

        public void setGameCnt(String gameCnt) {
            this.gameCnt = gameCnt;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public float getKDA() {
            return kda;
        }

        public void setKDA(float kDA) {
            kda = kDA;
        }

        public float getKDAAll() {
            return kdaAll;
        }

        public void setKDAAll(float kDAAll) {
            kdaAll = kDAAll;
        }

    }

    /**
     * Caches the views of an account row; it is stored as the row's tag so recycled rows skip the
     * lookups.
     */
    private class ViewHolder {
        CircleImageView circleImageViewAvatar;
        TextView tv_user_nick;
        TextView tv_userId;
        TextView tv_userTjl;
        ImageView iv_chooseUsed;
        RelativeLayout rl_main;
    }

    /**
     * Keeps its list ending in a "lastone" placeholder, which getView draws as the add-account
     * row; so getCount is the number of accounts plus one.
     */
    public class EntityListAdapter extends BaseAdapter {
        private List<LoginInfo> list = new ArrayList<LoginInfo>();
        private Context mContext;
        LayoutInflater inflater;
        DisplayImageOptions fightFcOptions;
        public RelativeLayout rlItem;

        /**
         * A null or empty list is replaced by a new list holding only the placeholder; a non-empty
         * list that lacks the placeholder gets it appended in place, so the caller's list object
         * changes too.
         */
        private EntityListAdapter(Context context, List<LoginInfo> list) {
            this.list = list;
            // The "lastone" placeholder entry is shown as the add-account row
            if(list == null || list.size() == 0 || !list.get(list.size()-1).getUid().equals("lastone")){
                LoginInfo nlogin = new LoginInfo();
                nlogin.setUid("lastone");
                if(this.list == null || this.list.size() == 0){
                    this.list = new ArrayList<LoginInfo>();
                }
                this.list.add(nlogin);
            }
            this.mContext = context;
            inflater = LayoutInflater.from(context);
            fightFcOptions = KDApplication.getDioFightOptions();
        }

        /**
         * The old list is cleared before being swapped out, then the new list gets the same
         * placeholder rule; callers must call notifyDataSetChanged afterwards, as the removal flow
         * does.
         */
        public void setList(List<LoginInfo> list){
            this.list.clear();
            this.list = list;
            if(list == null || list.size() == 0 || !list.get(list.size()-1).getUid().equals("lastone")){
                LoginInfo nlogin = new LoginInfo();
                nlogin.setUid("lastone");
                if(this.list == null || this.list.size() == 0){
                    this.list = new ArrayList<LoginInfo>();
                }
                this.list.add(nlogin);
            }
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The last position is always the add-account row. It is inflated fresh each time and
            // given no holder.
            if(position == list.size()-1){
                convertView = inflater.inflate(R.layout.koudai_account_last_one_show_message, null);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Six entries means five accounts plus the placeholder, so five accounts
                        // is the limit.
                        if(list.size() >= 6){
                            KDToast.showToast(KDAccountManageActivity.this, "账号添加数量已达上限！");
                            return;
                        }
                        KDUtils.startClearForLogin(KDAccountManageActivity.this);
                    }
                });
                TextView tvShowMsg = (TextView)convertView.findViewById(R.id.tv_show_login_message);
                // Remaining slots are five minus the account count: three accounts give size 4,
                // and 5 - 3 = 2.
                int iCanLogin = 5 - (list.size()-1);
                if(iCanLogin <= 0){
                    tvShowMsg.setText("账号添加数量已达上限");
                }else{
                    tvShowMsg.setText("还可以添加"+iCanLogin+"个账号");
                }
                return convertView;
            }

            ViewHolder holder;
            // The add-account row's view carries no holder: a list that hands it back for an
            // account row gets a fresh one.
            if(convertView == null || convertView.getTag() == null){
                convertView = inflater.inflate(R.layout.koudai_account_item, null);
                holder = new ViewHolder();
                holder.tv_user_nick = (TextView)convertView.findViewById(R.id.tv_user_nick);
                holder.tv_userId = (TextView)convertView.findViewById(R.id.tv_user_id);
                holder.tv_userTjl = (TextView)convertView.findViewById(R.id.tv_user_tjl);
                holder.iv_chooseUsed = (ImageView)convertView.findViewById(R.id.tv_user_choose);
                holder.circleImageViewAvatar = (CircleImageView)convertView.findViewById(R.id.circle_user_avatar);
                holder.rl_main = (RelativeLayout)convertView.findViewById(R.id.rl_main);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tv_user_nick.setText(list.get(position).getUsername());
            holder.tv_userId.setText(list.get(position).getUid());
            // The default circle avatar is used both while the image loads and when it fails.
            GlideImageLoader.loadWithHolderNoAnimation(mContext,list.get(position).getAvatar(),holder.circleImageViewAvatar,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
            // INVISIBLE, not GONE, keeps the row layout the same whether or not the tag shows.
            if(list.get(position).getTjlAccount() != null && list.get(position).getTjlAccount().length() > 0){
                holder.tv_userTjl.setText("统军令使用中");
                holder.tv_userTjl.setVisibility(View.VISIBLE);
            }else{
                holder.tv_userTjl.setVisibility(View.INVISIBLE);
            }

            // The check mark goes on the row whose uid matches the logged-in user.
            if(KDUserManager.loginUser!=null && list.get(position).getUid().equals(KDUserManager.loginUser.getUid())){
                holder.iv_chooseUsed.setVisibility(View.VISIBLE);
            }else{
                holder.iv_chooseUsed.setVisibility(View.INVISIBLE);
            }
            // The position goes on the view tag so the click reads the index bound most recently,
            // even after the row is recycled.
            holder.rl_main.setTag(position);
            holder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer)view.getTag();
                    // Shows the overlay and records the selection that AccountMgrListener acts on.
                    flManagerFrame.setVisibility(View.VISIBLE);
                    selectUid = list.get(index).getUid();
                    selectPosition = index;
                }
            });
            return convertView;
        }
    }

    /**
     * Handles the overlay frame and its two buttons. Every branch hides the overlay, except when
     * no account is selected yet.
     */
    private class AccountMgrListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                if (selectUid == null || selectUid.length()==0) {
                    return;
                }
                switch (view.getId()){
                    // Removes the account from the database and from MData, saves MData before
                    // reinitializing it, and stops the TCP service. If a default account remains,
                    // it becomes current and the service restarts; otherwise the serial and seed
                    // are cleared.
                    case R.id.tv_cancel_account:
                        dbOperator.deleteLoginInfo(selectUid);
                        MData.GetInstance().DelAccountInfo(selectUid);
                        MData.GetInstance().SavaData(KDAccountManageActivity.this);
                        MData.GetInstance().Initialize(KDAccountManageActivity.this);
                        KDApplication.getInstance().stopTCPService();
                        AccountInfo abi = MData.GetInstance().queryDefaultAccount();
                        if(abi == null){
                            CommonUtil.clearSerialAndSeed(KDAccountManageActivity.this);
                        }else{
                            MData.GetInstance().SetCurrLoginAccount(KDAccountManageActivity.this, abi.mAccountName);
                            KDApplication.getInstance().startTCPService();
                        }


                        // When the removed account is the one logged in, the session is cleared
                        // the same way as for an expired login.
                        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid().equals(selectUid)) {
                            UserInfoPreference.putLongNoLogin(KDAccountManageActivity.this, "user_info_no_login", "key_friend_time_stamp", 0);
                            UserInfoPreference.setIsLogin(KDAccountManageActivity.this, false);
                            M3GService.getInstance().disconnectClientServerThread();
                            KDUserManager.user = null;
                            KDUserManager.loginUser = null;
                            M3GService.requestFriendTime = 0;
                        }

                        // The list is reloaded from the database and set on the adapter;
                        // loadingUsedHero then replaces the adapter with a new one built from that
                        // list.
                        loginInfoList = dbOperator.getLoginInfoList();
                        mAdapter.setList(loginInfoList);
                        mAdapter.notifyDataSetChanged();
                        loadingUsedHero(0, uid, "");
                        flManagerFrame.setVisibility(View.GONE);
                        break;
                    case R.id.account_change_txtv:
                        // Switching to the account already logged in only shows a toast.
                        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid().equals(selectUid)) {
                            showToast("此账号已经登录");
                        }else{
                            showToast(selectUid + "登录中...");
                            UserInfoPreference.putLongNoLogin(KDAccountManageActivity.this, "user_info_no_login", "key_friend_time_stamp", 0);
                            UserInfoPreference.setIsLogin(KDAccountManageActivity.this, false);
                            M3GService.getInstance().disconnectClientServerThread();
                            KDUserManager.user = null;
                            KDUserManager.loginUser = null;
                            M3GService.requestFriendTime = 0;
                            // The login flag is cleared during the reset and then set again,
                            // because the selected account becomes the new login user.
                            UserInfoPreference.setIsLogin(KDAccountManageActivity.this, true);
                            // selectPosition indexes loginInfoList directly because the rows were
                            // copied from it in order.
                            if (selectPosition>=0 && loginInfoList != null && loginInfoList.size() >= 1) {
                                KDUserManager.loginUser = loginInfoList.get(selectPosition);
                            }
                            // Starts the service, resets its client-server connection state and
                            // clears its running flag if it was set.
                            Intent service = new Intent(KDAccountManageActivity.this, M3GService.class);
                            startService(service);
                            M3GService.getInstance().resetCST();
                            if(M3GService.getInstance().isThreadRunning()){
                                M3GService.getInstance().setThreadRunning(false);
                            }
                        }
                        flManagerFrame.setVisibility(View.GONE);
                        break;
                    default:
                        // Tapping the overlay frame outside the buttons hides it without acting on
                        // the selection.
                        flManagerFrame.setVisibility(View.GONE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
