/*
 * Bottom sheet that lists camp activity entries fetched page by page from the server. onCreateView
 * reads its arguments, takes the host CampMainActivity and builds the list through initDynamic,
 * which requests page 1. Each later load-more raises pageIndex and requests the next page. When a
 * request fails, pageIndex rolls back so the next attempt asks for the same page again. Successful
 * pages go through dealDynamicList, which adds at most one "today" and one "earlier" header over
 * the sheet's lifetime before passing the page to the adapter.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.CampDynamicResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.CampDynamicAdapter;
import com.dh.mengsanguoolex.ui.dialog.BaseBottomSheetDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class DynamicBottomSheet extends BottomSheetDialogFragment {

    private String bsTag;
    private CampDynamicAdapter dynamicAdapter;

    /**
     * Shown while the first page is loading; each response branch except the re-login one hides it
     * again.
     */
    private LinearLayout waitingBox;//等待根布局
    private RelativeLayout noDataView;
    private XRecyclerView xRecyclerView;

    /**
     * One-based page number of the last requested page; raised before a load-more request and
     * lowered back if that request fails.
     */
    private int pageIndex = 1;
    /**
     * False for the first request and true once onLoadMore has fired; passed to the adapter with
     * every successful page.
     */
    private boolean isLoadMore = false;
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        // Left empty because pull-to-refresh is turned off in initDynamic.
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The counter moves before the request; the failure paths in getDynamicList undo this
            // step. Example: if page 3 fails, pageIndex drops back to 2, and the next scroll asks
            // for 3 again.
            pageIndex++;
            isLoadMore = true;
            getDynamicList(pageIndex);
        }
    };
    /**
     * Both flags start true and are never reset, so the "today" and "earlier" headers each land on
     * the first matching entry across all pages loaded by this sheet.
     */
    private boolean isTodayTag = true;
    private boolean isEarlierTag = true;

    private CampMainActivity mActivity;
    private static String TAG = "DynamicBottomSheet";

    public DynamicBottomSheet() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments Bundle that newInstance sets; built with only the empty constructor,
        // getArguments returns null and this line throws.
        bsTag = getArguments().getString("bsTag");
        // The cast fails if the sheet is hosted by any other activity; the activity is later used
        // as the request's lifecycle scope and for toasts and re-login.
        mActivity = (CampMainActivity) getActivity();

        View view = inflater.inflate(R.layout.camp_bottomsheet_dynamic, container);
        initDynamic(view);
        return view;
    }

    /**
     * 初始化动态布局
     */
    private void initDynamic(View view) {
        waitingBox = view.findViewById(R.id.friend_waiting_box);
        waitingBox.setVisibility(View.VISIBLE);
        noDataView = view.findViewById(R.id.friend_no_data_box);
        noDataView.setVisibility(View.GONE);

        xRecyclerView = view.findViewById(R.id.dynamic_recyclerView);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        xRecyclerView.setLayoutManager(layout);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallPulse);
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setLoadingListener(mLoadingListener);

        dynamicAdapter = new CampDynamicAdapter(getContext());
        xRecyclerView.setAdapter(dynamicAdapter);

        // Resets paging state so a newly built view always starts from the first page.
        pageIndex = 1;
        isLoadMore = false;
        getDynamicList(pageIndex);
    }

    /**
     * 拉取动态列表
     * @param page 当前页
     */
    private void getDynamicList(int page) {
        // AutoDispose ties the subscription to the host activity's ON_DESTROY, so neither callback
        // runs after the activity is destroyed.
        RetrofitClient.getInstance().getMainApi().getCampDynamicInfo(page)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(baseResp -> {
                    try {
                        int status = baseResp.getStatus();
                        switch (status) {
                            case 1000:
                                KDLog.i(TAG, "拉取动态列表 成功");
                                waitingBox.setVisibility(View.GONE);
                                CampDynamicResp data = baseResp.getData();
                                // An empty first page shows the no-data view; an empty later page
                                // only ends the load-more spinner and leaves the existing entries.
                                if (data == null || data.getList() == null || data.getList().size() == 0) {
                                    if (page == 1) {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    dealDynamicList(data);
                                }
                                xRecyclerView.loadMoreComplete();
                                break;
                            // Hands off to KDUtils.startClearForLogin; this branch does not hide
                            // the waiting box or end the load-more state.
                            case 1002:
                                KDUtils.startClearForLogin(mActivity);
                                break;
                            default:
                                KDLog.i(TAG, "拉取动态列表 失败 statusCode = " + status);
                                String message = baseResp.getMsg();
                                KDToast.showToast(mActivity, message);
                                // Only later pages are rolled back; page 1 has nothing earlier to
                                // fall back to.
                                if (page > 1) {
                                    pageIndex = page - 1;
                                }
                                waitingBox.setVisibility(View.GONE);
                                xRecyclerView.loadMoreComplete();
                                break;
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        KDLog.e(TAG, "拉取动态列表 异常 catch error = " + e.getMessage());
                    }
                }, throwable -> {
                    KDLog.e(TAG, "拉取动态列表 异常 throwable = " + throwable.getMessage());
                    if (page > 1) {
                        pageIndex = page - 1;
                    }
                    waitingBox.setVisibility(View.GONE);
                    xRecyclerView.loadMoreComplete();
                });
    }

    /**
     * 处理动态列表
     * @param dynamicResp
     */
    private void dealDynamicList(CampDynamicResp dynamicResp) {
        List<CampDynamicResp.MessageBean> messageList = dynamicResp.getList();
        for (int i = 0; i < messageList.size(); i++) {
            CampDynamicResp.MessageBean bean = messageList.get(i);
            long time = bean.getTime();
            // Entry times are compared with System.currentTimeMillis, so they must be epoch
            // milliseconds.
            long differTime = System.currentTimeMillis() - time;
            long differTimeSec = differTime / 1000;
            // Uses a rolling 24 hours, not the calendar day: an entry 23 hours old counts as today
            // even if it was posted yesterday evening.
            if (differTimeSec < 86400) {//一天之内 , 今天
                if (isTodayTag) {
                    isTodayTag = false;
                    bean.setDateTag("今天");
                }
            }else {
                // Entries aged from 86400 to 172800 seconds inclusive get no header; for example
                // one 30 hours old (108000 s) is neither today nor earlier.
                if (differTimeSec > 86400 * 2) {//两天以上 , 更早
                    if (isEarlierTag) {
                        isEarlierTag = false;
                        bean.setDateTag("更早");
                    }
                }
            }
        }
        // The whole page is passed on, including beans that got no date tag.
        dynamicAdapter.updateDataAndRefresh(messageList, isLoadMore);
    }


    /**
     * Stores the tag in the arguments Bundle, which onCreateView reads back; this is the way to
     * create the sheet that keeps that read from failing.
     */
    public static DynamicBottomSheet newInstance(String bsTag) {
        Bundle bundle = new Bundle();
        bundle.putString("bsTag", bsTag);
        DynamicBottomSheet dynamicBottomSheet = new DynamicBottomSheet();
        dynamicBottomSheet.setArguments(bundle);
        return dynamicBottomSheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default bottom sheet dialog with the project's BaseBottomSheetDialog,
        // keeping the fragment's theme.
        return new BaseBottomSheetDialog(getContext(), getTheme());
    }
}
