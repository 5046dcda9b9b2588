/*
 * Shows one theme tab's paged list of graffiti items and keeps it in step with app-wide events.
 * onActivityCreated wires the list's listeners and posts a delayed first-page load.
 * loadingFreshData and loadingMoreData start a GetJSONDataTask whose callback only forwards the
 * raw reply to mHandler as MSG_REFRESH or MSG_LOADMORE, where it is parsed into mGetGraffitiReturn
 * and pushed into GraffitiListAdapter. Every request also schedules a 10-second timeout message
 * that ends the spinners, and handling a reply cancels it. EventBus messages, filtered by themeTag
 * and received only between onStart and onStop, drive scroll-to-top, reloads and praise or comment
 * count updates. mPageIndex, systimePage0 and systimePageLast carry paging state into
 * makePostData.
 */
package com.dh.m3g.fragment;

import org.greenrobot.eventbus.EventBus;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.dh.m3g.application.Configs;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.AutoListView;
import com.dh.m3g.control.AutoListView.OnListScrollListener;
import com.dh.m3g.control.AutoListView.OnLoadListener;
import com.dh.m3g.control.AutoListView.OnRefreshListener;
import com.dh.m3g.eventbusclass.EventBusGraffitiViewManager;
import com.dh.m3g.graffiti.GetGraffitiReturn;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffiti;
import com.dh.m3g.graffiti.GetGraffitiReturn.ItemGraffitiBase;
import com.dh.m3g.graffiti.GraffitiListAdapter;
import com.dh.m3g.graffiti.MyDynamicActivityBase;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页按主题显示的涂鸦列表页卡
 */
public class HomeGraffitiFragment extends Fragment implements OnListScrollListener,
        OnLoadListener, OnRefreshListener
{

    /**
     * Keys used by newInstance; onCreate reads only the "theme" and "themeTag" keys, so values
     * stored under these two keys do not change the tab's theme.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static String TAG = "HomeGraffitiFragment";

    /**
     * What codes for mHandler: refresh reply, load-more reply, and the 10-second timeout that ends
     * both loading states.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_LOADMORE = 2;
    private static final int MSG_STOP_REFRESH_AND_STOP_LOADING = 27;

    private Activity mParentActivity;

    private RelativeLayout tipsLayout;
    private AutoListView infoLV = null;

    private GraffitiListAdapter adapter = null;

    /**
     * Sent as the theme request parameter; "shortVideo" shows only the tips layout. If the
     * arguments lack a "theme" key, getString yields null and onActivityCreated sets up neither
     * view.
     */
    private String theme = "waterArea";
    /**
     * Identifies this tab: incoming EventBus messages whose type differs are ignored, and the
     * value is passed to the parser as its GType and to the adapter as its fragment tag.
     */
    private int themeTag = 0;

    /**
     * 0 for a refresh, incremented before each load-more request and decremented again when that
     * reply fails to parse.
     */
    private int mPageIndex = 0;
    /**
     * Taken from a successful first-page reply; sent as lasttime on every later page request.
     */
    private long systimePage0 = 0;// 第一页的Systime
    /**
     * Taken from the latest successful load-more reply; sent as curtime on the next page request.
     */
    private long systimePageLast = 0;// 当前页的Systime

    /**
     * Filled once in initData from Configs.mBDLocation; they stay 0 when no location is available.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;
    private String mCity = "";

    /**
     * Replaced by a new object on every refresh reply, but reused across load-more replies.
     */
    private GetGraffitiReturn mGetGraffitiReturn = null;

    public static HomeGraffitiFragment newInstance(String param1, String param2) {
        HomeGraffitiFragment fragment = new HomeGraffitiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            theme = getArguments().getString("theme");
            themeTag = getArguments().getInt("themeTag");
        }
    }

    /**
     * Posted by initData with a 500 ms delay; runs on mHandler's thread and loads page 0.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            //延迟加载第一页数据
            loadingFreshData(theme);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_graffiti_list_layout, container, false);
        infoLV = (AutoListView) view.findViewById(R.id.graffiti_list_view);
        tipsLayout = (RelativeLayout) view.findViewById(R.id.graffiti_tips);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached as the context for toasts, preferences, network checks and the adapter; onResume
        // refreshes it.
        mParentActivity = getActivity();

        // With a null theme nothing is wired and no data is requested.
        if (theme != null) {
            if (theme.equals("shortVideo")) {
                // 小视频页卡只显示提示，不加载列表
                tipsLayout.setVisibility(View.VISIBLE);
                infoLV.setVisibility(View.GONE);
            } else {
                tipsLayout.setVisibility(View.GONE);
                // Listeners are attached before initData schedules the first load, so the refresh
                // and load-more callbacks are ready when that data arrives.
                initView();
                initData();
            }
        }
        M3GLOG.logD(TAG, "onActivityCreated():theme=" + theme + ",themeTag=" + themeTag);
    }

    private void initView() {
        infoLV.setOnRefreshListener(this);
        infoLV.setOnLoadListener(this);
        infoLV.setOnListScrollListener(this);
        // The image loader keeps loading while scrolling but pauses during a fling (false, true);
        // infoLV is passed as the custom listener that still receives the forwarded scroll events.
        infoLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,infoLV));
    }

    private void initData() {
        // Location is read only here; without it the request sends lat=0.0 and lon=0.0.
        if (Configs.mBDLocation != null) {
            mLatitude = Configs.mBDLocation.getLatitude();
            mLongitude = Configs.mBDLocation.getLongitude();
            mCity = Configs.mBDLocation.getCity();
        }

        //500毫秒后再请求数据
        mHandler.postDelayed(LOAD_DATA, 500);
    }

    /**
     * True while the go-to-top button is shown, so onListScroll posts show or hide only when the
     * first visible row crosses 5, not on every scroll callback.
     */
    private boolean isShowGotoTopBottom = false;
    /**
     * First visible row recorded when scrolling stops; the go-to-top handler uses it to decide
     * whether to jump before smooth scrolling.
     */
    private int scrollPos = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusGraffitiViewManager msg) {
        int mMsgIndex = msg.messageIndex;
        // Every tab subscribes to the same event class, so themeTag separates them.
        if (msg.type != themeTag) {
            return;
        }

        //只处理属于当前页卡的消息
        switch (mMsgIndex) {
            // Far down the list, for example at scrollPos 150, the list first jumps to row 20 so
            // the smooth scroll covers at most 20 rows. Setting the flag true makes onListScroll
            // post a hide event once the first visible row drops below 5.
            case EventBusGraffitiViewManager.MessageGotoTop://回到顶部
                isShowGotoTopBottom = true;
                if (scrollPos > 20) {
                    infoLV.setSelection(20);
                    scrollToListviewTop(infoLV);
                } else {
                    scrollToListviewTop(infoLV);
                }
                break;
            // Clearing the flag lets the next scroll past row 5 post a show event again.
            case EventBusGraffitiViewManager.MessageResetGotoTopBtnState://隐藏顶部按钮
                isShowGotoTopBottom = false;
                break;
            // Reloads page 0 from scratch, as a pull-down refresh does, but without posting the
            // topic-refresh event.
            case EventBusGraffitiViewManager.MessageRefreshGraffiti:
                M3GLOG.logI(TAG, "MessageRefreshGraffiti->登录刷新涂鸦:theme=" + theme + ",themeTag=" + themeTag);
                loadingFreshData(theme);
                break;
            //监听点赞的返回值
            case EventBusGraffitiViewManager.MessageUpdatePraise:
                M3GLOG.logI(TAG, "MessageUpdatePraise->点赞，返回:theme=" + theme + ",themeTag=" + themeTag);
                // The event item's listIndex locates the adapter row. Both the event item and that
                // row must be one of the three graffiti types before the casts. When the adapter
                // or its list is missing, or the index is out of range, the event is dropped. Only
                // pc and pr are copied into the row.
                ItemGraffitiBase itemGraffitiveBase = msg.itemGraffitiPraise;
                if (itemGraffitiveBase.itemType == ItemGraffitiBase.TYPE_TUYA ||
                        itemGraffitiveBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA ||
                        itemGraffitiveBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                    ItemGraffiti graffiti = (ItemGraffiti) itemGraffitiveBase;
                    if (adapter != null && adapter.getList() != null) {
                        List<ItemGraffitiBase> list = adapter.getList();
                        if (itemGraffitiveBase.listIndex >= 0 && itemGraffitiveBase.listIndex < list.size()) {
                            ItemGraffitiBase newBase = list.get(itemGraffitiveBase.listIndex);
                            if (newBase.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                    newBase.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA ||
                                    newBase.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                ItemGraffiti newGraffiti = (ItemGraffiti) newBase;
                                newGraffiti.pc = graffiti.pc;
                                newGraffiti.pr = graffiti.pr;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            //监听评论返回的值
            case EventBusGraffitiViewManager.MessageUpdateComment:
                M3GLOG.logI(TAG, "MessageUpdateComment->评论，返回:theme=" + theme + ",themeTag=" + themeTag);
                // Same lookup and type checks as the praise case, but only cc is copied into the
                // matching row.
                ItemGraffitiBase itemGraffitiveBase2 = msg.itemGraffitiComment;
                if (itemGraffitiveBase2.itemType == ItemGraffitiBase.TYPE_TUYA ||
                        itemGraffitiveBase2.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA ||
                        itemGraffitiveBase2.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                    ItemGraffiti graffiti = (ItemGraffiti) itemGraffitiveBase2;
                    if (adapter != null && adapter.getList() != null) {
                        List<ItemGraffitiBase> list2 = adapter.getList();
                        if (itemGraffitiveBase2.listIndex >= 0 && itemGraffitiveBase2.listIndex < list2.size()) {
                            ItemGraffitiBase newBase2 = list2.get(itemGraffitiveBase2.listIndex);
                            if (newBase2.itemType == ItemGraffitiBase.TYPE_TUYA ||
                                    newBase2.itemType == ItemGraffitiBase.TYPE_TUIJIAN_TUYA ||
                                    newBase2.itemType == ItemGraffitiBase.TYPE_TUYA_ANONYMOUS) {
                                ItemGraffiti newGraffiti = (ItemGraffiti) newBase2;
                                newGraffiti.cc = graffiti.cc;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 回到列表顶部
     */
    public static void scrollToListviewTop(final AbsListView listView) {
        // The smooth scroll may stop short of the top, so 300 ms later the list is forced to row 0
        // if it is not already there. new Handler() binds to the calling thread's Looper, so
        // callers must run on a thread that has one, such as the main thread used by onBus.
        listView.smoothScrollToPosition(0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.setSelection(0);
                }
            }
        }, 300);
    }

    /**
     * 下拉刷新
     */
    private void loadingFreshData(String type) {
        // When not logged in, nothing is requested and only the refresh header is ended.
        if (UserInfoPreference.isLogin(mParentActivity)) {
            // A network type of 0 or below counts as offline: no request is made, and both the
            // refresh header and the load-more footer are ended.
            if (((KDApplication) (mParentActivity.getApplicationContext())).getNetworkType() <= 0) {
                MyToast.showToast(mParentActivity, R.string.netError);
                onRefreshComplete();
                infoLV.hideLoading();//隐藏底部的loading
                infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
            } else {
                // Page 0 makes makePostData leave out lasttime and curtime.
                mPageIndex = 0;

                String postData = makePostData(mPageIndex);
                GetJSONDataTask task = new GetJSONDataTask();
                // When no user is logged in, makePostData returns "", so only the base URL and
                // common parameters are sent.
                String url = NetResources.GRAFFITI_BASE_URL + postData + NetResources.makeRequestParam(mParentActivity);
                M3GLOG.logI(TAG, "loadingFreshData->涂鸦.类型=" + type + "::url=" + url, "wwk");
                task.setRequestUrl(url);
                // The callback only wraps the reply under the key "result" in a MSG_REFRESH
                // message, so parsing and view changes happen in mHandler.
                task.setTaskCallBack(new TaskCallBack() {
                    @Override
                    public void callBackResult(String result) {

                        Message msg = new Message();
                        msg.what = MSG_REFRESH;
                        Bundle data = new Bundle();
                        data.putString("result", result);
                        msg.setData(data);
                        mHandler.sendMessage(msg);

                    }
                });
                task.start();

                // 避免始终不能及时刷新出来
                mHandler.sendEmptyMessageDelayed(
                        MSG_STOP_REFRESH_AND_STOP_LOADING, 10000);

            }
        } else {
            onRefreshComplete();
        }
    }

    /**
     * 加载更多
     */
    private void loadingMoreData(String type) {
        // Unlike the refresh path, there is no login check here.
        if (((KDApplication) (mParentActivity.getApplicationContext())).getNetworkType() <= 0) {
            MyToast.showToast(mParentActivity, R.string.netError);
            infoLV.hideLoading();//隐藏底部的loading
            infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
        } else {
            // Incremented before sending: with pages 0 and 1 loaded the request asks for page 2,
            // and a parse failure in MSG_LOADMORE sets the index back to 1.
            mPageIndex = mPageIndex + 1;
            String postData = makePostData(mPageIndex);
            GetJSONDataTask task = new GetJSONDataTask();
            String url = NetResources.GRAFFITI_BASE_URL + postData + NetResources.makeRequestParam(mParentActivity);
            M3GLOG.logI(TAG, "loadingMoreData->涂鸦.类型=" + type + "::url=" + url);
            task.setRequestUrl(url);
            // As with refresh, the reply is only forwarded to mHandler, here as MSG_LOADMORE.
            task.setTaskCallBack(new TaskCallBack() {
                @Override
                public void callBackResult(String result) {

                    Message msg = new Message();
                    msg.what = MSG_LOADMORE;
                    Bundle data = new Bundle();
                    data.putString("result", result);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            });
            task.start();
            // 回调未返回时，10s后自动结束加载状态
            mHandler.sendEmptyMessageDelayed(
                    MSG_STOP_REFRESH_AND_STOP_LOADING, 10000);
        }
    }

    private void onRefreshComplete() {
        infoLV.onRefreshComplete();
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the fragment.
     * All reply parsing and list updates run in handleMessage. The result field is reused by both
     * reply cases.
     */
    private Handler mHandler = new Handler() {
        private String result;

        @Override
        @TargetApi(21)
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_REFRESH:
                    result = bundle.getString("result");
                    M3GLOG.logI(TAG, "MSG_REFRESH::type=" + themeTag + "::result=" + result, "wwk");
                    // A refresh always starts from a new parser with false as the second argument.
                    // On success, systimePage0 is stored and the topic list is saved before the
                    // view is rebuilt.
                    mGetGraffitiReturn = new GetGraffitiReturn();
                    mGetGraffitiReturn.setGType(themeTag);
                    boolean ret = mGetGraffitiReturn.initFromJSONString(result, false);
                    if (ret) {
                        systimePage0 = mGetGraffitiReturn.systime;
                        //第一页的数据进行本地缓存
                        mGetGraffitiReturn.saveTopicList(mParentActivity);
                        refreshGraffitiView();
                    } else {
                        // The toast appears only when no reply arrived at all; an unparseable
                        // reply just ends the loading states.
                        if (result == null) {
                            MyToast.showToast(mParentActivity, mParentActivity.getString(R.string.network_failed_notice_simple));
                        }
                        onRefreshComplete();// 刷新列表显示问题
                        infoLV.hideLoading();//隐藏底部的loading
                        infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
                    }
                    // The reply has been handled, so the pending 10-second timeout is no longer
                    // needed.
                    removeMessages(MSG_STOP_REFRESH_AND_STOP_LOADING);
                    break;
                case MSG_LOADMORE:
                    result = bundle.getString("result");
                    M3GLOG.logI(TAG, "MSG_LOADMORE result=" + result, "wwk");
                    // Load-more reuses the refresh parser and passes true, unlike refresh; a new
                    // parser is created only if no refresh reply was ever handled.
                    if (mGetGraffitiReturn == null) {
                        mGetGraffitiReturn = new GetGraffitiReturn();
                    }
                    mGetGraffitiReturn.setGType(themeTag);
                    boolean ret2 = mGetGraffitiReturn.initFromJSONString(result, true);
                    if (ret2) {
                        // Updated only on success, so a failed page leaves curtime unchanged for
                        // the retry.
                        systimePageLast = mGetGraffitiReturn.systime;
                        loadMoreGraffitiView();
                    } else {
                        // Undoes the increment made in loadingMoreData, so the same page is
                        // requested again next time.
                        mPageIndex--;
                        if (result == null) {
                            MyToast.showToast(mParentActivity, mParentActivity.getString(R.string.network_failed_notice_simple));
                        }
                        onRefreshComplete();// 刷新列表显示问题
                        infoLV.hideLoading();//隐藏底部的loading
                        infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
                    }
                    removeMessages(MSG_STOP_REFRESH_AND_STOP_LOADING);
                    break;
                // Only ends the spinners; the task is not stopped, so a later reply is still
                // parsed and shown.
                case MSG_STOP_REFRESH_AND_STOP_LOADING:
                    M3GLOG.logI(TAG, "刷新超时MSG_STOP_REFRESH_AND_STOP_LOADING=", "wwk");
                    onRefreshComplete();
                    infoLV.hideLoading();//隐藏底部的loading
                    infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * An empty or missing gl ends the refresh with no data and leaves the current list as it is.
     * Otherwise the list is made visible, filled with the new data and scrolled to row 0.
     */
    private void refreshGraffitiView() {
        if (mGetGraffitiReturn == null || mGetGraffitiReturn.gl == null
                || mGetGraffitiReturn.gl.size() == 0) {
            M3GLOG.logW(TAG, "refreshGraffitiView 空返回", "wwk");
            onRefreshComplete();// 刷新列表显示问题
            infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
        } else {
            // Reset again so the next load-more asks for page 1.
            mPageIndex = 0;
            if (infoLV != null && infoLV.getVisibility() == View.GONE
                    && mGetGraffitiReturn.gl != null
                    && mGetGraffitiReturn.gl.size() > 0) {
                infoLV.setVisibility(View.VISIBLE);
            }
            if (adapter != null) {
                M3GLOG.logD(TAG, "页卡Theme=" + theme + "::old");
                // refresh
                infoLV.setAdapter(adapter);
                adapter.setGetGraffitiReturn(mGetGraffitiReturn);
                adapter.setList(mGetGraffitiReturn.makeListData(mLongitude,mLatitude));
                adapter.setNewTime(mGetGraffitiReturn.systime);
                adapter.setFragmentTag(themeTag);
                adapter.notifyDataSetChanged();
            } else {
                // first
                M3GLOG.logD(TAG, "页卡Theme=" + theme + "::new");
                // The hosting activity must be a MyDynamicActivityBase, or this cast throws.
                adapter = new GraffitiListAdapter(
                        (MyDynamicActivityBase) mParentActivity,
                        mGetGraffitiReturn,mLongitude,mLatitude);
                adapter.setNewTime(mGetGraffitiReturn.systime);
                adapter.setFragmentTag(themeTag);
                infoLV.setAdapter(adapter);
            }
            onRefreshComplete();// 刷新列表显示问题
            infoLV.hideLoading();//隐藏底部的loading
            infoLV.setSelection(0);

        }
    }

    /**
     * An empty gl reports STATE_NO_DATA at page 0 and STATE_LOAD_FULL at any later page. For
     * example, the first load-more moves the index to 1, and an empty reply then marks the list
     * fully loaded.
     */
    private void loadMoreGraffitiView() {
        if (mGetGraffitiReturn == null || mGetGraffitiReturn.gl == null
                || mGetGraffitiReturn.gl.size() == 0) {
            M3GLOG.logW(TAG, "loadmoreKdwm null", "wwk");
            if (mPageIndex == 0) {
                infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
            } else {
                infoLV.onLoadComplete(AutoListView.STATE_LOAD_FULL);//全部加载成功
            }
        } else {
            if (adapter != null) {
                // The list is replaced with the full makeListData result only when an adapter
                // exists and systime is above 0. Otherwise only the footer load state is ended.
                if (mGetGraffitiReturn.systime > 0) {
                    M3GLOG.logW(TAG, "loadMoreGraffitiView ok!!", "wwk");
                    // The footer reports success and the adapter's list is replaced by a full
                    // rebuild from makeListData, not by appending the new page alone.
                    infoLV.onLoadComplete(AutoListView.STATE_FIND_MORE);//上拉更多的成功
                    adapter.setNewTime(mGetGraffitiReturn.systime);
                    adapter.setList(mGetGraffitiReturn.makeListData(mLongitude,mLatitude));
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            // Reached when there is no adapter yet or systime is 0 or below.
            infoLV.onLoadComplete(AutoListView.STATE_NO_DATA);//上拉更多的失败
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the current host activity after the fragment resumes.
        mParentActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        // Threshold of 5 rows. Scrolling from row 4 to row 5 posts one show event, and moving on
        // to row 6 posts nothing because the flag is already set.
        if (firstVisibleItem >= 5 && !isShowGotoTopBottom) {
            //右下角跳转顶部按钮显示
            EventBus.getDefault().post(new EventBusGraffitiViewManager(
                    EventBusGraffitiViewManager.MessageShowGotoTopBtn, null, 0,
                    themeTag, true));
            isShowGotoTopBottom = true;
        } else if (firstVisibleItem < 5 && isShowGotoTopBottom) {
            //右下角跳转顶部按钮隐藏
            EventBus.getDefault().post(new EventBusGraffitiViewManager(
                    EventBusGraffitiViewManager.MessageShowGotoTopBtn, null, 0,
                    themeTag, false));
            isShowGotoTopBottom = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times, so registration is guarded; events posted while the
        // fragment is stopped are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //释放EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Usually already unregistered by onStop; the guard avoids unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滚动停止后，记录当前第一个可见的位置
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only idle positions are recorded, so scrollPos may lag behind during a fling.
            scrollPos = infoLV.getFirstVisiblePosition();
        }
    }

    //AutoListView.OnLoadListener 加载更多的监听事件
    @Override
    public void onLoad() {
        // Triggered by AutoListView when its footer asks for the next page.
        loadingMoreData(theme);
    }

    //AutoListView.OnRefreshListener 刷新的监听事件
    @Override
    public void onRefresh() {
        loadingFreshData(theme);

        // Posted with type 0 rather than themeTag, after the reload request has been started.
        EventBus.getDefault().post(new EventBusGraffitiViewManager(
                EventBusGraffitiViewManager.MsgGraffitiRefreshTopic, null, 0, 0, true));
    }

    /**
     * The parameter shadows the field. Page 2, for example, yields
     * "get_graffiti&uid=…&token=…&lasttime=<systimePage0>&curtime=<systimePageLast>&lat=…&lon=…&page=2&theme=…",
     * and page 0 leaves out lasttime and curtime.
     */
    private String makePostData(int mPageIndex) {
        String postData = "";
        if (UserManager.loginUser == null) {
            return "";
        } else {
            postData = "get_graffiti&uid=" + UserManager.loginUser.getUid()
                    + "&token=" + UserManager.loginUser.getToken();
        }
        if (mPageIndex > 0) {
            postData += "&lasttime=" + systimePage0 + "&curtime="
                    + systimePageLast;
        }
        postData += "&lat=" + this.mLatitude + "&lon=" + this.mLongitude
                + "&page=" + mPageIndex + "&theme=" + theme;
        return postData;
    }

}
