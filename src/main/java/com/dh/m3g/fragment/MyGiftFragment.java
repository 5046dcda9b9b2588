/*
 * Shows the current user's paged gift records, fetched by HTTP GET and listed in an M3GListView
 * through MyGiftAdapter; the "tag" argument (infoType) picks the request's type parameter and the
 * empty-page behaviour. After onActivityCreated wires the list listener, a first load is posted
 * 300 ms later. Pull-to-refresh, load-more and matching EventBus events all go through
 * loadingData, which checks the network, the uid and the isLoading flag before sending. A response
 * for page 0 replaces the list and adapter, later pages are appended and advance infoPage, and a
 * short page marks the end. An empty first page shows a guide panel with a looping finger
 * animation.
 */
package com.dh.m3g.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.adapter.MyGiftAdapter;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.entity.CharmGiftGiveAndGetEntity;
import com.dh.m3g.eventbusclass.EventBusMyRewardGiftManager;
import com.dh.m3g.mengsanguoolex.CharmListActivity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDToast;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的礼物列表
 */
public class MyGiftFragment extends Fragment {
    private static String TAG = "MyGiftFragment";
    // 是否正在读取 数据
    private boolean isLoading = false;
    //类型
    private String infoType = "";//参数（type=里面的参数）
    // 当前页数
    private int infoPage = 1;
    private FragmentActivity mParentActivity;
    // 列表
    private M3GListView infoLV;
    private MyGiftAdapter infoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 页面位置（参数 position）
     */
    private int myPosition = 0;
    /**
     * 索引列表 数据
     */
    private List<CharmGiftGiveAndGetEntity.ListBean> mInfoEntityList = new ArrayList<>();
    /**
     * 用户资料
     */
    private HashMap<String, CharmGiftGiveAndGetEntity.UiBean> mUserEntityMap = new HashMap<>();

    // 列表刷新和获取更多回调函数
    private M3GListView.IXListViewListener lvOnRefreshAndLoadMore = new M3GListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // Refresh always restarts at page 0; load-more is turned back on because an
                    // earlier short page may have set the no-more state.
                    infoPage = 0;
                    infoLV.setPullLoadEnable(true);
                    loadingData(infoPage, infoType);
                }

                @Override
                public void onLoadMore() {
                    // The next page is requested here, and the page number is advanced only once
                    // that page has arrived.
                    loadingData(infoPage + 1, infoType);
                }
            };
    //指引手指图片
    private ImageView ivDirectFinger;
    private ObjectAnimator fingerMover;
    //直接去收礼或打赏
    private TextView tvGotoAction;
    //没有数据时显示的图片
    private ImageView ivNothingImage;
    private RelativeLayout rlDirectPage;



    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Posted with a 300 ms delay from onActivityCreated so the first load runs after the views are
     * set up.
     */
    private Runnable LOAD_DATA = new Runnable() {
        public void run() {
            initData();
        }
    };



    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyGiftFragment.
     */
    public static MyGiftFragment newInstance(String param1, String param2) {
        // Stores the two strings under ARG_PARAM1 and ARG_PARAM2 in the argument bundle.
        MyGiftFragment fragment = new MyGiftFragment();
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
            // Bundle.getString returns null when "tag" is absent; the infoType checks below put
            // the constant first, so they do not call a method on null.
            infoType = getArguments().getString("tag");
            myPosition = getArguments().getInt("position");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop; the isRegistered check keeps repeated starts from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_gift_list, container, false);
        findView(rootView);
        return rootView;
    }

    private void findView(View rootView) {
        infoLV = (M3GListView) rootView.findViewById(R.id.information_list_view);
        rlDirectPage = (RelativeLayout) rootView.findViewById(R.id.rl_direct_page);
        ivNothingImage = (ImageView) rootView.findViewById(R.id.iv_nothing_image);
        tvGotoAction = (TextView) rootView.findViewById(R.id.tv_goto_action);
        ivDirectFinger = (ImageView) rootView.findViewById(R.id.iv_direct_finger);


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        // The swipe layout stays disabled, so refresh comes only from the list's own pull gesture.
        swipeRefreshLayout.setEnabled(false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mParentActivity is needed by loadingData, so it must be set before the delayed first
        // load runs.
        mParentActivity = getActivity();
        initView();

        new Handler().postDelayed(LOAD_DATA, 300);
    }

    private void initView() {
        infoLV.setPullLoadEnable(true);
        infoLV.setXListViewListener(lvOnRefreshAndLoadMore);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Uses the same page-0 path as a refresh: the list and adapter are rebuilt from the
        // response.
        infoPage = 0;
        loadingData(0, infoType);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusMyRewardGiftManager tag) {

        // Reacts only to a "postGift" event while this fragment lists the "postGift" type; other
        // fragments and event types ignore it.
        if(tag.type.equals("postGift") && "postGift".equals(infoType)){
            infoPage = 0;

            // Hides the empty-state panel before reloading, because a new item may now exist; if
            // page 0 comes back empty the callback shows it again.
            if(rlDirectPage.getVisibility() == View.VISIBLE){
                rlDirectPage.setVisibility(View.GONE);
            }

            loadingData(infoPage, infoType);
        }

    }

    /**
     * 加载数据
     *
     * @param page
     */
    private void loadingData(final int page, final String tag) {

        KDApplication application = (KDApplication) mParentActivity.getApplicationContext();
        int networkType = application.getNetworkType();
        // A network type of zero or less counts as offline: a toast is shown and the spinners stop
        // without a request.
        if (networkType <= 0) {
            KDToast.showToast(mParentActivity, R.string.netError);
            infoLV.stopRefresh();
            infoLV.stopLoadMore();
            return;
        }

        // Without a non-empty uid nothing is requested, and the list's spinners are stopped.
        if (KDUserManager.user == null || KDUserManager.user.getUid() == null
                || KDUserManager.user.getUid().length() == 0) {
            infoLV.stopRefresh();
            infoLV.stopLoadMore();
            return;
        }

        // Placed after the checks that stop the spinners; a call made while a request is in flight
        // returns at once and leaves the spinners to that request's callback.
        if (isLoading) {
            return;
        }


        String URL = "";

        // "getGift" sends an empty type value and any other tag is sent as given, e.g. tag
        // "postGift" and page 2 end the URL with "&page=2&type=postGift". The uid is appended
        // directly after the base URL.
        if("getGift".equals(tag)){
            URL = NetResources.M3G_GIFT_LIST_URL + KDUserManager.user.getUid() + "&token=" + KDUserManager.loginUser.getToken() + "&page=" + page
                    + "&type=";
        }else{
            URL = NetResources.M3G_GIFT_LIST_URL + KDUserManager.user.getUid() + "&token=" + KDUserManager.loginUser.getToken() + "&page=" + page
                    + "&type=" + tag;
        }
        isLoading = true;

        M3GLOG.logI(TAG, "url=" + URL);

        // The request is tagged with this fragment so onDestroy can cancel it with cancelTag.
        OkHttpUtils.get().url(URL).tag(this).build().execute(new GenericsCallback<CharmGiftGiveAndGetEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                M3GLOG.logI(TAG, "资讯列表返回error");
                infoLV.stopRefresh();
                infoLV.stopLoadMore();
                isLoading = false;
            }

            @Override
            public void onResponse(CharmGiftGiveAndGetEntity entity, int id) {
                try {
                    // Cleared first so that even the early returns below allow the next load.
                    isLoading = false;
                    if (entity == null) {
                        infoLV.stopRefresh();
                        infoLV.stopLoadMore();
                        return;
                    }

                    // A failed result code, a null list or an empty list all count as no data.
                    if(entity.getResult() != 1 || entity.getList() == null || entity.getList().size() == 0){
                        // Only an empty first page shows the guide panel; an empty later page just
                        // ends paging.
                        if (page == 0) {
                            rlDirectPage.setVisibility(View.VISIBLE);
                            if("getGift".equals(infoType)){
                                tvGotoAction.setText("我要收礼");
                                // The button opens a web page with the HowToReward link and the
                                // noShare flag, records an action code, then finishes the host
                                // activity.
                                tvGotoAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转页面
                                        Intent intent = new Intent(mParentActivity, InformationWebView.class);
                                        Bundle data = new Bundle();
                                        data.putString("link", NetResources.HowToReward);
                                        data.putString("noShare", "noShare");
                                        intent.putExtras(data);
                                        startActivity(intent);
                                        M3GUserAction.getInstance().saveOneOption(mParentActivity, "S213");
                                        mParentActivity.finish();
                                    }
                                });

                            }else{
                                tvGotoAction.setText("去打赏");
                                ivNothingImage.setBackgroundResource(R.mipmap.bg_songchu_moren);
                                tvGotoAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转页面
                                        if(KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null
                                                || KDUserManager.loginUser.getUid().length() <= 0 || KDUserManager.user == null){
                                            return;
                                        }

                                        Intent intent = new Intent(mParentActivity, CharmListActivity.class);
                                        Bundle data = new Bundle();
                                        data.putString("myUid", KDUserManager.loginUser.getUid());
                                        data.putString("userToken", KDUserManager.loginUser.getToken());

                                        intent.putExtras(data);
                                        // SINGLE_TOP reuses a CharmListActivity already at the top
                                        // of the task instead of stacking another one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        mParentActivity.startActivity(intent);
                                        M3GUserAction.getInstance().saveOneOption(mParentActivity, "S212");

                                        mParentActivity.finish();


                                    }
                                });
                            }

                            // 开始一个从0到-25dp,再回到0的动画
                            int Y1 = UIHelper.Dip2Px(mParentActivity, 25);
                            ObjectAnimator mover = ObjectAnimator.ofFloat(ivDirectFinger, "translationY",
                                    0f, -(Y1), 0f);
                            // 运行1s
                            mover.setDuration(1000).setRepeatCount(ObjectAnimator.INFINITE);
                            mover.setRepeatMode(ObjectAnimator.RESTART);
                            // Cancels the previous loop so repeated empty first pages do not stack
                            // animators; onDestroy cancels the last one kept here.
                            if (fingerMover != null) {
                                fingerMover.cancel();
                            }
                            fingerMover = mover;
                            mover.start();
                        }

                        infoLV.stopRefresh();
                        infoLV.stopLoadMore();
                        infoLV.setStateNoMore();
                        isLoading = false;
                        return;
                    }

                    // For the received-gift list only, finds the earliest time among page-0 items
                    // whose id appears among the values of MainActivity.myGiftHashMap.
                    if(page == 0 && "getGift".equals(infoType) && entity.getList() != null && entity.getList().size()>0
                            && MainActivity.myGiftHashMap.size()>0){

                        long time = 0;

                        for(int i = 0; i < entity.getList().size(); i++){
                            if(MainActivity.myGiftHashMap.containsValue(entity.getList().get(i).getId())){
                                time = entity.getList().get(i).getTime();
                                // -1 means no match yet. With matching items at times 300 and 200,
                                // tagNewTime ends at 200. It is not reset here, so across
                                // refreshes it can only fall.
                                if(tagNewTime < 0){
                                    tagNewTime = time;
                                }else{
                                    if(time < tagNewTime){
                                        tagNewTime = time;
                                    }
                                }


                            }

                        }

                    }

                    if(entity.getUi() != null && entity.getUi().size()>0){
                        for(CharmGiftGiveAndGetEntity.UiBean uiBean: entity.getUi()){
                            mUserEntityMap.put(uiBean.getUid(), uiBean);
                        }
                    }

                    // Page 0 replaces the list with the response's own list and builds a new
                    // adapter with the current tagNewTime, so a refresh drops earlier pages.
                    if (page == 0) {
                        mInfoEntityList.clear();
                        mInfoEntityList = entity.getList();
                        infoAdapter = new MyGiftAdapter(mParentActivity, mInfoEntityList, infoType, null, tagNewTime);
                        infoAdapter.setUserEntityMap(mUserEntityMap);
                        infoLV.setVisibility(View.VISIBLE);
                        infoLV.setAdapter(infoAdapter);
                    } else {
                        if(infoAdapter != null) {
                            // infoPage advances only when the page is really appended, so a failed
                            // load-more asks for the same page again.
                            infoPage = page;
                            infoAdapter.setUserEntityMap(mUserEntityMap);
                            infoAdapter.addMoreItem(entity.getList());
                            infoAdapter.notifyDataSetChanged();
                        }
                    }

                    // A page with fewer than 8 items is treated as the last one, e.g. 5 items set
                    // the no-more state and stop paging.
                    if (entity.getList().size() < 8) {
                        infoLV.stopRefresh();
                        infoLV.stopLoadMore();
                        infoLV.setStateNoMore();
                        isLoading = false;
                        return;
                    }
                } catch (Exception e) {
                    // Any exception falls through to the code below, which still stops the
                    // spinners and clears the flag.
                    e.printStackTrace();
                }

                infoLV.stopRefresh();
                infoLV.stopLoadMore();
                isLoading = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on each resume so later loads use the current host activity.
        mParentActivity = getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here means events sent while the fragment is stopped are not received;
        // onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters in case onStop did not run first; the isRegistered check makes a second
        // call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops any request still tagged with this fragment so its callback does not touch the
        // destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        if (fingerMover != null) {
            fingerMover.cancel();
        }
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing while mListener is null, which is its value after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 与宿主交互的回调接口
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener mListener;


    /**
     * Earliest matching gift time passed to MyGiftAdapter; -1 until a page-0 match is found.
     */
    private long tagNewTime = -1;
}
