/*
 * Shows one user's graffiti posts as a paged list with pull-to-refresh and load-more, and lets the
 * viewer praise or delete posts. Each request is sent by a GetJSONDataTask whose callback only
 * wraps the raw result in a Message for mHandler, so parsing and all view and adapter changes
 * happen in handleMessage. mHandler also handles praise, comment and delete updates: onCreate
 * registers it with ManageHandler under the class name. onEvent, an EventBus subscriber, applies
 * the same kinds of changes to the adapter. The isFreshing and isLoading flags keep requests of
 * the same kind from overlapping, and mPageIndex tracks the last page asked for.
 */
package com.dh.m3g.graffiti;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.m3g.application.Configs;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.event.EventGraffiti;
import com.dh.mengsanguoolex.utils.KDLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both AutoListView listener interfaces, so pull-to-refresh goes to onRefresh and
 * reaching the list end goes to onLoad.
 */
public class MyGraffitiActivity extends MyDynamicActivityBase implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private final String TAG = "MyGraffitiActivity";

    private LinearLayout llNothingTips; //tips
    private AutoListView graffitiList; //我的涂鸦列表
    private MyGraffitiAdpter mAdapter; // 我的涂鸦Adpter
    private GetGraffitiReturn mGetGraffitiReturn;//我的涂鸦
    private ClientServerThread clientServer;
    private ImageView returnBtn;
    /**
     * True from initData until onRefreshComplete, which every refresh result path calls; onRefresh
     * ignores gestures while it is set.
     */
    private boolean isFreshing;
    private boolean isLoading;
    /**
     * Page of the last request: 0 after a refresh, raised before each load-more, and lowered again
     * when that page fails to parse.
     */
    private int mPageIndex;

    /**
     * These stay 0 until a refresh finds Configs.mBDLocation set; the adapter and makeListData
     * receive whatever values they hold.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;

    private String wmKey;
    /**
     * Codes 1 and 2 are posted by this class's own task callbacks; codes 3 to 5 are only handled
     * here, never sent.
     */
    public static final int MSG_REFRESH_GRAFFITI = 1;
    public static final int MSG_LOADMORE_GRAFFITI = 2;
    public static final int MSG_UPDATE_PRAISE_GRAFFITI = 3;
    public static final int MSG_UPDATE_COMMENT_GRAFFITI = 4;
    public static final int MSG_UPDATE_DELETE_GRAFFITI = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_graffiti);
        // From KitKat on, the status bar is made translucent and then tinted with a colour
        // resource, so the bar shows that colour over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_frame_rd_bg_pre);
        }
        // Both registrations are undone in onDestroy under the same class-name key.
        EventBus.getDefault().register(this);
        ManageHandler.addHandler(MyGraffitiActivity.class.getName(), mHandler);

        // initData always asks for page 0, so a load-more after it asks for page 1.
        mPageIndex = 0;
        wmKey = ClientData.getWmkey();
        // This may return null; praiseGraffiti and deleteGraffiti fetch it again when it is
        // missing.
        clientServer = M3GService.getCsThread();
        // Views are looked up before the first request starts, because handleMessage uses
        // graffitiList and llNothingTips as soon as a result arrives.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep this activity and keep delivering events to
        // it after it is destroyed.
        EventBus.getDefault().unregister(this);
        ManageHandler.removeHandler(MyGraffitiActivity.class.getName());
    }

    /**
     * Sets or clears only the translucent-status bit with OR or AND-NOT, so other window flags
     * stay as they were; the changed params take effect only when written back with setAttributes.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        returnBtn = (ImageView) findViewById(R.id.my_graffiti_topbar_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llNothingTips = (LinearLayout) findViewById(R.id.my_graffiti_nothing_tips);
        graffitiList = (AutoListView) findViewById(R.id.my_graffiti_listview);
        graffitiList.setOnRefreshListener(this);
        graffitiList.setOnLoadListener(this);
    }

    /**
     * Used for both the first load and every pull-to-refresh, and always asks for page 0; the
     * result is handled under MSG_REFRESH_GRAFFITI.
     */
    private void initData() {
        isFreshing = true;
        // tg carries the uid of KDUserManager.user and uid carries the logged-in user's uid, so
        // these two values can differ.
        String url = "get_graffiti&tg=" + KDUserManager.user.getUid() + "&uid=" + KDUserManager.loginUser.getUid() +
                "&token=" + KDUserManager.loginUser.getToken() + "&page=" + 0;
        GetJSONDataTask task = new GetJSONDataTask();
        // The request URL is the graffiti base URL, this query, and the shared parameters built by
        // makeRequestParam.
        task.setRequestUrl(NetResources.GRAFFITI_BASE_URL + url + NetResources.makeRequestParam(this));
        // the token is masked in the log
        M3GLOG.logD(getClass().getName(), "myGraffiti initdata::url=" + NetResources.GRAFFITI_BASE_URL
                + url.replaceAll("&token=[^&]*", "&token=***"), "wwk");
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                // A new Bundle is built for each result, so every message carries its own result
                // string.
                Message msg = new Message();
                msg.what = MSG_REFRESH_GRAFFITI;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventGraffiti event) {
        if (event != null) {
            int eventType = event.getEventType();
            Bundle data = event.getBundle();

            // Only event type 1 with a bundle is acted on; the operation string picks the change
            // and operation_id names the graffiti.
            if (eventType == 1 && data != null) {
                String op = data.getString("operation");
                String op_id = data.getString("operation_id");

                KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + op + "  id=" + op_id);

                // The delete check stands alone. A delete also reaches the else branch below, but
                // "delete_graffiti" does not match "now_comment_num", so nothing more happens.
                if ("delete_graffiti".equals(op)) {
                    if (mAdapter != null) {
                        mAdapter.deleteOneGraffitiAndRefresh(op_id);
                    }
                }

                if ("vote_graffiti".equals(op)) {
                    // Bundle.getInt gives 0 when the key is absent.
                    int voteState = data.getInt("vote_state");
                    if (mAdapter != null) {
                        mAdapter.updateOneGraffitiVoteState(op_id, voteState);
                    }
                } else {
                    if ("now_comment_num".equals(op)) {
                        int num = data.getInt("now_comment_num");
                        if (mAdapter != null) {
                            mAdapter.updateOneGraffitiCcNum(op_id, num);
                        }
                    }
                }
            }
        }
    }

    /**
     * A Handler made with no arguments uses the looper of the thread that creates it, here the
     * thread that constructs the activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message.getData creates an empty Bundle when none was set, so data is not null here.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_REFRESH_GRAFFITI:
                    String result = data.getString("result");
                    M3GLOG.logI(getClass().getName(), "MSG_REFRESH::result=" + result, "cjj");
                    mGetGraffitiReturn = new GetGraffitiReturn();
                    // The second argument is false here and true in the load-more case; the list
                    // is then saved even when it turns out to be empty.
                    boolean parseRet = mGetGraffitiReturn.initFromJSONString(result, false);
                    if (parseRet) {
                        mGetGraffitiReturn.saveTopicList(MyGraffitiActivity.this);
                        // An empty result shows the tips, ends the refresh and marks the list as
                        // having no data. It returns before an adapter is made, so any earlier
                        // adapter stays in place.
                        if (mGetGraffitiReturn.gl == null || mGetGraffitiReturn.gl.size() == 0) {
                            M3GLOG.logW(getClass().getName(), "myGraffiti null", "wwk");
                            llNothingTips.setVisibility(View.VISIBLE);
                            onRefreshComplete();
                            graffitiList.onLoadComplete(graffitiList.STATE_NO_DATA);
                            return;
                        } else {
                            llNothingTips.setVisibility(View.GONE);
                        }
                        // Resetting here makes the next loadMoreGraffiti ask for page 1.
                        mPageIndex = 0;

                        if (Configs.mBDLocation != null) {
                            mLatitude = Configs.mBDLocation.getLatitude();
                            mLongitude = Configs.mBDLocation.getLongitude();
                        }
                        // Each successful refresh builds a new adapter, replacing the old one and
                        // its list.
                        mAdapter = new MyGraffitiAdpter(MyGraffitiActivity.this, mGetGraffitiReturn, mLongitude, mLatitude);
                        mAdapter.setNewTime(mGetGraffitiReturn.systime);
                        graffitiList.setAdapter(mAdapter);
                        onRefreshComplete();
                        // Hides any loading indicator left by an earlier load-more.
                        graffitiList.hideLoading();
                    } else {
                        // On a parse failure the tips are shown and the refresh ends, but the
                        // current adapter and list stay.
                        llNothingTips.setVisibility(View.VISIBLE);
                        onRefreshComplete();
                    }
                    break;
                case MSG_LOADMORE_GRAFFITI:
                    String result2 = data.getString("result");
                    if (mGetGraffitiReturn == null) {
                        mGetGraffitiReturn = new GetGraffitiReturn();
                    }
                    // The size is taken before parsing so the two sizes can be compared
                    // afterwards. For example, 20 items before and 20 after means the page added
                    // nothing; 20 before and 30 after means it added ten.
                    int listCount = mGetGraffitiReturn.gl.size();
                    boolean ret = mGetGraffitiReturn.initFromJSONString(result2, true);

                    if (ret) {
                        if (listCount == mGetGraffitiReturn.gl.size()) {
                            M3GLOG.logW(getClass().getName(), "myGraffiti LodeMore::null", "wwk");
                            // When nothing was added, page index 0 reports no data at all, and any
                            // other page reports that the list is fully loaded.
                            if (mPageIndex == 0) {
                                graffitiList.onLoadComplete(graffitiList.STATE_NO_DATA);
                            } else {
                                graffitiList.onLoadComplete(graffitiList.STATE_LOAD_FULL);
                            }
                            isLoading = false;
                        } else {
                            M3GLOG.logD(getClass().getName(), "myGraffiti LodeMore::ok!!", "wwk");
                            mAdapter.setNewTime(mGetGraffitiReturn.systime);
                            graffitiList.onLoadComplete(graffitiList.STATE_FIND_MORE);
                            // The adapter list is rebuilt from the whole gl list with the stored
                            // coordinates, not just from the new page.
                            mAdapter.setList(mGetGraffitiReturn.makeListData(mLongitude, mLatitude));
                            mAdapter.notifyDataSetChanged();
                            isLoading = false;
                        }
                    } else {
                        // Parse failure: the page number goes back so the next onLoad asks for the
                        // same page again, and STATE_FIND_MORE keeps load-more available.
                        mPageIndex--;
                        graffitiList.onLoadComplete(graffitiList.STATE_FIND_MORE);
                        isLoading = false;
                    }
                    break;
                // Uses the item's listIndex as its position in the adapter list; an index outside
                // 0 to size-1 is ignored. For example, listIndex 3 with a list of 3 does nothing.
                // The stored item is updated only if both it and the incoming item are one of the
                // three graffiti types.
                case MSG_UPDATE_PRAISE_GRAFFITI:
                    if (data != null) {
                        if (data.containsKey("graffiti")) {
                            ItemGraffitiBase item = (ItemGraffitiBase) data.getSerializable("graffiti");
                            if (item.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                    item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                ItemGraffiti graffiti = (ItemGraffiti) item;
                                if (mAdapter != null && mAdapter.getList() != null) {
                                    List<ItemGraffitiBase> list = mAdapter.getList();
                                    if (item.listIndex >= 0 && item.listIndex < list.size()) {
                                        ItemGraffitiBase needDraw = list.get(item.listIndex);
                                        if (needDraw.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                                needDraw.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || needDraw.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                            ((ItemGraffiti) needDraw).pc = graffiti.pc;
                                            ((ItemGraffiti) needDraw).pr = graffiti.pr;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Follows the same lookup and type checks as the praise case, but copies only cc.
                case MSG_UPDATE_COMMENT_GRAFFITI:
                    if (data != null) {
                        if (data.containsKey("graffiti")) {
                            ItemGraffitiBase item = (ItemGraffitiBase) data.getSerializable("graffiti");
                            if (item.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                    item.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || item.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                ItemGraffiti graffiti = (ItemGraffiti) item;
                                if (mAdapter != null && mAdapter.getList() != null) {
                                    List<ItemGraffitiBase> list = mAdapter.getList();
                                    if (item.listIndex >= 0 && item.listIndex < list.size()) {
                                        ItemGraffitiBase needDraw = list.get(item.listIndex);
                                        if (needDraw.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                                needDraw.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA || needDraw.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                            ((ItemGraffiti) needDraw).cc = graffiti.cc;
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Finds the item by id in gl and in the adapter list, each searched separately,
                // and removes the first match from each.
                case MSG_UPDATE_DELETE_GRAFFITI:
                    if (data != null) {
                        if (data.containsKey("graffiti")) {
                            ItemGraffiti item = (ItemGraffiti) data.getSerializable("graffiti");

                            if (item != null) {
                                if (mGetGraffitiReturn != null && mGetGraffitiReturn.gl != null) {
                                    // stays -1 when the item is not in the list
                                    int index = -1;
                                    int position = 0;
                                    for (ItemGraffitiBase itemBase : mGetGraffitiReturn.gl) {
                                        if (itemBase.id.equals(item.id)) {
                                            index = position;
                                            break;
                                        }
                                        position++;
                                    }
                                    if (index >= 0 && index < mGetGraffitiReturn.gl.size()) {
                                        mGetGraffitiReturn.gl.remove(index);
                                    }
                                }

                                // notifyDataSetChanged is called even when no match was found, as
                                // long as an adapter exists.
                                if (mAdapter != null) {
                                    List<ItemGraffitiBase> listAdapter = mAdapter.getList();
                                    int index2 = -1;
                                    if (listAdapter != null) {
                                        int position2 = 0;
                                        for (ItemGraffitiBase itemBase : listAdapter) {
                                            if (itemBase.id.equals(item.id)) {
                                                index2 = position2;
                                                break;
                                            }
                                            position2++;
                                        }
                                        if (index2 >= 0 && index2 < listAdapter.size()) {
                                            listAdapter.remove(index2);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        if (isFreshing) {
            return;
        }
        M3GLOG.logI(getClass().getName(), "myGraffiti refresh::", "wwk");
        initData();
    }

    @Override
    public void onLoad() {
        if (isLoading) {
            return;
        }
        M3GLOG.logI(getClass().getName(), "myGraffiti LodeMore::", "wwk");
        loadMoreGraffiti();
    }

    /**
     * The page number goes up before the URL is built, so the page asked for is the one after the
     * last request.
     */
    private void loadMoreGraffiti() {
        // onLoad ignores requests while this is true. handleMessage clears it when a load-more
        // result arrives.
        isLoading = true;
        // The indicator is cleared by the onLoadComplete calls in the MSG_LOADMORE_GRAFFITI case.
        graffitiList.showLoading();
        mPageIndex++;
        String url = "get_graffiti&tg=" + KDUserManager.user.getUid() + "&uid=" + KDUserManager.loginUser.getUid() +
                "&token=" + KDUserManager.loginUser.getToken() + "&page=" + mPageIndex;
        GetJSONDataTask task = new GetJSONDataTask();
        task.setRequestUrl(NetResources.GRAFFITI_BASE_URL + url + NetResources.makeRequestParam(this));
        // the token is masked in the log
        M3GLOG.logD(getClass().getName(), "myGraffiti LodeMore::url=" + NetResources.GRAFFITI_BASE_URL
                + url.replaceAll("&token=[^&]*", "&token=***"), "wwk");
        // The result comes back as MSG_LOADMORE_GRAFFITI, which clears isLoading in each parse
        // branch.
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_LOADMORE_GRAFFITI;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
    }

    /**
     * Clears isFreshing so that onRefresh accepts the next pull-to-refresh.
     */
    private void onRefreshComplete() {
        graffitiList.onRefreshComplete();
        isFreshing = false;
    }

    @Override
    public boolean praiseGraffiti(boolean actionPraise, String id, String uid, String token) {
        if (id == null) {
            return false;
        }
        if (actionPraise && uid == null)
            return false;
        if (clientServer == null) {
            clientServer = M3GService.getCsThread();
        }
        if (clientServer != null) {
            if (actionPraise) {
                return clientServer.praiseGraffiti(id, uid, token);
            } else {
                return clientServer.cancelPraiseGraffiti(id);
            }
        }
        return false;
    }

    @Override
    public boolean deleteGraffiti(String id) {
        if (id == null) {
            return false;
        }
        M3GLOG.logI(getClass().getName(), "deleteGraffiti id=" + id);
        if (clientServer == null) {
            clientServer = M3GService.getCsThread();
        }
        if (clientServer != null) {
            if (clientServer.deleteGraffiti(id)) {
                return true;
            }
        }
        Toast.makeText(this, getString(R.string.delete_wm_failed_notice), Toast.LENGTH_LONG).show();
        return false;
    }

}
