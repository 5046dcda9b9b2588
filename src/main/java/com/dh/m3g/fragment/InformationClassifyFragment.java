/*
 * Shows one category of news items in a pull-to-refresh list, fetched page by page over HTTP as
 * InformationClassifyEntity JSON. onActivityCreated posts LOAD_DATA after a short delay; that runs
 * initData for the first page and builds a fresh adapter. After that, the list's refresh and
 * load-more callbacks go through loadingData, which replaces the list for page 1 and appends later
 * pages. Both loaders share the isLoading flag, the infoPage counter, mInfoEntityList and the
 * adapter. Tapping an item marks it read in the database and the adapter, then either starts the
 * login flow or opens the article in InformationWebView.
 */
package com.dh.m3g.fragment;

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
import android.widget.AdapterView;
import android.widget.TextView;

import com.dh.m3g.adapter.InformationClassifyAdapter;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.entity.InformationClassifyEntity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * Use the {@link InformationClassifyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InformationClassifyFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static String TAG ="InformationClassifyFragment";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private FragmentActivity mParentActivity;

    private BSDataBaseOperator dbOperator;

    private SwipeRefreshLayout swipeRefreshLayout;
    private M3GListView infoLV=null;
    private InformationClassifyAdapter infoAdapter=null;
    /**
     * True from the moment a request is sent until its callback runs. loadingData returns early
     * while it is set, so refresh and load-more cannot overlap each other or the first load.
     */
    private boolean isLoading = false;
    /**
     * IDs of items already read, reloaded from the database on each successful response and handed
     * to the adapter so that those rows are drawn as read.
     */
    private List<String> isReadList = null;
    private String infoType = "zuixin";
    /**
     * initData and onRefresh reset this to 1. onLoadMore requests the next page, and it advances
     * only when that page is appended.
     */
    private int infoPage=1;
    private int myPosition=0;
    /**
     * Items currently shown. The adapter is built on this list, so later pages appear by appending
     * to it and calling notifyDataSetChanged.
     */
    private List<InformationClassifyEntity.ListBean> mInfoEntityList = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static InformationClassifyFragment newInstance(String param1, String param2) {
        // onCreate reads only the "tag" and "position" keys, so the category comes from arguments
        // set under those keys, not from the two values stored here.
        InformationClassifyFragment fragment = new InformationClassifyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public InformationClassifyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, "tag" replaces the "zuixin" default (a bundle without that key
        // yields null), and "position" falls back to 0.
        if (getArguments() != null) {
            infoType = getArguments().getString("tag");
            myPosition = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_information_classify_list, container, false);
        findView(view);
        return view;
    }

    private void findView(View view){
        infoLV = (M3GListView) view.findViewById(R.id.information_list_view);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        // Swipe gestures are off, so this layout only supplies the spinner that initData shows
        // during the first load; pull-to-refresh comes from M3GListView.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentActivity=getActivity();
        initView();
        Handler handler = new Handler();
        handler.postDelayed(LOAD_DATA, 500);
    }

    private void initView(){
        infoLV.setPullLoadEnable(true);
        infoLV.setXListViewListener(lvOnRefreshAndLoadMore);
        infoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has two rows before the first item
                position = position-2;
                Bundle bundle = new Bundle();
                // Example: with the two leading rows, a tap on list position 2 maps to item 0.
                // Taps on the leading rows give negative values and are ignored, as are positions
                // past the end.
                if(position>=0&&position<mInfoEntityList.size()){
                    InformationClassifyEntity.ListBean temp = mInfoEntityList.get(position);
                    // Item rows use one of two layouts, so the title is looked up under both IDs
                    // and switched to the read colour at once, before the adapter redraws.
                    TextView tv = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                    if(tv==null){
                        tv = (TextView) view.findViewById(R.id.mainframe_info_photo_title);
                    }
                    if(tv!=null)
                        tv.setTextColor(getResources().getColor(R.color.news_readed));
                    // Items with show_type 1 are recorded as read under their gid and only start
                    // the login flow when the user is not logged in. All other items are recorded
                    // under their id and opened in InformationWebView with the bundle built below.
                    if(temp.getShow_type()==1) {
                        dbOperator.saveInfoReaded(temp.getGid());
                        infoAdapter.addReadedList(temp.getGid());
                        if(!UserInfoPreference.isLogin(mParentActivity))
                            KDUtils.startClearForLogin(mParentActivity);
                    } else {
                        Intent intent = new Intent(mParentActivity, InformationWebView.class);
                        dbOperator.saveInfoReaded(temp.getId());
                        infoAdapter.addReadedList(temp.getId());
                        bundle.putBoolean("isCanCollection",true);
                        bundle.putString("id", temp.getId());
                        bundle.putString("link", temp.getLink());
                        bundle.putString("title", temp.getTitle());
                        M3GLOG.logD("222","temp.getContext()="+temp.getContext(),"dev");
                        bundle.putString("img", temp.getImageurl2());
                        bundle.putString("downurl", "http://app.game.example/d");
                        bundle.putString("content", temp.getContext());
                        // Maps the item's type code to the Chinese label passed to the web view.
                        // An unknown or null code falls back to the general news label, because
                        // equals on a literal is false for null.
                        if("zuixin".equals(temp.getType())){
                            bundle.putString("type", "最新");
                        }else if("tongren".equals(temp.getType())){
                            bundle.putString("type", "花边");
                        }else if("huodong".equals(temp.getType())){
                            bundle.putString("type", "活动");
                        }else if("meinv".equals(temp.getType())){
                            bundle.putString("type", "美女");
                        }else if("shipin".equals(temp.getType())){
                            bundle.putString("type","视频");
                        }else if("gonglue".equals(temp.getType())) {
                            bundle.putString("type","攻略");
                        }else{
                            bundle.putString("type", "资讯");
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }



    /**
     * Runs the first load. It always requests page 1, because it resets infoPage and builds the
     * URL from it, so the page argument does not change the request. On success it replaces the
     * list and builds a new adapter from it and the read IDs.
     */
    private void initData(int page,String tag){
        //获取网络连接
        KDApplication app = (KDApplication)mParentActivity.getApplicationContext();
        int networkType = app.getNetworkType();
        // A network type of zero or below shows the network-error toast and stops both list
        // indicators, without sending anything or changing isLoading.
        if(networkType<=0) {
            KDToast.showToast(mParentActivity, R.string.netError);
            infoLV.stopRefresh();
            infoLV.stopLoadMore();
            return;
        }

        swipeRefreshLayout.setRefreshing(true);
        dbOperator=new BSDataBaseOperator(mParentActivity);
        infoPage = 1;

        String urlMobileVerify = "https://news-app.game.example/index.php?c=news&m=getLists&os=and&page=" + infoPage + "&type=" + tag;
        // Set before sending so that loadingData drops any refresh or load-more triggered while
        // this request runs; initData itself does not check the flag.
        isLoading = true;
        M3GLOG.logI(TAG, "url=" + urlMobileVerify);
        OkHttpUtils
                .get()
                .url(urlMobileVerify)
                .tag(getActivity())
                .build()
                .execute(new GenericsCallback<InformationClassifyEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        M3GLOG.logI(TAG, "资讯列表返回error");
                        // Clearing the flag on error lets later refresh and load-more calls
                        // through and leaves the list as it was.
                        isLoading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(InformationClassifyEntity response, int id) {
                        try {
                            isLoading = false;

                            if (response == null) { swipeRefreshLayout.setRefreshing(false); return; }
                            mInfoEntityList = response.getList();
                            isReadList = dbOperator.getInfoReadedIDList();

                            infoAdapter = new InformationClassifyAdapter(mParentActivity,
                                    mInfoEntityList, infoType, null, isReadList);
                            infoLV.setVisibility(View.VISIBLE);
                            infoLV.setAdapter(infoAdapter);

                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Handles refresh (page 1) and load-more (any later page). Example: with infoPage at 3,
     * load-more asks for page 4. If page 4 arrives while an adapter exists, its items are appended
     * and infoPage becomes 4. After an error, a null response or a dropped call, infoPage stays at
     * 3, so the next load-more asks for page 4 again.
     */
    private void loadingData(int page,String tag){
        //获取网络连接
        KDApplication app = (KDApplication)mParentActivity.getApplicationContext();
        int networkType = app.getNetworkType();
        if(networkType<=0) {
            KDToast.showToast(mParentActivity,  R.string.netError);
            infoLV.stopRefresh();
            infoLV.stopLoadMore();
            return;
        }

        // The call is dropped while a request is in flight. infoPage is not advanced for a
        // dropped call.
        if(isLoading)
            return;

        dbOperator=new BSDataBaseOperator(mParentActivity);
        String urlMobileVerify = "https://news-app.game.example/index.php?c=news&m=getLists&os=and&page=" + page + "&type=" + tag;
        isLoading = true;

        OkHttpUtils
                .get()
                .url(urlMobileVerify)
                .tag(getActivity())
                .build()
                .execute(new GenericsCallback<InformationClassifyEntity>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        M3GLOG.logI(TAG, "资讯列表返回error:"+e.toString());
                        infoLV.stopRefresh();
                        infoLV.stopLoadMore();
                        isLoading = false;
                    }

                    @Override
                    public void onResponse(InformationClassifyEntity response, int id) {
                        try {
                            isLoading = false;

                            // A null response stops both indicators and leaves the list, the
                            // adapter and infoPage unchanged; isLoading was already cleared above.
                            if (response == null) { infoLV.stopRefresh(); infoLV.stopLoadMore(); return; }
                            isReadList = dbOperator.getInfoReadedIDList();
                            // page is the argument captured by this callback, so the branch
                            // follows the page that was requested, whatever infoPage holds when
                            // the reply arrives.
                            if (page == 1) {//刷新
                                // The old list is emptied before the reference is replaced, and a
                                // new adapter is built on the new list. infoPage needs no update
                                // because onRefresh already set it to 1.
                                if (mInfoEntityList != null) mInfoEntityList.clear();
                                mInfoEntityList = response.getList();

                                infoAdapter = new InformationClassifyAdapter(mParentActivity,
                                        mInfoEntityList, infoType, null, isReadList);
                                infoLV.setVisibility(View.VISIBLE);
                                infoLV.setAdapter(infoAdapter);
                            } else {//加载
                                // Appending needs the adapter from a completed first load; without
                                // one the page is discarded and infoPage stays where it was.
                                if (infoAdapter != null) {
                                    mInfoEntityList.addAll(response.getList());
                                    if (isReadList != null && isReadList.size() > 0)
                                        infoAdapter.setIsReadedList(isReadList);
                                    infoAdapter.notifyDataSetChanged();
                                    infoPage = page;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Reached after success or a caught exception. The null-response branch
                        // above stops the indicators itself.
                        infoLV.stopRefresh();
                        infoLV.stopLoadMore();
                        isLoading = false;
                    }
                });
    }


    /**
     * Refresh resets the counter to 1 before requesting. Load-more asks for one page past the last
     * one appended and leaves advancing infoPage to loadingData.
     */
    private M3GListView.IXListViewListener lvOnRefreshAndLoadMore = new M3GListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            infoPage = 1;
            loadingData(infoPage,infoType);

        }
        @Override
        public void onLoadMore() {
            loadingData(infoPage + 1,infoType);
        }
    };

    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            initData(infoPage,infoType);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        mParentActivity=getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancels pending requests that carry the getActivity() tag, which is the tag both
        // initData and loadingData attach.
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
