/*
 * Loads the user's friends and their camp state into a bottom-sheet list. A background runnable
 * reads both local contact tables, removes duplicate uids and asks the server for camp data in
 * batches of 20 uids, each batch on its own GetKDCRequestTask thread. Each callback posts its raw
 * reply to mHandler, which stores it in requestFriendsMap by request URL. Once a CountDownLatch
 * shows every batch has answered, one update message parses all replies, merges in avatars and
 * nicknames, ranks the entries and hands them to the adapter. Tapping an entry's state sends
 * encourage or alienate requests, and their replies refresh the activity's own user info.
 */
package com.dh.m3g.kdcamp;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class FriendsBottomSheet extends BottomSheetDialogFragment {
    private static String TAG = "FriendsBottomSheet";

    /**
     * Values of msg.what handled by mHandler; the two interact codes share a single branch.
     */
    private static final int MSG_FRIENDS_NONE = 0x01;//没有好友
    private static final int MSG_LOADING_SHOW = 0x02;//显示加载框
    private static final int MSG_LOADING_DISIMISS = 0x03;//隐藏加载框
    private static final int MSG_FRIENDS_REQUEST = 0x04;//请求
    private static final int MSG_FRIENDS_UPDATE_UI = 0x05;//更新UI
    private static final int MSG_INTERACT_ENCOURAGE = 0x06;//好友助威--鼓舞
    private static final int MSG_INTERACT_ALIENATION = 0x07;//好友助威--离间

    private KDCMainActivity mActivity;
    private BSDataBaseOperator dbOperator;
    private PlatDBOperator dbOperatorPlat;
    private RecyclerView rvFriendsList;
    private RelativeLayout rlNoFriendsView;
    private LinearLayout waitingView;

    private FriendsAdapter friendsAdapter;
    /**
     * Supplies avatar URLs matched by uid in dealFriendsDate.
     */
    private List<FriendListEntity> listKDFriends = null;
    /**
     * Raw platform contacts, which may hold the same uid more than once.
     */
    private List<User> listM3Temp = null;
    /**
     * listM3Temp with duplicate uids removed; it gives the uids sent to the server and the
     * nicknames.
     */
    private List<User> listM3Friends = null;

    /**
     * Holds one raw JSON reply per batch, keyed by its request URL, so a batch that answers twice
     * keeps only its last reply; it is written and read only inside mHandler.
     */
    private Hashtable<String, String> requestFriendsMap = new Hashtable<String, String>();
    private List<CampFriendsBean.UserlistBean> listCampFriends = null;
    private List<CampFriendsItemBean> listItemFriends = null;
    private String bsTag;


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; its
     * branches touch views and show toasts, so that thread must be the main thread.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String keyB, valueB, result;
            switch (msg.what) {
                case MSG_FRIENDS_NONE:
                    rlNoFriendsView.setVisibility(View.VISIBLE);
                    break;

                case MSG_LOADING_SHOW:
                    waitingView.setVisibility(View.VISIBLE);
                    break;

                case MSG_LOADING_DISIMISS:
                    waitingView.setVisibility(View.GONE);
                    break;

                case MSG_FRIENDS_REQUEST:
                    Bundle bundle = msg.getData();
                    result = bundle.getString("result");
                    String url = bundle.getString("url");
                    // A failed request calls back with null; storing "" still gives the batch an
                    // entry, and Gson turns "" into null, so that batch adds nothing in the update
                    // step.
                    if (result == null) {
                        result = "";
                    }
                    requestFriendsMap.put(url, result);
                    break;
                case MSG_FRIENDS_UPDATE_UI:
                    try {
                        listCampFriends = new ArrayList<>();
                        // Hashtable order is not batch order; the rank sort in dealFriendsDate
                        // sets the final order.
                        Iterator iter = requestFriendsMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            keyB = (String) entry.getKey();
                            valueB = (String) entry.getValue();
                            String logRes = "key::" + keyB + "\nvalue::" + valueB;
                            M3GLOG.logD(TAG, "好友信息：：\n" + logRes);
                            // Malformed JSON throws here and lands in the catch below, which shows
                            // the empty-friends view.
                            CampFriendsBean cfBean = new Gson().fromJson(valueB, CampFriendsBean.class);
                            if (cfBean != null) {
                                int resultCode = cfBean.getResultCode();
                                if (resultCode == 1) {
                                    if (cfBean.getUserlist() != null && cfBean.getUserlist().size() > 0) {
                                        listCampFriends.addAll(cfBean.getUserlist());
                                    }
                                } else if (resultCode == 88) {
                                    M3GLOG.logW(TAG, "拉取好友数据resultCode=88，重新登录");
                                    //调用登录接口，重新初始化数据
                                    mActivity.initData();
                                    Toast.makeText(mActivity, "获取好友信息失败，请重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // The merge only runs when some batch returned a non-empty user list;
                        // otherwise the empty view is shown.
                        if (listCampFriends.size() > 0) {
                            listItemFriends = dealFriendsDate(listKDFriends, listM3Friends, listCampFriends);
                            if (friendsAdapter != null) {
                                friendsAdapter.updateData(listItemFriends);
                                friendsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_FRIENDS_NONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_FRIENDS_NONE);
                        Toast.makeText(mActivity, "获取好友信息失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_INTERACT_ENCOURAGE:
                case MSG_INTERACT_ALIENATION:
                    Bundle data = msg.getData();
                    result = data.getString("result");
                    praseInteractResult(result);
                    break;

            }
        }
    };
    /**
     * Runs on a plain thread started from initFreiends, so the database reads and the latch wait
     * stay off the main thread.
     */
    private Runnable getFriendsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Without both database helpers nothing is loaded and the loading view is never
                // shown.
                if (dbOperator == null || dbOperatorPlat == null) {
                    return;
                }
                listKDFriends = dbOperator.getContactList();
                listM3Temp = dbOperatorPlat.getContactList();
                // Used as a set of seen uids: for contacts A, B, A the first A and B are kept,
                // giving [A, B].
                HashMap<String, String> map = new HashMap<>();
                if (listM3Temp == null || listM3Temp.size() == 0) {
                    mHandler.sendEmptyMessage(MSG_FRIENDS_NONE);
                    return;
                }
                listM3Friends = new ArrayList<>();
                for (User user : listM3Temp) {
                    if (!map.containsKey(user.getUid())) {
                        map.put(user.getUid(), user.getUid());
                        listM3Friends.add(user);
                    }
                }
                mHandler.sendEmptyMessage(MSG_LOADING_SHOW);
                // 每20个uid合并为一次请求
                int count = 0;
                int temp = 0;
                StringBuilder sb = new StringBuilder();
                int requestCount = 0;
                Map<Integer, String> requestMap = new HashMap<>();
                for (int i = 0; i < listM3Friends.size(); i++) {
                    count++;
                    temp++;
                    // temp is never reset, so it marks the last friend and flushes a partial final
                    // batch.
                    if (count == 20 || temp == listM3Friends.size()) {
                        sb.append(listM3Friends.get(i).getUid());
                        requestCount++;
                        requestMap.put(requestCount, sb.toString());
                        sb.setLength(0);
                        count = 0;
                    } else {
                        sb.append(listM3Friends.get(i).getUid()).append(",");
                    }
                }
                // One count per batch; GetKDCRequestTask calls back once per run on both success
                // and failure, so each batch counts down exactly once.
                final CountDownLatch latch = new CountDownLatch(requestCount);
                for (int j = 1; j <= requestCount; j++) {
                    String u = requestMap.get(j);
                    final String url = "http://www.camp-game.example/minigame/ajax/RecruitHander.ashx?action=list&userlist=" + u;
                    GetKDCRequestTask requestTask = new GetKDCRequestTask();
                    requestTask.setRequestUrl(url);
                    requestTask.setTaskCallBack(new TaskCallBack() {
                        @Override
                        public void callBackResult(String result) {
                            Message msg = new Message();
                            msg.what = MSG_FRIENDS_REQUEST;
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            bundle.putString("url", url);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                            // The message is sent before countDown, so every reply is already
                            // queued on the handler before the update message below.
                            M3GLOG.logD(TAG, "请求返回：latchCount =" + latch.getCount());
                            latch.countDown();
                        }
                    });
                    requestTask.start();
                }
                // Blocks this background thread until every batch has called back.
                latch.await();
                M3GLOG.logD(TAG, "请求完毕：count =" + latch.getCount());
                // Handled after every MSG_FRIENDS_REQUEST message, because those were queued
                // earlier on the same Looper.
                mHandler.sendEmptyMessage(MSG_FRIENDS_UPDATE_UI);
                // The 100 ms delay lets the update message run before the loading view is hidden.
                mHandler.sendEmptyMessageDelayed(MSG_LOADING_DISIMISS, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments stored by newInstance; the fragment must be created through that
        // method or getArguments() returns null.
        bsTag = getArguments().getString("bsTag");
        mActivity = (KDCMainActivity) getActivity();

        View view = inflater.inflate(R.layout.kdcamp_bottomsheet_friends, container);
        initFreiends(view);
        return view;
    }

    private void initFreiends(View view) {
        dbOperator = new BSDataBaseOperator(mActivity);
        dbOperatorPlat = new PlatDBOperator(mActivity);
        rlNoFriendsView = (RelativeLayout) view.findViewById(R.id.no_friends_tips);
        rlNoFriendsView.setVisibility(View.GONE);
        waitingView = (LinearLayout) view.findViewById(R.id.friends_loading_box);
        waitingView.setVisibility(View.GONE);
        rvFriendsList = (RecyclerView) view.findViewById(R.id.friends_rv);
        rvFriendsList.setLayoutManager(new LinearLayoutManager(mActivity));
        friendsAdapter = new FriendsAdapter(mActivity);
        rvFriendsList.setAdapter(friendsAdapter);
        // Adds a 5 dp gap below every row.
        rvFriendsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, KDUtil.dp2px(mActivity, 5.0f));
            }
        });
        // One tap can send several requests: one for each recruit entry that is recruiting (status
        // 1) with the first add slot empty (encourage), or that can be alienated (status 2) with
        // either loss slot empty (alienate).
        friendsAdapter.setOnStateClickListener(new FriendsAdapter.onStateClickListener() {

            @Override
            public void onStateClick(CampFriendsItemBean bean) {
                if (bean.getRecruitLists() == null || bean.getRecruitLists().size() < 1) {
                    return;
                }
                for (CampFriendsBean.UserlistBean.RecruitListsBean list : bean.getRecruitLists()) {
                    int playerId = list.getUserId();
                    int barrNo = list.getBarracksNo();
                    int status = list.getRecruitStatus();
                    if (status == 1 && list.getAdduserFir() == 0) {//兵团招募状态    1:招募中

                        requestEncourage(playerId, barrNo);

                    } else if (status == 2 && (list.getLossuserFir() == 0 || list.getLossuserSec() == 0)) {//2:可被离间状态
                        requestAlienation(playerId, barrNo);

                    }
                }
            }
        });
        // Starts the friend load once each time the view is created.
        new Thread(getFriendsRunnable).start();
    }

    /**
     * 请求鼓舞接口
     *
     * @param playerId 好友uid
     * @param barrNo   兵团编号
     */
    private void requestEncourage(int playerId, int barrNo) {

        // operateid=1 selects encourage; the reply comes back as MSG_INTERACT_ENCOURAGE and is
        // handled by praseInteractResult.
        String url = "http://www.camp-game.example/minigame/ajax/RecruitHander.ashx?action=raisesteal&playerid=" + playerId + "&operateid=1&barrno=" + barrNo;
        GetKDCRequestTask requestTask = new GetKDCRequestTask();
        requestTask.setRequestUrl(url);
        M3GLOG.logW(TAG, "执行鼓舞操作：url=http://www.camp-game.example/minigame/ajax/CommonHander.ashx?action=daily");
        requestTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_INTERACT_ENCOURAGE;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        requestTask.start();
    }

    /**
     * 请求离间接口
     *
     * @param playerId 好友uid
     * @param barrNo   兵团编号
     */
    private void requestAlienation(int playerId, int barrNo) {

        // Same request as requestEncourage, except that operateid=2 selects alienate.
        String url = "http://www.camp-game.example/minigame/ajax/RecruitHander.ashx?action=raisesteal&playerid=" + playerId + "&operateid=2&barrno=" + barrNo;
        GetKDCRequestTask requestTask = new GetKDCRequestTask();
        requestTask.setRequestUrl(url);
        M3GLOG.logW(TAG, "执行离间操作：url=http://www.camp-game.example/minigame/ajax/CommonHander.ashx?action=daily");
        requestTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_INTERACT_ALIENATION;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
        requestTask.start();
    }

    /**
     * 处理好友数据
     */
    private List<CampFriendsItemBean> dealFriendsDate(List<FriendListEntity> listKDFriends, List<User> listM3Friends, List<CampFriendsBean.UserlistBean> listCamp) {
        // Fills the listItemFriends field as well as returning it; the handler assigns the result
        // back to the same field.
        listItemFriends = new ArrayList<>();

        // One item per camp user, so only friends the server returned are shown.
        for (CampFriendsBean.UserlistBean campBean : listCamp) {
            CampFriendsItemBean campFriendsItemBean = new CampFriendsItemBean();
            campFriendsItemBean.setUid(campBean.getUserId() + "");
            campFriendsItemBean.setSoldierTotal(campBean.getReservists());
            campFriendsItemBean.setRecruitLists(campBean.getRecruitLists());
            listItemFriends.add(campFriendsItemBean);
        }
        // Nested uid matching costs about friends × items comparisons; a uid missing from a local
        // list keeps a null avatar or nick.
        if (listKDFriends != null && listKDFriends.size() > 0) {
            for (FriendListEntity kdBean : listKDFriends) {
                for (CampFriendsItemBean camp : listItemFriends) {
                    if (kdBean.getUid().equals(camp.getUid())) {
                        camp.setHeadIconUrl(kdBean.getAvatar());
                    }
                }
            }
        }
        if (listM3Friends != null && listM3Friends.size() > 0) {
            for (User m3Bean : listM3Friends) {
                for (CampFriendsItemBean camp : listItemFriends) {
                    if (m3Bean.getUid().equals(camp.getUid())) {
                        camp.setNick(m3Bean.getNick());
                    }
                }
            }
        }
        // Ranks come from FriendRankComparator's order, starting at 1. A single entry is not
        // sorted; it gets rank 0 only when it is the current user.
        String uid = UserManager.getUser().getUid();
        if (listItemFriends.size() == 1) {
            CampFriendsItemBean selfSingle = listItemFriends.get(0);
            if (selfSingle.getUid().equals(uid)) {
                selfSingle.setRankNo(0);
            }
        } else {
            Collections.sort(listItemFriends, new FriendRankComparator());
            CampFriendsItemBean self = new CampFriendsItemBean();
            for (int i = 0; i < listItemFriends.size(); i++) {
                CampFriendsItemBean friends = listItemFriends.get(i);
                friends.setRankNo(i + 1);
                List<CampFriendsBean.UserlistBean.RecruitListsBean> campRecruitList = friends.getRecruitLists();
                // Entries with status 0 (no corps) are skipped; any other entry with an empty add
                // or loss slot makes the friend show the action state.
                for (CampFriendsBean.UserlistBean.RecruitListsBean bean : campRecruitList) {
                    if (bean.getRecruitStatus() == 0) {//兵团招募状态 0：无兵团   1:招募中
                        continue;
                    } else if (bean.getAdduserFir() == 0 || bean.getLossuserFir() == 0 || bean.getLossuserSec() == 0) {
                        friends.setShowState(true);
                    }
                }
                // Copies the current user's rank, soldier total, nick and avatar into a separate
                // head item; if the uid is not among the entries, that head item keeps default
                // values.
                if (friends.getUid().equals(uid)) {
                    self.setRankNo(friends.getRankNo());
                    self.setSoldierTotal(friends.getSoldierTotal());
                    self.setNick(friends.getNick());
                    self.setHeadIconUrl(friends.getHeadIconUrl());
                }
            }
            // The list ends up one longer than the camp users: 3 users give 4 items, with the self
            // copy first.
            listItemFriends.add(0, self);
        }

        return listItemFriends;
    }

    /**
     * 处理鼓舞，离间结果
     *
     * @param result 服务器返回的数据
     */
    private void praseInteractResult(String result) {
        // A null reply from a failed request makes fromJson return null, and the NPE on
        // getResultCode, like bad JSON, ends in the catch with only a log line.
        try {
            Gson gson = new Gson();
            CampUserBean campUserBean = gson.fromJson(result, CampUserBean.class);
            int resultCode = campUserBean.getResultCode();
            if (resultCode == 1) {
                // On success the server's user info is passed to the activity to refresh its own
                // display.
                mActivity.updateMyInfo(campUserBean.getUserInfo(), false);
            } else if (resultCode == 88) {
                M3GLOG.logW(TAG, "好友鼓舞离间resultCode=88，重新登录");
                mActivity.initData();
            }
        } catch (Exception e) {
            M3GLOG.logE(TAG, "处理好友互动（鼓舞/离间）信息异常");

        }
    }

    /**
     * Passing bsTag through arguments rather than a constructor lets the framework restore it when
     * it recreates the fragment.
     */
    public static FriendsBottomSheet newInstance(String bsTag) {
        Bundle bundle = new Bundle();
        bundle.putString("bsTag", bsTag);
        FriendsBottomSheet fragment = new FriendsBottomSheet();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the package's own KDCBottomSheetDialog with the fragment theme instead of the default
     * bottom-sheet dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new KDCBottomSheetDialog(getContext(), getTheme());
    }
}
