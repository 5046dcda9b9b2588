/*
 * Shows three record tabs in a ViewPager with a tab strip and pull-to-refresh, and loads the
 * current user's game nickname, base game stats and the third tab's data through three background
 * requests. Each request callback wraps its raw result string in a Message and posts it, after the
 * given delay, to recordHandler. recordHandler dispatches on the message code to a handler method,
 * which pushes the parsed result into the child fragments and, when attached, into MainActivity's
 * side menu. mUser is shared state: initSet sets it and an EventBus REFRESH event replaces it.
 * initSet must run before initData, because the child fragment fields the handlers update are
 * created there.
 */
package com.dh.mengsanguoolex.ui.tabrecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.PinyinUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.event.EventUser;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.ui.user.RAthleticsFragment;
import com.dh.mengsanguoolex.ui.user.RCopyFragment;
import com.dh.mengsanguoolex.ui.user.RWaterPillarFragment;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment {
    public final String TAG = "RecordFragment";
    private User mUser;

    /**
     * Message.what codes for recordHandler; each of the three requests posts exactly one of these
     * values.
     */
    public static final int MSG_GET_GAME_NICK = 11;
    public static final int MSG_GET_GAME_BASE_INFO = 22;
    public static final int MSG_GET_WATER_PILLAR = 33;

    public static RecordFragment getInstance() {
        return new RecordFragment();
    }

    SlidingTabLayout vNavTab;
    ViewPager vpContainer;
    CompatibleSmartRefreshLayout vSmartRefreshLayout;

    private MainActivity mainActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_record;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        // initSet creates the child fragments and sets mUser, which initData reads, so it must
        // come first; the first load delays delivery of each result by 1000 ms.
        initSet();
        initData(1000);
    }

    @Override
    protected void lazyLoadData() {

    }

    // 页卡标题
    private String[] mTitles = {"竞技","副本","水岭注"};
    // 页卡视图集合

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private RAthleticsFragment athleticsFragment;
    private RCopyFragment copyFragment;
    private RWaterPillarFragment waterPillarFragment;

    /**
     * Uses the logged-in user, or an empty User when none is set, then builds the tabs and the
     * refresh listener.
     */
    private void initSet() {
        if (KDUserManager.user != null) {
            mUser = KDUserManager.getUser();
        } else {
            mUser = new User();
        }
        athleticsFragment = RAthleticsFragment.getInstance();
        copyFragment = RCopyFragment.getInstance();
        waterPillarFragment = RWaterPillarFragment.getInstance();

        // Each title is matched by its position in mTitles, so the fragment list order equals the
        // tab order; a title matching none of the three entries would add no page.
        for (String title : mTitles) {
            if(title.equals(mTitles[0])){
                mFragmentList.add(athleticsFragment);
            } else if(title.equals(mTitles[1])){
                mFragmentList.add(copyFragment);
            } else if(title.equals(mTitles[2])){
                mFragmentList.add(waterPillarFragment);
            }
        }

        // A limit of length-1, which is 2 here, keeps all three pages alive at once, so updates
        // reach tabs that are not on screen.
        vpContainer.setOffscreenPageLimit(mTitles.length-1);
        vpContainer.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragmentList));
        vNavTab.setViewPager(vpContainer, mTitles);

        // 设置下拉刷新控件
        vSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A manual refresh posts results with no delay; the spinner closes after 1500 ms
                // whether or not the responses have arrived.
                initData(0);
                refreshLayout.finishRefresh(1500);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a MainActivity; until this runs the field is null, and the
        // side-menu updates skip it.
        this.mainActivity = (MainActivity) getActivity();
    }

    /**
     * 接收EventBus消息，获取用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUser eventUser) {
        // Only REFRESH events reload. mUser is re-read directly from KDUserManager.user, so if
        // that is null, initData returns without requesting anything.
        if (eventUser != null && eventUser.getEventType() == EventUser.REFRESH) {
            mUser = KDUserManager.user;
            initData(0);
        }
    }

    /**
     * Starts three independent requests. delayedRequestTime delays the posting of each result, not
     * the start of the request, so results reach the handler in the order their responses arrive.
     */
    private void initData(final int delayedRequestTime) {
        if (mUser == null) {
            return;
        }
        //获取用户游戏昵称
        GetJSONDataTask mdt = new GetJSONDataTask();
        String url = "http://service.game-data.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue";
        // The placeholder tokens in the template are replaced with the user's area id and uid.
        url = url.replace("acAreaValue", mUser.getAreaId() + "");
        url = url.replace("acAccountValue", mUser.getUid());
        KDLog.d(TAG, "initData() -> 获取游戏昵称->url=" + url);
        mdt.setRequestUrl(url);
        mdt.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_GET_GAME_NICK;
                Bundle data = new Bundle();
                data.putString("result", result);
                msg.setData(data);
                recordHandler.sendMessageDelayed(msg, delayedRequestTime);
            }
        });
        mdt.start();

        // 获取用户游戏基础数据信息
        String postData = "uid=" + mUser.getUid()
                + "&zone=" + mUser.getAreaId()
                + "&sys=net&key=YOUR_API_KEY";
        PostJSONDataTask pjdt = new PostJSONDataTask();
        pjdt.setPostData(postData);
        // key不写入日志
        M3GLOG.logD(TAG, "initData() -> 获取游戏基础数据->postData=uid=" + mUser.getUid()
                + "&zone=" + mUser.getAreaId() + "&sys=net");
        String requestUrl = "http://service.game-data.example/index.php/m3g_interface/game_base_data?appId=YOUR_APP_ID"
                + NetResources.makeRequestParam(getContext());
        pjdt.setRequestUrl(requestUrl);
        M3GLOG.logD(TAG, "initData() -> 获取游戏基础数据->url=" + requestUrl);
        pjdt.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_GET_GAME_BASE_INFO;
                Bundle data = new Bundle();
                data.putString("result", result);
                msg.setData(data);
                recordHandler.sendMessageDelayed(msg, delayedRequestTime);
            }
        });
        pjdt.start();

        //获取水岭注
        GetJSONDataTask mdt3 = new GetJSONDataTask();
        String url3 = "http://service.game-data.example/index.php?/dh2016_koudai/glean?player_id=uidvalue&zone_id=zonevalue";
        url3 = url3.replace("zonevalue", mUser.getAreaId() + "");
        url3 = url3.replace("uidvalue", mUser.getUid());
        M3GLOG.logD(TAG, "initData() -> 获取水岭注信息 url=" + url3);
        mdt3.setRequestUrl(url3);
        mdt3.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                result = PinyinUtil.replaceBlank(result);
                Message msg = new Message();
                msg.what = MSG_GET_WATER_PILLAR;
                Bundle data = new Bundle();
                M3GLOG.logD(TAG, "水岭注:" + result);
                data.putString("result", result);
                // This extra bundle entry is written, but the handler in this class reads only
                // "result".
                data.putString("isRequestFromNet", "isRequestFromNet");
                msg.setData(data);
                recordHandler.sendMessageDelayed(msg, delayedRequestTime);
            }
        });
        mdt3.start();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment; the background task callbacks reach the views through it.
     * Codes other than the three are ignored.
     */
    final Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                // 获取游戏昵称
                case MSG_GET_GAME_NICK:
                    String resultUserJson = data.getString("result");
                    KDLog.d(TAG, "MSG_GET_GAME_NICK >> result=" + resultUserJson);
                    handleGameNick(resultUserJson);
                    break;
                // 获取游戏基础数据
                case MSG_GET_GAME_BASE_INFO:
                    String gameBaseInfoResult = data.getString("result");
                    KDLog.i(TAG, "MSG_GET_GAME_BASE_INFO >> result=" + gameBaseInfoResult);
                    handleGameBaseInfo(gameBaseInfoResult);
                    break;
                // 获取水岭注
                case MSG_GET_WATER_PILLAR:
                    String waterPillarResult = data.getString("result");
                    KDLog.i(TAG, "MSG_GET_WATER_PILLAR >> result=" + waterPillarResult);
                    handleWaterPillar(waterPillarResult);
                    break;
            }
        }
    };

    /**
     * Takes data[0].char_name, Base64-decodes it and reads the bytes as GBK. A null or malformed
     * result, a missing code or data key, or an empty data array leaves gameName as "".
     */
    private void handleGameNick(String result) {
        String gameName = "";
        try {
            JSONObject jReqs = new JSONObject(result);
            if (jReqs.has("code") && jReqs.has("data")) {
                JSONArray datas = jReqs.getJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    String charName = datas.getJSONObject(0).getString("char_name");
                    byte[] gn = charName.getBytes();
                    byte[] gndecd = Base64.decode(gn, 0, gn.length, Base64.DEFAULT);
                    gameName = new String(gndecd, "GBK");
                    KDLog.i(TAG, "获取玩家在指定大区的游戏昵称.gameName=" + gameName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "handleGameNick() ->catch error:: " + e.getMessage());
        } finally {
            // Runs even after an exception, so on failure every tab and the side menu are set to
            // an empty name rather than keeping the old one.
            updateGameNickUI(gameName, mUser.getAreaId());
        }
    }

    private void updateGameNickUI(String gameName, int aid) {
        // The area name is looked up by id, and the same pair is sent to all three tabs and the
        // side menu.
        String areaName = ClientData.getAreaNameById(aid);
        if (this.athleticsFragment != null) {
            this.athleticsFragment.updateGameNickAndArea(gameName, areaName);
        }
        if (this.copyFragment != null) {
            this.copyFragment.updateGameNickAndArea(gameName, areaName);
        }
        if (this.waterPillarFragment != null) {
            this.waterPillarFragment.updateGameNickAndArea(gameName, areaName);
        }
        if (this.mainActivity != null) {
            this.mainActivity.getSmGameName().setText(gameName);
            this.mainActivity.getSmGameArea().setText(areaName);
        }
    }

    /**
     * A null result, or one that initDataFromJson rejects, passes null to both updaters, which
     * then clear their displays; the receivers must accept null.
     */
    private void handleGameBaseInfo(String result) {
        KDLog.d(TAG, "handleGameBaseInfo() -> result：" + result);
        KDM3GBaseInfo dbi = new KDM3GBaseInfo();
        if (result != null && dbi.initDataFromJson(result)) {
            updateChildFragment(dbi);  //刷新页面内容
            updateMainSideMenu(dbi);   //刷新 MainActivity侧滑窗格内容
        } else {
            updateChildFragment(null);  //刷新页面内容
            updateMainSideMenu(null);   //刷新 MainActivity侧滑窗格内容
        }
    }

    /**
     * Only the first tab also gets the race list; the third tab's update does not take the user.
     */
    private void updateChildFragment(KDM3GBaseInfo dbi) {
        // 通知对应Fragment刷新界面
        if (this.athleticsFragment != null) {
            this.athleticsFragment.updateBaseGameInfo(dbi, this.mUser);    // 基础数据更新
            this.athleticsFragment.updateRaceListInfo(dbi);                // 比赛列表数据刷新
        }
        if (this.copyFragment != null) {
            this.copyFragment.updateBaseGameInfo(dbi, this.mUser);    // 基础数据更新
        }
        if (this.waterPillarFragment != null) {
            this.waterPillarFragment.updateBaseGameInfo(dbi);         // 基础数据更新
        }
    }

    private void updateMainSideMenu(KDM3GBaseInfo dbi) {
        if (this.mainActivity == null)
            return;
        if (dbi != null) {
            // The fight score arrives as a string and is converted to an int before display.
            int fN = StringUtil.StringConvertToInt(dbi.getFightScoreFun());
            this.mainActivity.getSmGameFightNum().setText("" + fN);
            this.mainActivity.getSmGameLevel().setText("" + dbi.getScore());
        } else {
            // Blanking both fields keeps the previous user's stats from staying visible after a
            // failed load.
            this.mainActivity.getSmGameFightNum().setText("");
            this.mainActivity.getSmGameLevel().setText("");
        }
    }

    //处理水岭注数据
    private void handleWaterPillar(String result) {
        KDLog.d(TAG, "handleWaterPillar() -> result::" + result);
        // Only the third tab uses this result, together with the current user.
        if (this.waterPillarFragment != null) this.waterPillarFragment.updateWaterPillar(result, mUser);
    }
}
