/*
 * Shows a list of hot graffiti topics loaded from the network and returns the topic the user taps
 * to the screen that started it. initView hides the empty-state views and installs the adapter,
 * initClick wires the listeners, and initData runs the first load. Pull-to-refresh and a tap on
 * the failure notice both call initData again. Each outcome of initData dismisses the shared
 * WaitDialog, ends any running refresh and shows or hides the no-data layout. A chosen topic is
 * handed back with setResult(RESULT_OK) under the "topic" extra, and the activity then finishes.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.m3g.common.KDUserManager;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.TopicSelectAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * @Description: 涂鸦广场->话题选择界面
 */
public class TopicSelectActivity extends BaseActivity {

    private final String TAG = "TopicSelectActivity";

    /**
     * Created in initView before initClick runs, because initClick registers the item listener on
     * it.
     */
    private TopicSelectAdapter topicSelectAdapter;

    @BindView(R.id.topic_select_msg_return)
    ImageView ivReturn;                 // 返回按钮

    @BindView(R.id.topic_select_no_data_layout)
    LinearLayout noDataLayout;          // 无数据提示Layout

    @BindView(R.id.topic_select_recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.topic_select_refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.topic_select_no_data_text)
    TextView noDataText;                // 无数据提示TV

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // 初始数据为空提示 Layout
        noDataLayout.setVisibility(View.GONE);
        noDataText.setClickable(false);
        // The load-failed notice is the starting text. The empty-result branch in initData
        // replaces it with the no-data notice, and no other path sets it back.
        noDataText.setText(R.string.network_load_failed_notice);

        // 初始化Recycler View
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 设置Adapter
        topicSelectAdapter = new TopicSelectAdapter(this);
        // The adapter has to exist before initClick runs below, because setOnItemClickListener is
        // called on it there.
        recyclerView.setAdapter(topicSelectAdapter);

        // 初始化事件监听
        initClick();
        // 初始化数据
        initData();

    }

    // 初始化事件监听
    private void initClick() {
        // 返回按钮
        ivReturn.setOnClickListener(view -> finish());
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                KDLog.i(TAG, "下拉 刷新数据");
                // Reuses the full initData path, so a pull also shows the WaitDialog. The success
                // and failure handlers end the pull with finishRefresh.
                initData();
            }
        });
        // 无数据时 TV 点击 刷新数据
        noDataText.setOnClickListener(view -> {
            KDLog.i(TAG, "点击无数据提示 刷新数据");
            // Tapping the notice retries the same request; it is set clickable only on the failure
            // paths.
            initData();
        });
        // Item Click 选中话题后返回上一页，话题收集到上个页面
        topicSelectAdapter.setOnItemClickListener(new TopicSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String topic) {
                KDLog.d(TAG, "选择了话题："+ topic);
                // A null topic, or one that trims to nothing such as "  ", only shows a toast and
                // leaves this screen open.
                if (topic==null || topic.trim().length()==0) {
                    KDToast.showToast(TopicSelectActivity.this, "选择话题为空~");
                    return;
                }
                // setResult delivers these extras to whichever activity started this one for a
                // result; the class named in the intent does not route it.
                Intent intent = new Intent(TopicSelectActivity.this, PublishGraffitiActivity.class);
                intent.putExtra("topic", topic);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    // 初始化数据
    private void initData() {
        try {
            // If loginUser is null, this throws before the dialog is shown, and the outer catch
            // turns it into the retry notice.
            String token = KDUserManager.loginUser.getToken();
            String loginUid = KDUserManager.loginUser.getUid();
            // Appending "" turns the numeric version code into the String the API call takes.
            String curVersionCode = KDAppUtils.getVersionCode() +"";

            WaitDialog.getInstance().show(TopicSelectActivity.this);
            // AutoDispose ends the subscription at ON_DESTROY, so neither callback runs against
            // views of a destroyed activity.
            RetrofitClient.getInstance().getGraffitiApi()
                    .getHotTopics(token, loginUid, curVersionCode)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<BaseResp<List<GraffitiHotTopicBean>>>() {
                        @Override
                        public void accept(BaseResp<List<GraffitiHotTopicBean>> linkBaseResp) {
                            try {
                                int status = linkBaseResp.getStatus();
                                // Status 1000 takes the success path; any other status is handled
                                // like a failure and makes the notice clickable for a retry.
                                switch (status) {
                                    case 1000:
                                        WaitDialog.getInstance().dismiss();
                                        KDLog.i(TAG, "话题选择：数据获取 成功!");
                                        // 如果是数据加载失败提示显示状态，则设置不显示提示
                                        if (noDataLayout.getVisibility() == View.VISIBLE) {
                                            noDataLayout.setVisibility(View.GONE);
                                            noDataText.setClickable(false);
                                        }
                                        if (refreshLayout.isRefreshing()) {
                                            refreshLayout.finishRefresh();
                                        }

                                        List<GraffitiHotTopicBean> topicList = linkBaseResp.getData();
                                        // A null or empty list returns before the adapter is
                                        // touched, so any topics from an earlier load stay listed
                                        // under the no-data notice, which is not clickable.
                                        if (topicList==null || topicList.size()==0) {
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            noDataText.setClickable(false);
                                            noDataText.setText(R.string.network_load_none_notice);
                                            return;
                                        }

                                        if (topicSelectAdapter != null) {
                                            topicSelectAdapter.updateDataAndRefresh(topicList);
                                        }

                                        break;
                                    default:
                                        WaitDialog.getInstance().dismiss();
                                        KDLog.e(TAG, "话题选择：数据获取 失败 statusCode:" + status);
                                        if (refreshLayout.isRefreshing()) {
                                            refreshLayout.finishRefresh();
                                        }
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        // Only the failure paths make the notice clickable, which
                                        // turns it into a retry button.
                                        noDataText.setClickable(true);
                                        break;
                                }
                            } catch (Exception e) {
                                // Catches exceptions thrown while the response is being handled,
                                // for example from the adapter update, and shows the retry notice.
                                WaitDialog.getInstance().dismiss();
                                KDLog.e(TAG, "话题选择：数据获取 失败 catch error:"+ e.getMessage());
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataText.setClickable(true);
                            }
                        }
                    }, throwable -> {
                        // Error consumer for failures raised by the request stream itself. It gets
                        // the same cleanup as a bad status.
                        WaitDialog.getInstance().dismiss();
                        KDLog.e(TAG, "话题选择：数据获取 异常:"+ throwable.getMessage());
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataText.setClickable(true);
                    });
        } catch (Exception e) {
            // Catches failures while the request is being built, such as a missing login user,
            // before any subscription exists.
            WaitDialog.getInstance().dismiss();
            KDLog.e(TAG, "initData() -> catch error::" + e.getMessage());
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setClickable(true);
        }
    }

}
