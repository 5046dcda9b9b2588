/*
 * Shows the player's friend list in a bottom sheet that loads more pages without pull-to-refresh,
 * and routes taps on a friend to CampFriendActivity. onCreateView resets paging and fetches page
 * 1, and each load-more advances pageIndex and fetches the next page. getM3Friends hands non-empty
 * pages to the adapter together with isLoadMore. A failed page after the first rolls pageIndex
 * back, so the next load-more requests that page again. The waiting box covers the first load, and
 * the no-data view appears only when page 1 comes back empty.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampFriendListResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.CampFriendAdapter;
import com.dh.mengsanguoolex.ui.dialog.BaseBottomSheetDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

public class FriendBottomSheet extends BottomSheetDialogFragment {
    private static String TAG = "FriendBottomSheet";
    private String bsTag;
    private CampFriendAdapter friendAdapter;
    private CampMainActivity mActivity;
    private RelativeLayout noDataView;
    private LinearLayout waitingBox;
    private XRecyclerView xRecyclerView;
    /**
     * The 1-based page last requested. Only onLoadMore advances it, and failures on pages above 1
     * step it back.
     */
    private int pageIndex = 1;
    /**
     * False for the first page and true once load-more has fired; it is passed to the adapter with
     * each non-empty page.
     */
    private boolean isLoadMore = false;
    /**
     * Pull-to-refresh is disabled in initFriend, so onRefresh does nothing and onLoadMore is the
     * only paging trigger.
     */
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
        }

        // Sets isLoadMore before fetching so the page that comes back reaches the adapter flagged
        // as a later page.
        @Override
        public void onLoadMore() {
            ++FriendBottomSheet.this.pageIndex;
            FriendBottomSheet.this.isLoadMore = true;
            FriendBottomSheet.this.getM3Friends(FriendBottomSheet.this.pageIndex);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BaseBottomSheetDialog(getContext(), getTheme());
    }

    /**
     * Paging state is reset before the first request, so this fetch always starts at page 1 with
     * isLoadMore false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.bsTag = getArguments().getString("bsTag");
        this.mActivity = (CampMainActivity) getActivity();
        View view = inflater.inflate(R.layout.camp_bottomsheet_friend, container);
        initFriend(view);
        this.pageIndex = 1;
        this.isLoadMore = false;
        getM3Friends(this.pageIndex);
        return view;
    }

    /**
     * Starts with the waiting box shown and the no-data view hidden until the first response
     * decides between them.
     */
    private void initFriend(View view) {
        this.waitingBox = (LinearLayout) view.findViewById(R.id.friend_waiting_box);
        this.waitingBox.setVisibility(View.VISIBLE);
        this.noDataView = (RelativeLayout) view.findViewById(R.id.friend_no_data_box);
        this.noDataView.setVisibility(View.GONE);
        this.xRecyclerView = (XRecyclerView) view.findViewById(R.id.friend_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.xRecyclerView.setLayoutManager(layoutManager);
        this.xRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(12)));
        this.xRecyclerView.setPullRefreshEnabled(false);
        this.xRecyclerView.setLimitNumberToCallLoadMore(2);
        this.xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallPulse);
        this.xRecyclerView.setLoadingMoreEnabled(true);
        this.xRecyclerView.setLoadingListener(this.mLoadingListener);
        this.friendAdapter = new CampFriendAdapter(getContext());
        this.xRecyclerView.setAdapter(this.friendAdapter);
        // Every click path dismisses the sheet. Opening CampFriendActivity passes the friend's
        // rolekey as friendUid and the icon url as headIcon.
        this.friendAdapter.setOnItemClickListener(new CampFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String rolekey, String url, boolean isLogin) {
                if (!isLogin) {
                    Intent intent = new Intent(FriendBottomSheet.this.mActivity, CampFriendActivity.class);
                    // An existing CampFriendActivity is reused and activities above it are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("friendUid", rolekey);
                    intent.putExtra("headIcon", url);
                    FriendBottomSheet.this.startActivity(intent);
                }
                FriendBottomSheet.this.dismiss();
            }

            // Plunder and hire taps always open CampFriendActivity, with the same extras as an
            // item tap.
            @Override
            public void onPlunderClick(String rolekey, String url) {
                Intent intent = new Intent(FriendBottomSheet.this.mActivity, CampFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("friendUid", rolekey);
                intent.putExtra("headIcon", url);
                FriendBottomSheet.this.startActivity(intent);
                FriendBottomSheet.this.dismiss();
            }

            @Override
            public void onHireClick(String rolekey, String url) {
                Intent intent = new Intent(FriendBottomSheet.this.mActivity, CampFriendActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("friendUid", rolekey);
                intent.putExtra("headIcon", url);
                FriendBottomSheet.this.startActivity(intent);
                FriendBottomSheet.this.dismiss();
            }
        });
    }

    /**
     * page is final, so both callbacks compare against the page actually requested rather than the
     * current pageIndex, which a later load-more may have changed.
     */
    private void getM3Friends(final int page) {
        RetrofitClient.getInstance().getMainApi().getM3FriendList(page).compose(RxScheduler.Flo_io_main()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.mActivity, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<BaseResp<CampFriendListResp>>() {
            public void accept(BaseResp<CampFriendListResp> baseResp) {
                try {
                    int statusCode = baseResp.getStatus();
                    switch (statusCode) {
                        case 1000:
                            KDLog.i(FriendBottomSheet.TAG, "拉取好友 成功");
                            // Ends the footer's loading state for any page, including page 1.
                            FriendBottomSheet.this.xRecyclerView.loadMoreComplete();
                            FriendBottomSheet.this.waitingBox.setVisibility(View.GONE);
                            CampFriendListResp data = baseResp.getData();
                            // A missing or empty list counts as no data. On page 1 it reveals the
                            // no-data view; on later pages the rows already shown stay as they
                            // are.
                            if (data != null && data.getList() != null && data.getList().size() != 0) {
                                FriendBottomSheet.this.dealM3FriendList(data);
                                return;
                            } else if (page == 1) {
                                FriendBottomSheet.this.noDataView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                return;
                            }
                        // Status 1002 hands off to KDUtils.startClearForLogin without touching the
                        // waiting box or footer.
                        case 1002:
                            KDUtils.startClearForLogin(FriendBottomSheet.this.mActivity);
                            return;
                        default:
                            KDLog.i(FriendBottomSheet.TAG, "拉取好友 失败 statusCode = " + statusCode);
                            // Example: if page 3 fails, pageIndex drops to 2, and the next
                            // onLoadMore raises it to 3 again to retry. Page 1 needs no rollback
                            // because it is only requested from onCreateView.
                            if (page > 1) {
                                FriendBottomSheet.this.xRecyclerView.loadMoreComplete();
                                FriendBottomSheet.this.pageIndex = page - 1;
                            }
                            FriendBottomSheet.this.waitingBox.setVisibility(View.GONE);
                            String msg = baseResp.getMsg();
                            KDToast.showToast(FriendBottomSheet.this.mActivity, msg);
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KDLog.e(FriendBottomSheet.TAG, "拉取好友 异常 catch error = " + e.getMessage());
                }
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) {
                KDLog.e(FriendBottomSheet.TAG, "拉取好友 异常 throwable = " + throwable.getMessage());
                // Request errors apply the same page rollback and hide the waiting box, but show
                // no toast.
                if (page > 1) {
                    FriendBottomSheet.this.xRecyclerView.loadMoreComplete();
                    FriendBottomSheet.this.pageIndex = page - 1;
                }
                FriendBottomSheet.this.waitingBox.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hands the page's items and isLoadMore to CampFriendAdapter, which decides how they combine
     * with the rows already shown.
     */
    private void dealM3FriendList(CampFriendListResp resp) {
        List<CampFriendListResp.M3FriendBean> loadList = resp.getList();
        this.friendAdapter.updateDataAndRefresh(loadList, this.isLoadMore);
    }

    /**
     * Stores bsTag under the key that onCreateView reads. Any other way of creating the sheet
     * leaves getArguments() null there.
     */
    public static FriendBottomSheet newInstance(String bsTag) {
        Bundle args = new Bundle();
        args.putString("bsTag", bsTag);
        FriendBottomSheet fragment = new FriendBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }
}
