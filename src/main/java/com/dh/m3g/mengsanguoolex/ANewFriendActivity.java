/*
 * Shows two lists of friend requests read from the local database: requests other users sent to
 * the logged-in user, and requests that user sent. Each onResume calls refresh, which reloads and
 * sorts both lists, clamps the selected indexes and builds one adapter per list. refresh then
 * calls switcherChanged, which binds the adapter for the current tab, sets which buttons are
 * visible and calls updateView to fill the detail panel. mHandler is registered with ManageHandler
 * from onStart to onStop. It selects entries, reloads, and applies replies to confirm-add requests
 * sent through M3GService's thread, using the shared fields snf and cabr.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.ConfirmAddBuddyResult;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.User;
import com.dh.m3g.control.HorizontalListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新的朋友界面
 */
public class ANewFriendActivity extends BaseActivity {

    /**
     * Shown in place of the table whenever the list for the current tab is empty.
     */
    private LinearLayout lilaNoData;

    private TableLayout tableLayout;

    private TextView tvIgnore;

    private TextView tvAdd;

    private TextView tvWait;

    private TextView tvAdded;

    private ImageView ivAvatar;

    private ImageView ivSex;

    private TextView tvNick;

    private TextView tvAddress;

    private TextView tvArea;

    private TextView tvIdentifyInfo;

    private HorizontalListView mHorizontalListView;

    private ImageView retBtn;

    private BSDataBaseOperator dbOp;

    /**
     * Requests received by the user. refresh replaces this list rather than refilling it, and
     * leaves it null when no user is logged in.
     */
    private List<NewFriend> list = new ArrayList<NewFriend>();

    /**
     * Requests the user sent. It is replaced by refresh in the same way as list.
     */
    private List<NewFriend> listIAdd = new ArrayList<NewFriend>();

    private NewFriendListAdapter adapter, adapterIAdd;

    private M3GImageLoader imageLoader;

    /**
     * Selected index into list. refresh and the ignore handler keep it in range, while
     * MSG_REFRESH_USER_INFO_VIEW sets it directly from the message.
     */
    private int mPosition = 0;

    private int mPositionIAdd = 0;

    /**
     * Current tab: false shows received requests with the ignore and add buttons; true shows sent
     * requests with the waiting and added labels.
     */
    private boolean isIAdd=false;

    private ImageView btnAdd;// 添加按钮

    private M3GWaitingProgressDialog wpd;

    private Button btnClear;

    /**
     * 临时存放ConfirmAddBuddyResult对象
     */
    private ConfirmAddBuddyResult cabr;

    /**
     * The entry the add button was last pressed for. Both reply cases in mHandler compare the
     * replying uid against it before marking it added.
     */
    protected NewFriend snf;

    /**
     * 确认添加好友
     */
    public static final int MSG_COMFIRM_ADD_BUDDY = 1;

    /**
     * 刷新用户信息界面
     */
    public static final int MSG_REFRESH_USER_INFO_VIEW = 2;

    /**
     * 添加好友
     */
    public static final int MSG_ADD_BUDDY = 3;

    /**
     * 删除好友
     */
    public static final int MSG_DEL_BUDDY = 4;

    /**
     * 添加好友的回复结果
     */
    public static final int MSG_RET_COMFIRM_ADD_BUDDY = 5;

    /**
     * 提示信息，如通过验证后显示提示信息
     */
    public static final int MSG_SHOW_MESSAGE = 6;

    /**
     * 接受到通过对方对方请求
     */
    public static final int MSG_RET_COMFIRM_ADD_BUDDY_New = 7;

    /**
     * Only builds views and listeners here; the lists are loaded by refresh from onResume, which
     * runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_friend_list_activity);

        dbOp = new BSDataBaseOperator(this);

        imageLoader = new M3GImageLoader(this, R.drawable.default_buddy_avatar);

        wpd = new M3GWaitingProgressDialog(this);

        lilaNoData = (LinearLayout) findViewById(R.id.new_friend_no_data_notice);

        tableLayout = (TableLayout) findViewById(R.id.new_friend_table_layout);

        tvIgnore = (TextView) findViewById(R.id.new_friend_ignore);
        // Ignore deletes the request row in the database, removes the entry and steps the
        // selection back by one. With three entries and mPosition 2, two remain and mPosition
        // becomes 1, still the last one. With mPosition 0 it drops to -1 and is clamped to 0, so
        // the new first entry is selected.
        tvIgnore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both guards make a click on an empty list or a stale index do nothing, so remove
                // never throws.
                if (list == null || list.size() == 0) {
                    return;
                }

                if (mPosition < 0 || mPosition >= list.size()) {
                    return;
                }

                int ret = dbOp.ignoreNewFriendRequest(KDUserManager.user.getUid(), list.get(mPosition).getUid());

                M3GLOG.logI(ANewFriendActivity.class.getName(), "deleted " + ret + " records, ignore new friend uid=" + list.get(mPosition).getUid(), "zsy");

                list.remove(mPosition);

                mPosition--;
                if (mPosition < 0) {
                    mPosition = 0;
                }

                if (list != null && list.size() == 0) {
                    tvIgnore.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.GONE);
                    tableLayout.setVisibility(View.GONE);
                    lilaNoData.setVisibility(View.VISIBLE);
                } else if (list != null && list.size() > 0) {
                    // Flag 2 is the value written once a request is accepted, so the add button is
                    // disabled for an entry that is already a contact.
                    if (list.get(mPosition).getFlag() == 2) {
                        tvAdd.setBackgroundResource(R.drawable.new_friends_btn_added_notclick);
                        tvAdd.setText("已添加");
                        tvAdd.setEnabled(false);
                    } else {
                        tvAdd.setText("添加");
                        tvAdd.setBackgroundResource(R.drawable.new_friend_bth_add_seletor);
                        tvAdd.setEnabled(true);
                    }
                }

                // The adapter gets the new index before it is notified, so its redraw matches the
                // selection.
                adapter.setOldPosition(mPosition);

                adapter.notifyDataSetChanged();

                if (list.size() == 0) {
                    tvIgnore.setVisibility(View.GONE);
                    tvAdd.setVisibility(View.GONE);
                }
            }
        });

        tvAdd = (TextView) findViewById(R.id.new_friend_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// A negative limit means it has not been loaded yet, so it is read from
            	// preferences. If it is still zero or below after that, 1000 is used; for example,
            	// a stored 0 becomes 1000.
            	if(KDApplication.MaxContactsNum < 0) {
                	KDApplication.MaxContactsNum = UserInfoPreference.getInt(ANewFriendActivity.this,
                    		"user_info", "max_contacts_number");
                }
                if(KDApplication.MaxContactsNum <= 0) {
                	KDApplication.MaxContactsNum = 1000;
                }
                // A negative count means it is not cached, so the contacts table is counted and
                // the result cached. If that query returns null, total stays negative and the
                // limit check below passes.
                int total = KDApplication.getInstance().getMyContactsCount();
                if(total < 0) {
                	List<FriendListEntity> contacts = dbOp.getContactList();
                	if(contacts != null) {
                		total = contacts.size();
                		KDApplication.getInstance().setMyContactsCount(total);
                	}
                }
                M3GLOG.logD(ASayHelloActivity.class.getName(), "Max = " + KDApplication.MaxContactsNum + "||当前好友数目(含自己)：" + total, "zsy");
            	// The check is strictly greater, so a count equal to the limit still allows one
            	// more add.
            	if(total > KDApplication.MaxContactsNum) {
                	Toast.makeText(ANewFriendActivity.this, "您的好友数目已达到上限，请删除部分好友后再添加！", Toast.LENGTH_LONG).show();
                	return;
                }
                // Reads the entry from whatever adapter the list shows. The add button is visible
                // only on the received tab, so this is the entry at mPosition in list.
                snf = (NewFriend) mHorizontalListView.getAdapter().getItem(mPosition);

                // A reply still held in cabr for this same uid means an earlier attempt failed,
                // since success clears cabr. Its message is shown again and nothing is resent.
                if (cabr != null && snf != null) {
                    if (cabr != null && cabr.getReceiver() != null && cabr.getReceiver().trim().equals(snf.getUid())) {
                        Toast.makeText(ANewFriendActivity.this, "" + cabr.getWord(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The request goes out only when the service thread exists. The waiting dialog
                // stays up until mHandler dismisses it on MSG_RET_COMFIRM_ADD_BUDDY or
                // MSG_RET_COMFIRM_ADD_BUDDY_New.
                if (M3GService.getCsThread() != null) {
                    User user = KDUserManager.getUser();
                    if (user == null) {
                        return;
                    }

                    // The user's own profile travels with the confirmation, stamped with the
                    // current time and using the uid as the account.
                    DhKdMessenger.KDUserInfo ui = DhKdMessenger.KDUserInfo.newBuilder().setAreaId(user.getAreaId()).setAvatar(user.getAvatar()).setCity(user.getCity()).setNick(user.getNick()).setProvince(user.getProvince())
                            .setRemark(user.getRemark()).setSign(user.getSign()).setTime(System.currentTimeMillis()).setAccount(user.getUid()).build();

                    M3GService.getCsThread().comfirmAddBuddy(snf.getUid(), ui, "");

                    wpd.show(false, false);
                } else {
                    Toast.makeText(ANewFriendActivity.this, "添加失败，请检查网络连接是否断开！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvWait = (TextView) findViewById(R.id.new_friend_waitting);
        tvAdded = (TextView) findViewById(R.id.new_friend_add_ok);

        ivAvatar = (ImageView) findViewById(R.id.new_friend_avatar);
        ivSex = (ImageView) findViewById(R.id.new_friend_sex);
        tvNick = (TextView) findViewById(R.id.new_friend_nick);
        tvAddress = (TextView) findViewById(R.id.new_friend_address);
        tvArea = (TextView) findViewById(R.id.new_friend_area);
        tvIdentifyInfo = (TextView) findViewById(R.id.new_friend_identify_info);

        mHorizontalListView = (HorizontalListView) findViewById(R.id.new_friend_horizontal_listview);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.new_friend_swicth_btn);
        // Each tab change stores the tab in isIAdd and rebinds through switcherChanged, which
        // keeps the selected index of each list.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    case R.id.new_friend_swicth_btn1:

                        isIAdd=false;

                        switcherChanged(isIAdd);

                        break;

                    case R.id.new_friend_swicth_btn2:

                        isIAdd=true;

                        switcherChanged(isIAdd);

                        break;

                    default:
                        break;

                }
            }

        });

        retBtn = (ImageView) findViewById(R.id.new_friend_list_return);
        retBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goBack();
            }
        });
        // Opens the buddy search screen. Returning from it triggers onResume, so both lists are
        // reloaded.
        btnAdd = (ImageView) findViewById(R.id.new_friend_list_btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ANewFriendActivity.this, AFindBuddyActivityNew.class);
                startActivity(intent);
                M3GUserAction.getInstance().saveOneOption(ANewFriendActivity.this, "S068");
            }
        });

        // Records the visit under an action code through M3GUserAction.
        M3GUserAction.getInstance().saveOneOption(this, "S074");
    }

    /**
     * 切换状态改变
     *
     * @param isIAdd
     */
    private void switcherChanged(boolean isIAdd) {
        // On the received tab the sent-tab labels are hidden, and the no-data panel replaces the
        // table only when list is empty. A null list takes the else branch and shows the table.
        if (!isIAdd) {
            tvWait.setVisibility(View.GONE);

            tvAdded.setVisibility(View.GONE);

            if (list != null && list.size() == 0) {
                tvIgnore.setVisibility(View.GONE);

                tvAdd.setVisibility(View.GONE);

                tableLayout.setVisibility(View.GONE);

                lilaNoData.setVisibility(View.VISIBLE);
            } else {
                tableLayout.setVisibility(View.VISIBLE);

                lilaNoData.setVisibility(View.GONE);
                tvIgnore.setVisibility(View.VISIBLE);
                tvAdd.setVisibility(View.VISIBLE);
            }
        } else {
            tvIgnore.setVisibility(View.GONE);
            tvAdd.setVisibility(View.GONE);

            if (listIAdd != null && listIAdd.size() == 0) {
                tvWait.setVisibility(View.GONE);

                tvAdded.setVisibility(View.GONE);

                tableLayout.setVisibility(View.GONE);
                lilaNoData.setVisibility(View.VISIBLE);
            } else {
                tableLayout.setVisibility(View.VISIBLE);
                lilaNoData.setVisibility(View.GONE);

                tvWait.setVisibility(View.VISIBLE);

                tvAdded.setVisibility(View.VISIBLE);
            }
        }

        // Binds the adapter for the tab, then shows the stored selection. An out-of-range index or
        // a null entry leaves the detail panel as it was, and any exception is printed rather than
        // thrown.
        try {
            // 我添加的
            if (isIAdd) {

                mHorizontalListView.setAdapter(adapterIAdd);

                // mPositionIAdd can outlast a shrunken list after refresh, so it is bounds-checked
                // before use.
                if (listIAdd == null || mPositionIAdd >= listIAdd.size() || listIAdd.get(mPositionIAdd) == null) {
                } else {
                    updateView(listIAdd.get(mPositionIAdd), true);
                }


            }
            // 添加我的
            else {


                mHorizontalListView.setAdapter(adapter);
                if (list == null || mPosition >= list.size() || list.get(mPosition) == null) {
                } else {
                    updateView(list.get(mPosition), false);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();


        }

    }

    @Override
    protected void onResume() {
        // Reloads both lists every time the screen comes back to the foreground, so changes made
        // on other screens appear.
        super.onResume();

        refresh();
    }

    @Override
    protected void onStart() {

        // Registers mHandler under this class name so other components can post to it while the
        // screen is visible; onStop removes the registration.
        ManageHandler.addHandler(ANewFriendActivity.class.getName(), mHandler);

        super.onStart();
    }

    @Override
    protected void onStop() {

        ManageHandler.removeHandler(ANewFriendActivity.class.getName());

        super.onStop();

    }

    /**
     * 刷新新的朋友列表
     */
    private void refresh() {

        // The field is nulled first, so if no user is logged in it stays null. In that case
        // refresh returns before building adapters, and the old adapters stay bound.
        if (list != null) {
            list.clear();
        }
        list = null;

        if (KDUserManager.loginUser == null) {
            return;
        }

        if (KDUserManager.loginUser.getUid() == null) {
            return;
        }

        list = dbOp.getNewFriendList(KDUserManager.loginUser.getUid());

        // Sorted by ascending flag, so accepted entries (flag 2) follow pending ones. Flags
        // [2,0,1] become [0,1,2], and because Collections.sort is stable, equal flags keep the
        // database order.
        if (list != null && list.size() > 0) {
            Collections.sort(list, new NFComparator());
        }

        if (listIAdd != null) {
            listIAdd.clear();
        }
        listIAdd = null;
        listIAdd = dbOp.getNewFriendIAddList(KDUserManager.loginUser.getUid());

        if (listIAdd != null && listIAdd.size() > 0) {
            Collections.sort(listIAdd, new NFComparator());
        }

        // Clamps a selection past the end after the list shrinks: five entries reduced to three
        // with mPosition 4 gives 2, and an empty list gives 0.
        if (list != null && mPosition >= list.size()) {
            mPosition = Math.max(list.size() - 1, 0);
        }
        if (listIAdd != null && mPositionIAdd >= listIAdd.size()) {
            mPositionIAdd = Math.max(listIAdd.size() - 1, 0);
        }

        // New adapters are built on every refresh. switcherChanged must run afterwards to bind
        // them, which is why it is the last step.
        adapter = new NewFriendListAdapter(this, list, false);
        adapter.setHandler(mHandler);
        adapter.setOldPosition(mPosition);

        adapterIAdd = new NewFriendListAdapter(this, listIAdd, true);
        adapterIAdd.setHandler(mHandler);
        adapterIAdd.setOldPosition(mPositionIAdd);

        switcherChanged(isIAdd);
    }

    /**
     * 更新界面，传入新朋友信息
     *
     * @param nf
     * @param isIAdd
     */
    private void updateView(NewFriend nf, boolean isIAdd) {
        // Shows the nick alone when it equals the uid, otherwise the nick with the uid in
        // brackets; nick "Tom" with uid "1001" shows "Tom(1001)".
        if (nf == null) {
            return;
        }

        imageLoader.loadAvatar(nf.getAvatar(), ivAvatar);
        if (nf.getNick().equals(nf.getUid())) {
            tvNick.setText(nf.getNick());
        } else {
            tvNick.setText(nf.getNick() + "(" + nf.getUid() + ")");
        }

        // The address joins province and city. A null province counts as empty, and the city is
        // appended after two spaces only when it is non-null and differs from the province.
        // Province "A" and city "B" gives "A  B", both "A" gives "A", and a null province with
        // city "B" gives "B".
        String pc = nf.getProvince();
        if (pc == null) {
            pc = "";
        }
        if (!pc.equals(nf.getCity()) && nf.getCity() != null) {
            if (pc.length() > 0) {
                pc += "  ";
                pc += nf.getCity();
            } else {
                pc = nf.getCity();
            }
        }

        tvAddress.setText(pc);

        tvArea.setText(ClientData.getAreaNameById(nf.getAreaId()));

        tvIdentifyInfo.setText(nf.getWord());

        // 我添加
        if (isIAdd) {
            // On the sent tab, flag 2 shows the added label and any other flag shows the waiting
            // label.
            if (nf.getFlag() == 2) {
                tvWait.setVisibility(View.GONE);

                tvAdded.setVisibility(View.VISIBLE);
            } else {
                tvWait.setVisibility(View.VISIBLE);

                tvAdded.setVisibility(View.GONE);
            }
        } else {

            if (nf.getFlag() == 2) {
                tvAdd.setBackgroundResource(R.drawable.new_friends_btn_added_notclick);
                tvAdd.setText("已添加");
                tvAdd.setEnabled(false);
            } else {
                tvAdd.setText("添加");
                tvAdd.setBackgroundResource(R.drawable.new_friend_bth_add_seletor);
                tvAdd.setEnabled(true);
            }

        }

    }

    /**
     * 处理收到的msg
     */
    private Handler mHandler = new Handler() {
        // Every case reads its arguments from the message bundle. Most cases end by changing the
        // shared lists, the selection, snf or cabr.
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            switch (msg.what) {

                // Marks each sent request with the given uid as accepted in memory only; no
                // database write happens here. If the sent tab is showing, it is redrawn once for
                // each match.
                case MSG_COMFIRM_ADD_BUDDY:

                    String uid = b.getString("uid");

                    for (NewFriend nf : listIAdd) {
                        if (nf.getUid().equals(uid)) {
                            nf.setFlag(2);

                            if (isIAdd) {
                                switcherChanged(isIAdd);
                            }
                        }
                    }
                    break;
                case MSG_RET_COMFIRM_ADD_BUDDY:

                    // A result of "1" is the success path. A receiver that differs from snf is
                    // only logged. On success the database flag is set, the user is saved as a
                    // contact, the button is disabled and cabr is cleared. Any other result shows
                    // the reply's message and keeps cabr, which the add click later checks.
                    wpd.dismiss();

                    if (b != null && b.containsKey("cabr")) {

                        cabr = null;
                        // 获取添加好友回复
                        cabr = (ConfirmAddBuddyResult) b.getSerializable("cabr");

                        if (cabr != null && snf != null) {

                            if (cabr.getResult().trim().equals("1")) {

                                if (cabr != null && cabr.getReceiver() != null && !cabr.getReceiver().trim().equals(snf.getUid())) {
                                    M3GLOG.logE(getClass().getName(), "uid err: cabr.getReceiver():" + cabr.getReceiver() + " != snf.getUid():" + snf.getUid(), "zsylogin");
                                    break;
                                }

                                // 修改数据库
                                dbOp.updateNewFriendFlag(KDUserManager.user.getUid(), snf.getUid(), 2); // 成功

                                snf.setFlag(2);

                                User mUser = new User();
                                mUser.setUid(snf.getUid());
                                mUser.setRemark(snf.getRemark());
                                mUser.setNick(snf.getNick());
                                mUser.setAvatar(snf.getAvatar());
                                dbOp.saveUser(KDUserManager.user.getUid(), mUser);

                                tvAdd.setText("已添加");
                                tvAdd.setBackgroundResource(R.drawable.new_friends_btn_added_notclick);
                                tvAdd.setEnabled(false);
                                cabr = null;
                            } else {
                                Toast.makeText(ANewFriendActivity.this, "" + cabr.getWord(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;

                // Adding and deleting a buddy both reload from the database instead of editing the
                // lists in place.
                case MSG_ADD_BUDDY:
                    refresh();
                    break;

                case MSG_REFRESH_USER_INFO_VIEW:

                    // Needs both isIAdd and pos. The entry is read from the adapter currently
                    // bound to the list, whichever tab the flag names.
                    if (b != null && b.containsKey("isIAdd") && b.containsKey("pos")) {
                        boolean tisIAdd = b.getBoolean("isIAdd");
                        int pos = b.getInt("pos");
                        if (tisIAdd) {
                            mPositionIAdd = pos;
                        } else {
                            mPosition = pos;
                        }
                        NewFriend nf = (NewFriend) mHorizontalListView.getAdapter().getItem(pos);// 获取列表对象
                        updateView(nf, tisIAdd);
                    }
                    break;

                case MSG_DEL_BUDDY:
                    refresh();
                    break;

                case MSG_SHOW_MESSAGE:

                    // Shows the bundled message as a toast through KDToast.
                    if (b != null && b.containsKey("message")) {
                        String message = b.getString("message");
                        KDToast.showToast(ANewFriendActivity.this, message);
                    }

                    break;

                // The database row is keyed by the uid in the bundle, while the in-memory flag is
                // set on snf only when its uid matches. The contact is saved from the profile
                // fields carried in the message.
                case MSG_RET_COMFIRM_ADD_BUDDY_New:

                    wpd.dismiss();

                    if (b != null && b.containsKey("uid")) {

                        String uidtemp = b.getString("uid");
                        String remark = b.getString("remark");
                        String nick = b.getString("nick");
                        String avatar = b.getString("avatar");

                        // A reply that arrives before any add click leaves snf null, so nothing is
                        // written and the reply is dropped.
                        if (uidtemp != null && snf != null) {

                            // 修改数据库
                            dbOp.updateNewFriendFlag(KDUserManager.user.getUid(), uidtemp, 2); // 成功

                            boolean sameUid = uidtemp.equals(snf.getUid());
                            if (sameUid) {
                                snf.setFlag(2);
                            }

                            User mUser = new User();
                            mUser.setUid(uidtemp);
                            mUser.setRemark(remark);
                            mUser.setNick(nick);
                            mUser.setAvatar(avatar);
                            dbOp.saveUser(KDUserManager.user.getUid(), mUser);

                            if (sameUid) {
                                tvAdd.setText("已添加");
                                tvAdd.setBackgroundResource(R.drawable.new_friends_btn_added_notclick);
                                tvAdd.setEnabled(false);
                                cabr = null;
                            }
                        }

                    }

                    break;

            }
        }
    };

    /**
     * Closing ends the screen, and onStop then removes the handler registration.
     */
    private void goBack() {
        this.finish();
    }


    /**
     * 新朋友排序比较器
     *
     */
    private class NFComparator implements Comparator<NewFriend> {

        /**
         * Orders entries by ascending flag only: flags 0 and 2 compare as -1, and equal flags
         * compare as 0.
         */
        @Override
        public int compare(NewFriend first, NewFriend second) {

            int s1 = first.getFlag();
            int s2 = second.getFlag();
            if (s1 > s2) {
                return 1;
            } else if (s1 < s2) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    /**
     * 初始化列表数据
     */
    private void initList() {

        // Loads both lists straight from the database, with no sorting, no index clamping, no
        // adapter rebuild and no check that a user is logged in, all of which refresh does.
        list = dbOp.getNewFriendList(KDUserManager.loginUser.getUid());

        listIAdd = dbOp.getNewFriendIAddList(KDUserManager.loginUser.getUid());

    }
}
