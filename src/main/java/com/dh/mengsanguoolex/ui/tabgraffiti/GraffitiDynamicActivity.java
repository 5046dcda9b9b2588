/*
 * Shows a paged list of graffiti dynamic entries read from the local database through
 * BSDataBaseOperator, in an XRecyclerView that loads more pages on scroll but has pull-to-refresh
 * turned off. initView registers myDynamicHandler with ManageHandler under this class's name, so a
 * MSG_UPDATE message reloads the first page; onResume also reloads it and removes notification 1.
 * initData resets pageIndex to 0 and replaces the list, while onLoadMore advances pageIndex and
 * passes each further page to the adapter with isLoadMore set. The static isOpen flag is set in
 * initView and onResume and cleared in onStop and onDestroy. onDestroy tears down the list, resets
 * the notice stored under key "-1" and unregisters the handler.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.handler.ManageHandler;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.GraffitiDynamicEntity;
import com.dh.mengsanguoolex.notice.KDNotification;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.adpter.GraffitiDynamicAdapter;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class GraffitiDynamicActivity extends BaseActivity {
    /**
     * Tag passed to every KDLog call in this class.
     */
    private final String TAG = "GraffitiDynamicActivity";

    //加载更多需要
    private int pageIndex = 0;
    /**
     * Together with pageIndex, this holds the paging state: initData sets pageIndex 0 and this
     * flag false, and each onLoadMore adds one to pageIndex and sets the flag true. The flag goes
     * to the adapter's updateDataAndRefresh with each page.
     */
    private boolean isLoadMore = false;
    /**
     * Rows asked for per page. A load-more page with fewer rows than this ends paging; for
     * example, if page 2 returns 7 rows, 7 < 10, so setNoMore(true) is called.
     */
    private final int PAGE_SIZE = 10;
    ImageView ivReturn;
    XRecyclerView xRecyclerView;
    LinearLayout noDataLayout;
    private GraffitiDynamicAdapter dynamicAdapter;
    private BSDataBaseOperator dbOperator;

    public static final int MSG_UPDATE = 0;
    /**
     * A Handler built without a Looper uses the Looper of the thread that creates the activity, so
     * handleMessage, and the initData it calls, run on that thread and can touch the views.
     */
    final Handler myDynamicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only MSG_UPDATE is handled; any other what value is ignored. It reloads the
                // first page.
                case MSG_UPDATE:    //收到消息，自动更新
                    KDLog.i(TAG, "MSG_UPDATE:: 更新动态消息");
                    initData();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graffiti_dynamic;
    }

    /**
     * Static, so it is one flag for the class rather than one per instance.
     */
    public static boolean isOpen;   //当前界面是否打开

    @Override
    public void initView(Bundle savedInstanceState) {
        isOpen = true;
        // dbOperator must exist before onResume calls initData, which reads from it.
        dbOperator = new BSDataBaseOperator(this);
        //注册消息Handler
        ManageHandler.addHandler(GraffitiDynamicActivity.class.getName(), myDynamicHandler);

        // Stays hidden until initData finds the first page empty.
        noDataLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xRecyclerView.setLayoutManager(layoutManager);
        // With pull refresh off, the empty onRefresh in mLoadingListener has nothing to handle.
        xRecyclerView.setPullRefreshEnabled(false); //关闭 下拉刷新
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallPulse);
        xRecyclerView.setLoadingListener(mLoadingListener);
        // The footer shows this hint once onLoadMore calls setNoMore(true).
        xRecyclerView.getDefaultFootView().setNoMoreHint("只显示最近6个月的消息哦~");
        // The adapter must be created before initClick, which sets its item listener.
        dynamicAdapter = new GraffitiDynamicAdapter(this);
        xRecyclerView.setAdapter(dynamicAdapter);
        initClick();
    }

    private void initClick() {
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each callback opens a screen with the single-top flag and one string extra: "user_id"
        // for a head click and "graffitiId" for an item click.
        dynamicAdapter.setOnItemClickListener(new GraffitiDynamicAdapter.OnItemClickListener() {
            @Override
            public void onHeadClick(String uid) {
                //跳转个人信息界面
                Intent intent = new Intent(GraffitiDynamicActivity.this, UserInfoActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, a UserInfoActivity already at the top of the task
                // gets the intent instead of a new instance being made.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", uid);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemClick(String grafId) {
                //跳转涂鸦详情界面
                Intent intent = new Intent(GraffitiDynamicActivity.this, GraffitiDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("graffitiId", grafId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        KDNotification kdNotification = new KDNotification(this);
        // Removes the notification with id 1 while this screen is in front.
        kdNotification.removeNotification(1);   //移除通知
        isOpen = true;
        // Each resume starts again from page 0, so pages added by load-more are replaced by the
        // first page.
        initData();
    }

    /**
     * setLoadingMoreEnabled(true) undoes an earlier setNoMore so paging works again after a reset.
     * When the first page is null or empty, the no-data layout is shown and the adapter is not
     * updated.
     */
    private void initData() {
        pageIndex = 0;
        isLoadMore = false;
        //先还原 上拉加载更多状态
        xRecyclerView.setLoadingMoreEnabled(true);

        // Reads page 0 with up to PAGE_SIZE (10) rows.
        List<GraffitiDynamicEntity> graffitiDynamics = dbOperator.getGraffitiDynamicList(pageIndex, PAGE_SIZE);
        if (graffitiDynamics == null || graffitiDynamics.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            KDLog.d(TAG, "initData() -> size=" + graffitiDynamics.size());
            noDataLayout.setVisibility(View.GONE);
            if (dynamicAdapter != null) {
                dynamicAdapter.updateDataAndRefresh(graffitiDynamics, isLoadMore);
            } else {
                dynamicAdapter = new GraffitiDynamicAdapter(this);
                dynamicAdapter.updateDataAndRefresh(graffitiDynamics, isLoadMore);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        isOpen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOpen = false;
        // The null check lets this run when xRecyclerView has already been cleared. After it, the
        // handler is removed under the same class-name key used in initView, so later updates no
        // longer reach initData.
        if (xRecyclerView != null) {
            xRecyclerView.destroy();
            xRecyclerView = null;
        }
        //清空消息
        M3GNoticeUtil.setNoticeByKey(this, "-1", 0);
        //注销消息handler
        ManageHandler.removeHandler(GraffitiDynamicActivity.class.getName());
    }

    /**
     * onRefresh is left empty because pull refresh is disabled in initView.
     */
    private XRecyclerView.LoadingListener mLoadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The first call after initData reads page 1, the next reads page 2, and so on.
            ++pageIndex;
            isLoadMore = true;
            KDLog.d(TAG, "加载更多::pageIndex = " + pageIndex);
            List<GraffitiDynamicEntity> graffitiDynamics = dbOperator.getGraffitiDynamicList(pageIndex, PAGE_SIZE);
            // A null result or a short page ends paging. A full page of 10 calls loadMoreComplete,
            // so scrolling can ask for the next one.
            if (graffitiDynamics == null || graffitiDynamics.size() < PAGE_SIZE) {
                xRecyclerView.setNoMore(true);
            } else {
                xRecyclerView.loadMoreComplete();
            }
            // The page is passed with isLoadMore true, even when it ended paging.
            dynamicAdapter.updateDataAndRefresh(graffitiDynamics, isLoadMore);
        }
    };
}
