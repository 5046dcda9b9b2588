/*
 * Shows a player's game record in three swipeable pages held by a ViewPager with a sliding tab
 * bar, for a User passed in as JSON through the intent. Once the pager is laid out, and again on
 * each pull-to-refresh, initData starts three independent network tasks: game nickname, game base
 * data and water-pillar info. Each task's callback wraps its raw answer in a Message for
 * recordHandler, which handles it on the main thread and routes it to a handle method that parses
 * it and pushes the outcome into the page fragments. The answers can arrive in any order, and each
 * one updates the pages on its own.
 */
package com.dh.mengsanguoolex.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.PinyinUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRecordActivity extends BaseActivity {
    private final String TAG = "UserRecordActivity";

    /**
     * The page fragments are kept as fields beside their place in mFragmentList so the handle
     * methods can call them directly; each update below still checks them for null.
     */
    private RAthleticsFragment athleticsFragment;
    private RCopyFragment copyFragment;
    private RWaterPillarFragment waterPillarFragment;

    /**
     * The order of these titles fixes the page order, and their count sets the off-screen limit
     * and the number of tabs.
     */
    private String[] mTitles = {"竞技", "副本", "水岭注"};
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Intent extra key; its value must be a JSON string of a User, which initSet parses with Gson.
     */
    public static final String EXTRA_USER = "use";
    /**
     * Null when the extra is missing or parses to null; initData then sends no requests.
     */
    private User mUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_record;
    }

    @Override
    protected void initImmersionBar() {
        // Sizes statusBarView to stand in for the status bar and asks for dark status-bar text.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(true).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        initListener();
        // the pages' views are made when the pager is first laid out: the answers wait for them
        vpContainer.post(this::initData);
    }

    private void initSet() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_USER)) {
                String jsonUser = intent.getStringExtra(EXTRA_USER);
                KDLog.d(TAG, "用户信息 >>" + jsonUser);
                mUser = new Gson().fromJson(jsonUser, User.class);
            }
        }

        // Without a user the activity shows a toast and closes itself one second later, but the
        // rest of initSet still runs, so the pages are built and simply receive no data before the
        // activity finishes.
        if (mUser == null) {
            KDToast.showToast(this, "未查到用户信息，请稍后重试！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }

        athleticsFragment = RAthleticsFragment.getInstance();
        copyFragment = RCopyFragment.getInstance();
        waterPillarFragment = RWaterPillarFragment.getInstance();

        // Each title is matched to its fragment, so the list follows mTitles' order; reordering
        // mTitles reorders the pages, and a repeated title would add the same fragment twice.
        for (String title : mTitles) {
            if (title.equals(mTitles[0])) {
                mFragmentList.add(athleticsFragment);
            } else if (title.equals(mTitles[1])) {
                mFragmentList.add(copyFragment);
            } else if (title.equals(mTitles[2])) {
                mFragmentList.add(waterPillarFragment);
            }
        }
        // With three titles the limit is 2, so all three pages stay created while any one is
        // shown, and an update sent to a page out of sight is not lost when the user swipes away.
        vpContainer.setOffscreenPageLimit(mTitles.length - 1);
        vpContainer.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        // The tab bar takes its labels from mTitles, so they must match the adapter's list in
        // count and order.
        vNavTab.setViewPager(vpContainer, mTitles);
    }

    private void initListener() {
        btnBack.setOnClickListener(view -> finish());

        // A refresh reruns all three requests; the spinner is closed after 1.5 s regardless of
        // when the answers arrive.
        vSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
                refreshLayout.finishRefresh(1500);
            }
        });
    }

    /**
     * Starts three requests without waiting for any of them; each reports back through its
     * TaskCallBack. Returns at once when no user was parsed. Every call, refreshes included,
     * creates new tasks, so answers from an earlier run can still arrive after those of a later
     * one.
     */
    private void initData() {
        if (mUser == null) {
            return;
        }

        String requestUrl;
        GetJSONDataTask getNickTask = new GetJSONDataTask();
        requestUrl = "http://api.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue";
        // The placeholders in the template are replaced with the user's values; the int area id is
        // turned into text, so area 5 gives "5".
        requestUrl = requestUrl.replace("acAreaValue", mUser.getAreaId() + "");
        requestUrl = requestUrl.replace("acAccountValue", mUser.getUid());
        KDLog.d(TAG, "initData() -> 获取游戏昵称->url=" + requestUrl);
        getNickTask.setRequestUrl(requestUrl);
        getNickTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                // The callback's thread is not relied on: the answer is handed to recordHandler,
                // so parsing and fragment updates run on the handler's thread.
                Message message = new Message();
                message.what = MSG_GET_GAME_NICK;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                recordHandler.sendMessage(message);
            }
        });
        getNickTask.start();

        requestUrl = "http://api.example/index.php/m3g_interface/game_base_data?appId=YOUR_APP_ID" + NetResources.makeRequestParam(this);
        // The user id and area travel as form fields in the POST body rather than in the URL.
        String postData = "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId() + "&sys=net&key=YOUR_API_KEY";
        PostJSONDataTask getGameBaseTask = new PostJSONDataTask();
        getGameBaseTask.setPostData(postData);
        // The key's value is replaced by *** before logging, so the log shows the other fields but
        // not the key.
        M3GLOG.logD(TAG, "initData() -> 获取游戏基础数据->postData=" + postData.replaceAll("key=[^&]*", "key=***"));
        getGameBaseTask.setRequestUrl(requestUrl);
        M3GLOG.logD(TAG, "initData() -> 获取游戏基础数据->url=" + requestUrl);
        getGameBaseTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message message = new Message();
                message.what = MSG_GET_GAME_BASE_INFO;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                recordHandler.sendMessage(message);
            }
        });
        getGameBaseTask.start();

        // request water pillar (glean) info
        GetJSONDataTask getGleanTask = new GetJSONDataTask();
        requestUrl = "http://api.example/index.php?/dh2016_koudai/glean?player_id=uidvalue&zone_id=zonevalue";
        requestUrl = requestUrl.replace("zonevalue", mUser.getAreaId() + "");
        requestUrl = requestUrl.replace("uidvalue", mUser.getUid());
        KDLog.i(TAG, "initData() -> 获取水岭注信息 url=" + requestUrl);
        getGleanTask.setRequestUrl(requestUrl);
        getGleanTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                // Unlike the other two answers, this one is passed through PinyinUtil.replaceBlank
                // on the callback's thread, before it reaches the handler.
                String gleanInfo = PinyinUtil.replaceBlank(result);
                Message message = new Message();
                message.what = MSG_GET_WATER_PILLAR;
                Bundle bundle = new Bundle();
                bundle.putString("result", gleanInfo);
                bundle.putString("isRequestFromNet", "isRequestFromNet");
                message.setData(bundle);
                recordHandler.sendMessage(message);
            }
        });
        getGleanTask.start();
    }

    /**
     * Message codes for recordHandler; each request's callback uses one, and the switch below
     * routes on it.
     */
    public static final int MSG_GET_GAME_NICK = 11;
    public static final int MSG_GET_GAME_BASE_INFO = 22;
    public static final int MSG_GET_WATER_PILLAR = 33;
    /**
     * Built with the no-argument constructor while the activity is created, so it is tied to that
     * thread's looper, the main thread. Messages with any other code fall through the switch and
     * are ignored.
     */
    final Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_GET_GAME_BASE_INFO:
                    String basInfoResultString = data.getString("result");
                    KDLog.i(TAG, "MSG_GET_GAME_BASE_INFO >> result=" + basInfoResultString);
                    handleGameBaseInfo(basInfoResultString);
                    break;
                case MSG_GET_GAME_NICK:
                    String nickResultString = data.getString("result");
                    KDLog.d(TAG, "MSG_GET_GAME_NICK >> result=" + nickResultString);
                    handleGameNick(nickResultString);
                    break;
                case MSG_GET_WATER_PILLAR:
                    String waterPillarResult = data.getString("result");
                    KDLog.i(TAG, "MSG_GET_WATER_PILLAR >> result=" + waterPillarResult);
                    handleWaterPillar(waterPillarResult);
                    break;
            }
        }
    };

    /**
     * 处理游戏昵称
     *
     * @param result
     */
    private void handleGameNick(String result) {
        // Starts empty so that any failure, such as a null answer, a missing field, an empty array
        // or bad Base64, still reaches the finally block with "" as the nick.
        String playerName = "";
        try {
            JSONObject object = new JSONObject(result);
            // Only the presence of "code" is checked, not its value; the nick is taken from the
            // first element of "data" only.
            if (object.has("code")) {
                if (object.has("data")) {
                    JSONArray arrAtData = object.getJSONArray("data");
                    if (arrAtData != null) {
                        int len = arrAtData.length();
                        if (len > 0) {
                            JSONObject content = arrAtData.getJSONObject(0);
                            String charName = content.getString("char_name");
                            byte[] bytes = charName.getBytes();
                            //对BASE64进行解码，昵称以GBK编码
                            byte[] decode = Base64.decode(bytes, 0, bytes.length, Base64.DEFAULT);
                            playerName = new String(decode, "GBK");
                            KDLog.i(TAG, "获取玩家在指定大区的游戏昵称.gameName=" + playerName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "handleGameNick() ->catch error:: " + e.getMessage());
        } finally {
            // Runs on success and on failure, so the pages always get the area name even when the
            // nick is empty. mUser is non-null here because initData sends requests only when a
            // user exists.
            updateGameNickUI(playerName, mUser.getAreaId());
        }
    }

    private void updateGameNickUI(String nick, int areaId) {
        // The area name is looked up by id in ClientData, and the same nick and area name go to
        // all three pages.
        String areaName = ClientData.getAreaNameById(areaId);
        if (athleticsFragment != null) {
            athleticsFragment.updateGameNickAndArea(nick, areaName);
        }
        if (copyFragment != null) {
            copyFragment.updateGameNickAndArea(nick, areaName);
        }
        if (waterPillarFragment != null) {
            waterPillarFragment.updateGameNickAndArea(nick, areaName);
        }
    }

    /**
     * 处理玩家基础信息
     *
     * @param result
     */
    private void handleGameBaseInfo(String result) {
        KDLog.d(TAG, "handleGameBaseInfo() -> result:：" + result);
        // initDataFromJson reports whether parsing worked; a null answer and a false return both
        // lead to updateChildFragment(null).
        KDM3GBaseInfo kdm3GBaseInfo = new KDM3GBaseInfo();
        if (result != null && kdm3GBaseInfo.initDataFromJson(result)) {
            updateChildFragment(kdm3GBaseInfo);
        } else {
            updateChildFragment(null);
        }
    }

    /**
     * The base info may be null, and it is passed to each fragment as is. The athletics page also
     * builds its race list from the same object, and the water-pillar page is the only one not
     * given the user.
     */
    private void updateChildFragment(KDM3GBaseInfo kdm3GBaseInfo) {
        if (athleticsFragment != null) {
            athleticsFragment.updateBaseGameInfo(kdm3GBaseInfo, mUser);
            athleticsFragment.updateRaceListInfo(kdm3GBaseInfo);
        }
        if (copyFragment != null) {
            copyFragment.updateBaseGameInfo(kdm3GBaseInfo, mUser);
        }
        if (waterPillarFragment != null) {
            waterPillarFragment.updateBaseGameInfo(kdm3GBaseInfo);
        }
    }

    /**
     * 处理水岭注信息
     *
     * @param gleanInfoResult
     */
    private void handleWaterPillar(String gleanInfoResult) {
        // Only the water-pillar page uses this answer, which has already been through replaceBlank
        // in the task's callback.
        KDLog.d(TAG, "handleWaterPillar() -> result::" + gleanInfoResult);
        if (waterPillarFragment != null) {
            waterPillarFragment.updateWaterPillar(gleanInfoResult,mUser);
        }
    }

    /*****************************************绑定的视图*********************************************/
    @BindView(R.id.status_bar_view)
    View statusBarView;
    /**
     * UserRecordActivity_ViewBinding sets these fields from the matching layout ids and clears
     * them on unbind; statusBarView, just above, is the one used by initImmersionBar.
     */
    @BindView(R.id.user_record_btn_back)
    ImageView btnBack;
    @BindView(R.id.user_record_nav_tab)
    SlidingTabLayout vNavTab;
    @BindView(R.id.user_record_vp_container)
    ViewPager vpContainer;
    @BindView(R.id.user_record_smartRefresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;
}
