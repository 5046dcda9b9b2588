/*
 * Shows the signed-in user's local contacts as an expandable list grouped by group id, and lets
 * the user tick up to ten of them into ChooseMyFriendsActivity.redGiftidMap, a static map shared
 * with that activity. initData must run after setContentView, because ViewManager looks up its
 * views in the activity layout and then loads contacts from PlatDBOperator into a
 * ChooseMengSanFriendsContactAdapter. Each row click adds or removes a uid in the shared map and
 * refreshes the confirm label. Typing in the search field rebuilds the adapter from a filtered
 * copy of the loaded users. Confirming opens a dialog that calls
 * ChooseMyFriendsActivity.sendRedGiftMsg and then closes this screen.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.M3GAssortView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.platform.GroupItem;
import com.valroria.client.DhLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fields below are filled once in initData and then read by the inner adapter and ViewManager,
 * which reach them through the enclosing instance.
 */
public class ChooseMengSanFriendsActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private int screenWidth, screenHeight;
    private float density;
    private boolean isLogin;
    private PlatDBOperator dbOperatorPlat;
    private ViewManager mViewManager;
    private ChooseMengSanFriendsContactAdapter mContactHSViewAdapter;
    private HashMap<String, Integer> onlineStates;
    /**
     * Set when the search field is clicked and cleared once the keyboard has been hidden, so that
     * list touches only try to hide the keyboard after the field was used.
     */
    private boolean isEidtTextClicked = false;
    private ImageView ivReturn;
    private TextView tvComfirm;
    private M3GWaitingProgressDialog wpd;
    private Boolean isChoose;

    public static final int UPDATE_CONTACTS = 1; //通讯录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_gift_choose_mengsan_friends);
        // Must follow setContentView, since everything initData builds uses findViewById on that
        // layout.
        initData();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initData() {
        // Read before ViewManager is built, because updateAdapterAndContactsView returns at once
        // when this is false and leaves the list with no adapter.
        isLogin = UserInfoPreference.isLogin(this);
        dbOperatorPlat = new PlatDBOperator(this);

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        density = ScreenUtils.getDensity();
        // mInflater has to be set before the ViewManager constructor runs, because that
        // constructor calls mInflater.inflate and would get a null reference otherwise.
        mInflater = getLayoutInflater();

        wpd = new M3GWaitingProgressDialog(ChooseMengSanFriendsActivity.this);

        mViewManager = new ViewManager();
        // The constructor only binds views and listeners; this call loads the contacts, sets the
        // adapter and expands every group.
        mViewManager.updateAdapterAndContactsView();
        ivReturn = (ImageView) findViewById(R.id.mengsan_topbar_back);
        ivReturn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSoftInput();
                finish();
            }
        });
        tvComfirm = (TextView) findViewById(R.id.mengsan_choose_friend_confirm);
        // The label starts from whatever is already in the shared map, so three uids chosen on
        // another screen show as "(3/10)" here.
        int chooseCont = ChooseMyFriendsActivity.redGiftidMap.size();
        tvComfirm.setText("确定("+chooseCont+"/10)");
        tvComfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; the dialog is reached only with at least
                // one chosen uid.
                if (ChooseMyFriendsActivity.redGiftidMap.size() <= 0){
                    Toast.makeText(ChooseMengSanFriendsActivity.this, "请至少选择一位好友！", Toast.LENGTH_SHORT).show();
                }else {
                    showSendDialog();
                }
            }
        });
    }
    /**
     * Builds a custom dialog whose title, text and icon come from static fields of
     * ChooseMyFriendsActivity. Send calls sendRedGiftMsg, dismisses the dialog and finishes this
     * activity. Cancel only dismisses it, so the selection in the shared map is kept.
     */
    public void showSendDialog(){
        final Dialog sendDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        // requestWindowFeature has to come before any content is set on the dialog window, or
        // Android throws an exception when the feature is requested.
        sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = LayoutInflater.from(this);// 提示框
        View v = factory.inflate(R.layout.activity_send_red_gift_alert, null);
        TextView title = (TextView) v. findViewById(R.id.red_gift_send_confirm_title);
        TextView cont = (TextView) v. findViewById(R.id.red_gift_send_confirm_content);
        ImageView icon = (ImageView) v. findViewById(R.id.red_gift_send_confirm_icon);
        View sendButton = v.findViewById(R.id.red_gift_send_confirm);
        View cancelButton = v.findViewById(R.id.red_gift_send_confirm_cancel);
        title.setText(ChooseMyFriendsActivity.title);
        cont.setText(ChooseMyFriendsActivity.cont);
        ImageLoader.getInstance().displayImage(ChooseMyFriendsActivity.icon, icon, KDApplication.getDioChatOptions());
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseMyFriendsActivity.sendRedGiftMsg();
                sendDialog.dismiss();
                finish();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDialog.dismiss();
            }
        });
        sendDialog.getWindow().setContentView(v);
        sendDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Hides the keyboard only once per click on the search field; resetting the flag keeps later
     * list touches from repeating the call.
     */
    private void closeSoftInputForEidtTextOutter(){
        if (isEidtTextClicked){
            M3GLOG.logD("","zsy in 000000");
            closeSoftInput();
            isEidtTextClicked = false;
        }
    }
    /**
     * Hides the keyboard for the window of whichever view has focus. With no focused view nothing
     * happens, and any exception is printed instead of being thrown.
     */
    private void closeSoftInput() {
        try {
            InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Groups users by gid in the order each gid first appears after sorting by online state. Tick
     * marks are read from the shared map on every bind, so a rebuilt adapter always shows the
     * current selection.
     */
    public class ChooseMengSanFriendsContactAdapter extends BaseExpandableListAdapter implements OnClickListener {

        private int mScreentWidth;
        private Context mContext;
        private LayoutInflater mInflater;
        private M3GImageLoader imageLoader;
        private BSDataBaseOperator dbOperator;

        private List<User> list;
        private int headNum = 1;
        // 设置主分组内容
        private HashMap<Integer, Integer> gMap = new HashMap<Integer, Integer>();
        private List<GroupItem> group = new ArrayList<GroupItem>();
        /**
         * Holds, per gid, the expanded state last passed to getGroupView.
         */
        private HashMap<Integer, Boolean> gExpandedMap = new HashMap<Integer, Boolean>();

        /**
         * These view fields are reassigned on every getGroupView or getChildView call and only
         * refer to the row bound most recently.
         */
        private ImageView ivIndex;
        private TextView tvTitle;
        private TextView tvOnlineCount;

        private ImageView ivWaiting;

        private ImageView ivAvatar; //头像
        private ImageView ivIcon;
        private TextView tvBamboo;
        private ImageView ivChoose;
        private ImageView ivBambooIcon;
        private ImageView ivOnlineIcon;
        private TextView tvOnlineTips;
        private TextView tvName;
        private TextView tvTodo;
        private TextView tvNick;//好友昵称

        public ChooseMengSanFriendsContactAdapter(Context context, int screentWidth) {
            this.mContext = context;
            this.mScreentWidth = screentWidth;

            mInflater = LayoutInflater.from(mContext);
            this.dbOperator = new BSDataBaseOperator(context);

            imageLoader = new M3GImageLoader(mContext, R.drawable.default_buddy_avatar);
        }

        /**
         * Sorts the given list in place, so the caller's list is reordered too, then clears and
         * rebuilds all three group structures. For users with gids 5, 2, 5 in that order, gMap
         * becomes {5:0, 2:1} and group[0] holds two users. A null list leaves the previous groups
         * in place.
         */
        public void initData(List<User> listUsers,
                             HashMap<Integer, String> gnames) {
            list = listUsers;
            if (list != null) {
                // Sorting before grouping means the group holding the highest online state comes
                // first; Collections.sort is stable, so users with equal states keep their
                // database order.
                Collections.sort(list, new PlatContactComparator());
                gMap.clear();
                group.clear();
                gExpandedMap.clear();
                for (User user : list) {
                    // 同一批用户对象会被多次加载，前缀只加一次
                    if (user.getUid() == null || !user.getUid().startsWith("mengsan"))
                        user.setUid("mengsan"+user.getUid());
                    // A known gid appends the user to its group and counts it as online for any
                    // state other than 0.
                    if (gMap.containsKey(user.getGid())) {
                        int groupIndex = gMap.get(user.getGid());
                        group.get(groupIndex).users.add(user);
                        if (user.getOnline() != 0)
                            group.get(groupIndex).onlineCount++;
                    } else {
                        // The new group's index is the size before the add, so the first gid seen
                        // maps to 0, the second to 1.
                        gMap.put(user.getGid(), group.size());
                        GroupItem gi = new GroupItem();
                        gi.gid = user.getGid();
                        gi.users.add(user);
                        // When the name map is null or has no entry for this gid, gname keeps
                        // whatever GroupItem sets by default.
                        if (gnames != null && gnames.containsKey(gi.gid))
                            gi.gname = gnames.get(gi.gid);
                        if (user.getOnline() != 0)
                            gi.onlineCount++;
                        group.add(gi);
                    }
                    DhLog.v("PlatContactAdapter", "zsy user.getUid()="
                            + user.getUid() + " sign=" + user.getSign());
                }
            }
        }

        @Override
        public int getGroupCount() {
            return group.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return group.get(groupPosition).users.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return group.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return group.get(groupPosition).gid;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Inflates a fresh header view on every call rather than reusing convertView, and records
         * isExpanded per gid before drawing the arrow icon.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            DhLog.v("PlatContactAdapter", "zsy isExpanded=" + isExpanded);
            GroupItem groupItem = group.get(groupPosition);
            gExpandedMap.put(groupItem.gid, isExpanded);
            convertView = mInflater.inflate(
                    R.layout.platform_contacts_list_title, null);
            tvTitle = (TextView) convertView.findViewById(R.id.item_title);// 分组名
            tvOnlineCount = (TextView) convertView
                    .findViewById(R.id.item_online_count);
            ivIndex = (ImageView) convertView.findViewById(R.id.item_index);
            // 如果分组已属性为真则显示伸展图片
            if (isExpanded) {
                ivIndex.setImageResource(R.drawable.m3g_ic_zhankai);
            } else {
                ivIndex.setImageResource(R.drawable.m3g_ic_shouqi);
            }
            tvTitle.setText(groupItem.gname);
            tvOnlineCount.setText(groupItem.getOnlineString());
            return convertView;
        }

        /**
         * Reuses convertView when one is given and rebinds every field, so a recycled row never
         * keeps the tick or online state of another user.
         */
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final User user = group.get(groupPosition).users.get(childPosition);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.red_gift_mengsan_contacts_list_item, null);
            }
            ivAvatar = (ImageView) convertView.findViewById(R.id.item_avatar);
            ivChoose = (ImageView) convertView.findViewById(R.id.mengsan_choose_image);
            // The child position stored here is read back as an Integer by OnItemClickListener.
            convertView.setTag(childPosition);
            String uid = user.getUid();
            // The shared map is keyed by the prefixed uid set in initData, so the lookup matches
            // what addMapValue stores.
            if (ChooseMyFriendsActivity.redGiftidMap.containsKey(uid)){
                ivChoose.setImageResource(R.drawable.ic_xuanzhong);
            }else{
                ivChoose.setImageResource(R.drawable.ic_weixuanzhong);
            }

            ivOnlineIcon = (ImageView) convertView.findViewById(R.id.item_online_icon);
            tvOnlineTips = (TextView) convertView.findViewById(R.id.item_online_tips);
            tvNick = (TextView) convertView.findViewById(R.id.item_name);
            String areaName = ClientData.getAreaNameById(user.getAreaId());
            if (areaName == null)
                areaName = "";
            // States 1, 2 and 3 are shown as online with different icons and labels; 2 and 3 add
            // the area name, which is blank when ClientData has none. Any other value, including
            // 0, is treated as offline.
            switch (user.getOnline()) {
                case 1:
                    ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
                    ivOnlineIcon.setVisibility(View.VISIBLE);
                    ivOnlineIcon.setImageResource(R.drawable.m3g_ic_mpt);
                    tvOnlineTips.setText("[梦平台在线]");
                    tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
                    break;
                case 2:
                    ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
                    ivOnlineIcon.setVisibility(View.VISIBLE);
                    ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
                    tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
                    tvOnlineTips.setText("[梦三国-" + areaName.trim() + "在线]");
                    break;
                case 3:
                    ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_online);
                    ivOnlineIcon.setVisibility(View.VISIBLE);
                    ivOnlineIcon.setImageResource(R.drawable.m3g_ic_m3g);
                    tvOnlineTips.setTextColor(Color.rgb(238, 115, 24));
                    tvOnlineTips.setText("[梦三国2-" + areaName.trim() + "在线]");
                    break;
                default:
                    ivAvatar.setImageResource(R.drawable.m3g_ic_avatar_offline);
                    ivOnlineIcon.setVisibility(View.GONE);
                    String lastLoginTime = "";
                    try {
                        // A last-login value that does not parse, or one of 1000 or less such as
                        // "0", leaves the time empty, so the row shows only the offline tag.
                        long t = Long.parseLong(user.getLastLoginTime());
                        if (t > 1 * 1000) {
                            lastLoginTime = M3GTime.formatTime(t);
                        }
                    } catch (Exception e) {
                    }
                    if (lastLoginTime.trim().length() > 0)
                        lastLoginTime = "最后登录：" + lastLoginTime;
                    tvOnlineTips.setText("[离线] " + lastLoginTime);
                    tvOnlineTips.setTextColor(Color.rgb(142, 142, 142));
                    break;
            }
            tvNick.setText(user.getNick());
            // A new listener is attached on each bind, so the click always acts on the user now
            // bound to the row.
            convertView.setOnClickListener(new OnItemClickListener(user));
            return convertView;
        }

        /**
         * Swaps the text for an animated image. stopWaiting reverses it by clearing the animation
         * and showing the text again.
         */
        private void showWaiting(ImageView iv, TextView tv) {
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    mContext, R.anim.loading_animation);
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            iv.startAnimation(hyperspaceJumpAnimation);
        }

        public void stopWaiting(ImageView iv, TextView tv) {
            iv.clearAnimation();
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Orders users by online state, highest first: for l=0 and r=2, r-l is 2, which is
         * positive, so l sorts after r.
         */
        private class PlatContactComparator implements Comparator<Object> {
            public PlatContactComparator() {

            }

            @Override
            public int compare(Object lhs, Object rhs) {
                User l = (User) lhs;
                User r = (User) rhs;
                return r.getOnline() - l.getOnline();
            }
        }

        /**
         * No view id is handled, so clicks routed here do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        /**
         * These accessors return and replace the live maps themselves, so a caller's changes
         * affect the adapter directly.
         */
        public HashMap<Integer, Boolean> getgExpandedMap() {
            return gExpandedMap;
        }

        public void setgExpandedMap(HashMap<Integer, Boolean> gExpandedMap) {
            this.gExpandedMap = gExpandedMap;
        }

        public HashMap<Integer, Integer> getgMap() {
            return gMap;
        }

        public void setgMap(HashMap<Integer, Integer> gMap) {
            this.gMap = gMap;
        }

        /**
         * 点击子项切换好友的选中状态
         */
        private class OnItemClickListener implements OnClickListener {

            private User user;

            public OnItemClickListener(User user) {
                this.user = user;
            }

            /**
             * Removing untick the row, delete the uid and refresh the label. Adding sets the tick
             * only if fewer than ten were chosen before the click, but addMapValue is called in
             * either case, and the label is only rewritten when the resulting size is at most 10.
             * The nick and avatar are joined to an empty string, so null values are passed as the
             * text "null".
             */
            @Override
            public void onClick(View view) {

                ImageView ivPrefer = (ImageView) view.findViewById(R.id.mengsan_choose_image);
                // The tag holds the child position set in getChildView and is used only for
                // logging here.
                int chooseIndex = (Integer) view.getTag();//返回的当前position int 值
                M3GLOG.logI(getClass().getName(), "点击位置=" + chooseIndex, "cjj");
                if (ChooseMyFriendsActivity.redGiftidMap.containsKey(user.getUid())){
                    ivPrefer.setImageResource(R.drawable.ic_weixuanzhong);
                    ChooseMyFriendsActivity.delMapValue(user.getUid());
                    int chooseCont = ChooseMyFriendsActivity.redGiftidMap.size();
                    if (chooseCont <= 10){
                        tvComfirm.setText("确定("+chooseCont+"/10)");
                    }
                }else{
                    if (ChooseMyFriendsActivity.redGiftidMap.size() < 10){
                        ivPrefer.setImageResource(R.drawable.ic_xuanzhong);
                    }
                    ChooseMyFriendsActivity.addMapValue(user.getUid(), ""+user.getNick(), "" + user.getAvatar(), true);
                    int chooseCont = ChooseMyFriendsActivity.redGiftidMap.size();
                    if (chooseCont <= 10){
                        tvComfirm.setText("确定("+chooseCont+"/10)");
                    }
                }
            }
        }
    }

    /**
     * Owns the list view and search field together with the users loaded from the database, and
     * rebuilds adapters when contacts are loaded or the search text changes.
     */
    private class ViewManager{

        private View viewContacts;

        private LinearLayout lilaPagerTwoMain;
        private ExpandableListView lvContactsFriend;
        private RelativeLayout lilaPagerTwoNoLoginNotice;
        private M3GAssortView assortView;//快速索引条
        //搜索好友相关内容
        private EditText searchInput;//查找输入框
        private List<FriendListEntity> listFriendsContacts;
        private Dialog dialog;

        private ImageView mTopRightBtn;
        private RelativeLayout lilaWaitting = null;
        private ImageView ivWaittingProgress;
        private TextView tvWaittingNotice;

        private List<User> listUsers = null;
        private List<GroupItem> giList = null;
        private List<User> listTemp = null;
        /**
         * Logs each message's what value; no case is handled.
         */
        public Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                M3GLOG.logI(getClass().getName(), "msg.what=" + msg.what, "cjj");
                Bundle bundle = msg.getData();
                int what = msg.what;
                switch (what) {
                    default:
                        break;
                }
            }
        };
        private boolean ishavingContact = false;
        private HashMap<Integer, String> groupNames = null;

        /**
         * initViewTwo finds its views through the activity's findViewById, so they come from the
         * layout set in onCreate.
         */
        public ViewManager(){
            mInflater.inflate(R.layout.send_msg_choose_friends, null);
            initViewTwo();
        }

        /**
         * Loads contacts from the database, drops duplicate uids and the signed-in user, attaches
         * group names and builds a fresh adapter. If the user is not logged in or the database
         * returns null, it returns early and mContactHSViewAdapter stays as it was. For rows A, A,
         * B and self, listUsers becomes [A, B].
         */
        public void updateContactsFriendAdapter() {

            if (!isLogin) {
                return;
            }
            listTemp = dbOperatorPlat.getContactList();

            HashMap<String, String> checkDup = new HashMap<String, String>();
            if (listTemp == null)
                return;
            User user = KDUserManager.getUser();
            listUsers = new ArrayList<User>();

            for (User u : listTemp) {
                if (!checkDup.containsKey(u.getUid()) && !user.getUid().equals(u.getUid())) {
                    checkDup.put(u.getUid(), u.getUid());
                    listUsers.add(u);
                }
            }
            // True only with two or more contacts left after filtering.
            if (listUsers.size() > 1){
                ishavingContact = true;
            }
            // The name map is built only from a non-empty group list; otherwise groupNames keeps
            // its earlier value, which may be null.
            giList = dbOperatorPlat.getContactGroupList();
            if (giList != null && giList.size() > 0) {
                groupNames = new HashMap<Integer, String>();
                for (GroupItem gi : giList) {
                    groupNames.put(gi.gid, gi.gname);
                }
            }
            mContactHSViewAdapter = new ChooseMengSanFriendsContactAdapter(
                    ChooseMengSanFriendsActivity.this, screenWidth);
            mContactHSViewAdapter.initData(listUsers, groupNames);
        }

        /**
         * Binds the list and the search field. The list's touch listener returns false, so
         * scrolling and row clicks still work after the keyboard is hidden.
         */
        private void initViewTwo(){

            lvContactsFriend = (ExpandableListView) findViewById(R.id.mengsan_contacts_friend_list);
            lvContactsFriend.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This call goes to ViewManager's own copy of the method, which shares the
                    // activity's isEidtTextClicked flag.
                    closeSoftInputForEidtTextOutter();
                    return false;
                }
            });

            searchInput = (EditText) findViewById(R.id.mengsan_friend_search_input_ed);
            searchInput.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    isEidtTextClicked = true;
                }});
            Drawable drawable = (ChooseMengSanFriendsActivity.this).getResources().getDrawable(R.drawable.seach_friend_ic_search);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The first eight characters, "[search]", are replaced by the search icon through the
            // span over 0 to 8, so the hint shows the icon followed by the text.
            SpannableString ss = new SpannableString("[search]搜索");
            ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
            searchInput.setHint(ss);
            // 编辑框的内容变化监听
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Nothing is filtered until contacts have been loaded; group names are fetched
                    // here only if the initial load did not set them.
                    if (listUsers == null || listUsers.size() == 0) {
                        return;
                    }
                    if (groupNames == null) {
                        List<GroupItem> list = dbOperatorPlat.getContactGroupList();
                        if (list != null && list.size() > 0) {
                            groupNames = new HashMap<Integer, String>();
                            for (GroupItem gi : list) {
                                groupNames.put(gi.gid, gi.gname);
                            }
                        }
                    }
                    // Blank or whitespace-only text restores the full list in a new adapter. Each
                    // new adapter calls initData, which sorts listUsers in place again.
                    if (s == null || s.toString().trim().length() <= 0) {
                        ChooseMengSanFriendsContactAdapter mAdapter = new ChooseMengSanFriendsContactAdapter(
                                ChooseMengSanFriendsActivity.this,
                                screenWidth);
                        mAdapter.initData(listUsers, groupNames);
                        lvContactsFriend.setAdapter(mAdapter);
                        restoreGroupExpand();
                        isSearchRecord = false;
                        return;
                    }
                    // A non-empty query shows only the matches in a new adapter and expands every
                    // group, so every hit is visible without tapping headers.
                    List<User> listBuddy = searchBuddy(listUsers,s.toString());
                    ChooseMengSanFriendsContactAdapter mAdapter = new ChooseMengSanFriendsContactAdapter(
                            ChooseMengSanFriendsActivity.this,
                            screenWidth);
                    mAdapter.initData(listBuddy, groupNames);
                    lvContactsFriend.setAdapter(mAdapter);
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        lvContactsFriend.expandGroup(i);// 让所有的组张开显示
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        public boolean isSearchRecord = false;
        /**
         * Reloads and shows contacts unless the user is not logged in or isSearchRecord is set.
         * The order matters: the adapter is built first, then attached, then its groups are
         * expanded.
         */
        public void updateAdapterAndContactsView() {
            if (!isLogin) {
                return;
            }
            if (isSearchRecord)
                return;
            updateContactsFriendAdapter();
            lvContactsFriend.setAdapter(mContactHSViewAdapter);
            restoreGroupExpand();
        }
        /**
         * Expands every group of mContactHSViewAdapter; when it is null, nothing is expanded.
         */
        private void restoreGroupExpand() {
            if (mContactHSViewAdapter != null) {
                for (int i = 0; i < mContactHSViewAdapter.getGroupCount(); i++) {
                    lvContactsFriend.expandGroup(i);// 让所有的组张开显示
                }
            }
        }
        private void closeSoftInputForEidtTextOutter(){
            if (isEidtTextClicked){
                M3GLOG.logD("","zsy in 000000");
                closeSoftInput();
                isEidtTextClicked = false;
            }
        }
        private void closeSoftInput() {
            try {
                InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (inputMethodManager != null && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 搜索好友
         */
        private List<User> searchBuddy(List<User> listFriendsContacts, String string) {
            List<User> listResult = new ArrayList<User>();
            if (string == null || string.trim().length() <= 0) {
                return listResult;
            }
            for (int i = 0; i < listFriendsContacts.size(); i++) {
                User entity = listFriendsContacts.get(i);
                String nick = entity.getNick();
                if (nick != null && nick.contains(string))	{
                    listResult.add(entity);
                    continue;
                }
                String firstName = entity.getFirstName();
                if (firstName != null && firstName.contains(string
                        .toLowerCase(Locale.ENGLISH))) {
                    listResult.add(entity);
                    continue;
                }
                String fullName = entity.getFullName();
                if (fullName != null && fullName.contains(string
                        .toLowerCase(Locale.ENGLISH))) {
                    listResult.add(entity);
                    continue;
                }
                String uid = entity.getUid();
                if (uid != null && uid.startsWith("mengsan"))
                    uid = uid.substring("mengsan".length());
                if (string.length() > 2 && uid != null && uid.contains(string)) {
                    listResult.add(entity);
                }
            }
            return listResult;
        }

        /**
         * Returns -1 for an empty list and 0 for a one-entry list. For '#' it scans from the end
         * and returns the last index whose first character is not '#': first letters A, B, # give
         * 1. If every entry starts with '#', the forward scan returns 0. '+' gives 0. Any other
         * character returns the first index with that first letter, or -1 if there is none.
         */
        private int getIndex(List<FriendListEntity> list, char index) {
            if (list.size() <= 0)
                return -1;
            if (list.size() == 1)
                return 0;
            if (index == '#') {
                // 最后一个是否是#
                for (int i = list.size() - 1; i >= 0; i--) {
                    if ('#' != list.get(i).getFirst().charAt(0))
                        return i;
                }
            } else if (index == '+') {
                return 0;
            }
            // 中间查找
            int length = list.size();
            for (int i = 0; i < length; i++) {
                if (list.get(i).getFirst().charAt(0) == index)
                    return i;
            }
            return -1;
        }

    }
}
