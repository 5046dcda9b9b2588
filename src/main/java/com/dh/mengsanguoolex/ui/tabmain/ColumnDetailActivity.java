/*
 * Shows one column's header (avatar, name, follower count, intro and follow button) above a paged
 * list of its articles. The column arrives as Gson JSON in the launching intent, and its id drives
 * both the list requests and follow toggling through the presenter. pageIndex and isLoadMore are
 * set before every list request, and the callbacks read them to stop the right indicator and to
 * append or replace. isAttention holds the follow state shown on the button and flips only when a
 * toggle returns status 1000, after which an EventColumn is posted.
 */
package com.dh.mengsanguoolex.ui.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.ColumnUniversalBean;
import com.dh.mengsanguoolex.bean.net.ColumnDetailsResp;
import com.dh.mengsanguoolex.event.EventColumn;
import com.dh.mengsanguoolex.mvp.contract.ColumnDetailContract;
import com.dh.mengsanguoolex.mvp.presenter.ColumnDetailPresenter;
import com.dh.mengsanguoolex.ui.adpter.ColumnDetailAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 专栏详情界面
 */

public class ColumnDetailActivity extends BaseMVPActivity<ColumnDetailPresenter> implements ColumnDetailContract.IView {


    /**
     * Intent key under which the launching screen passes the column as a JSON-serialized
     * ColumnUniversalBean.
     */
    public static final String EXTRA_COLUMN_JSON = "columnBeanJson";
    private final String TAG = "ColumnDetailActivity";
    ImageView ivReturn;
    RoundImageView ivHeadIcon;
    TextView tvName;
    TextView tvAttentionNum;
    TextView tvContent;
    TextView btnAttention;
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    private ColumnDetailAdapter detailAdapter;
    private boolean isLoadMore = false;
    private int pageIndex = 1;
    /**
     * Stays empty when the intent lacks the column extra or the extra parses to null, and the
     * first list request is still sent with "".
     */
    private String columnId = "";
    /**
     * Mirrors the follow button: true shows "取消关注" and makes the next tap send 0, while false
     * shows "+关注" and makes it send 1.
     */
    private boolean isAttention = false;

    @Override
    protected ColumnDetailPresenter bindPresenter() {
        return new ColumnDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_COLUMN_JSON)) {
                String columnBeanJson = intent.getStringExtra(EXTRA_COLUMN_JSON);
                // Gson returns null for a null string, so a null extra skips initUI and leaves the
                // header as the layout defines it.
                ColumnUniversalBean columnBean = new Gson().fromJson(columnBeanJson, ColumnUniversalBean.class);
                if (columnBean != null) {
                    //初始化专栏头部信息
                    this.columnId = columnBean.getId();
                    initUI(columnBean);
                }
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        this.detailAdapter = new ColumnDetailAdapter(this);
        mRecyclerView.setAdapter(this.detailAdapter);

        // The listeners reference detailAdapter, so they are set only after the adapter exists.
        initListener();

        //首次加载
        pageIndex = 1;
        isLoadMore = false;
        // The first page is requested immediately, with no pull gesture running, so the callback's
        // isRefreshing check finds nothing to stop.
        mPresenter.getColumnDetails(this.columnId, String.valueOf(pageIndex));
    }

    /**
     * 初始化头部信息
     *
     * @param bean
     */
    private void initUI(ColumnUniversalBean bean) {
        String imgUrl = bean.getImag();
        String content = bean.getContent();
        String nickname = bean.getNick();
        int number = bean.getNumber();
        int status = bean.getStatus();//专栏关注状态（0未关注，1关注）
        Glide.with(this).load(imgUrl).centerCrop().placeholder(R.drawable.default_buddy_avatar).error(R.drawable.default_buddy_avatar).into(ivHeadIcon);
        tvName.setText(nickname);
        // 12345 becomes 1.2345, which the ".0" pattern formats as "1.2", giving "1.2万". 9999 is
        // shown as is, and zero or a negative count shows "0".
        if (number > 0) {
            if (number >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                tvAttentionNum.setText(df.format((float) (number / 10000.00)) + "万");
            } else {
                tvAttentionNum.setText("" + number);
            }
        } else {
            tvAttentionNum.setText("0");
        }
        tvContent.setText(content);

        if (status == 1) {
            this.isAttention = true;//已关注
            btnAttention.setText("取消关注");
        } else {
            this.isAttention = false;
            btnAttention.setText("+关注");
        }
    }

    private void initListener() {
        ivReturn.setOnClickListener((view) -> {
            finish();
        });

        //关注/取消关注
        btnAttention.setOnClickListener((view) -> {
            // The button sends the desired new state, 0 to unfollow and 1 to follow; isAttention
            // itself changes only in onSuccessByColumnAttention.
            if (isAttention) {
                mPresenter.columnAttention(this.columnId, String.valueOf(0));
            } else {
                mPresenter.columnAttention(this.columnId, String.valueOf(1));
            }
        });

        detailAdapter.setOnItemClickListener(new ColumnDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ColumnDetailsResp.NewsBean bean) {
                Intent intent = new Intent(ColumnDetailActivity.this, NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", bean.getId());
                bundle.putString("link", bean.getLink());
                bundle.putString("webTitle", bean.getTitle());
                bundle.putString("imageUrl", bean.getImag());
                bundle.putString("shareImage", bean.getShareLogo());
                bundle.putString("authorUid", bean.getUid());

                // Same type-to-label mapping as elsewhere: unknown types, null included, fall back
                // to "资讯". This path also passes imageUrl and shareImage.
                String type = bean.getType();
                if ("tongren".equals(type)) {
                    bundle.putString("webType", "花边");
                } else if ("huodong".equals(type)) {
                    bundle.putString("webType", "活动");
                } else if ("meinv".equals(type)) {
                    bundle.putString("webType", "美女");
                } else if ("shipin".equals(type)) {
                    bundle.putString("webType", "视频");
                } else if ("gonglue".equals(type)) {
                    bundle.putString("webType", "攻略");
                } else if ("xinwen".equals(type)) {
                    bundle.putString("webType", "新闻");
                } else if ("guanfang".equals(type)) {
                    bundle.putString("webType", "公告");
                } else {
                    bundle.putString("webType", "资讯");
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request; finishLoadingOnFailure steps it back if
                // the request fails.
                pageIndex += 1;
                isLoadMore = true;
                mPresenter.getColumnDetails(columnId, String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and the reply replaces the list.
                pageIndex = 1;
                isLoadMore = false;
                mPresenter.getColumnDetails(columnId, String.valueOf(pageIndex));
            }
        });
    }

    /**
     * Any exception, including one from a null resp, is logged and swallowed. Only status 1000
     * updates the list; other statuses stop the indicators and step back a load-more page.
     * Status 1002 goes to KDUtils.startClearForLogin.
     */
    @Override
    public void onSuccessByGetColumnDetail(BaseResp<ColumnDetailsResp> resp) {
        try {
            int statusCode = resp.getStatus();
            if (statusCode == 1000) {
                // 数据请求成功
                KDLog.i(TAG, "专栏：获取列表数据 成功！");
                // The indicator the request started is stopped before the data goes to
                // dealColumnDetails.
                if (isLoadMore) {
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadMore();
                    }
                } else {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh();
                    }
                }
                dealColumnDetails(resp.getData(), isLoadMore);
            } else if (statusCode == 1002) {
                // The indicator is stopped and a load-more page stepped back before
                // KDUtils.startClearForLogin leaves for login.
                finishLoadingOnFailure();
                KDUtils.startClearForLogin(ColumnDetailActivity.this);
                KDLog.e(TAG, "专栏：获取列表数据 失败！statusCode=" + statusCode);
            } else {
                finishLoadingOnFailure();
                KDLog.e(TAG, "专栏：获取列表数据 失败！statusCode=" + statusCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "专栏：获取列表数据 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onErrorByGetColumnDetail(Throwable error) {
        KDLog.e(TAG, "专栏详情：获取列表数据 失败！Throwable error=" + error.getMessage());
        finishLoadingOnFailure();
    }

    /**
     * Undoes the paging state a failed request left behind. For a load-more, it lowers pageIndex
     * whether or not the footer is still showing, e.g. from 2 back to 1, so the next pull asks for
     * page 2 again, and then stops the footer if it is loading. For a refresh, only the header is
     * stopped.
     */
    private void finishLoadingOnFailure() {
        if (isLoadMore) {
            pageIndex -= 1;
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadMore();
            }
        } else if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSuccessByColumnAttention(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            if (statusCode == 1000) {
                // 数据请求成功
                KDLog.i(TAG, "专栏：关注操作 成功！isAttention" + isAttention);
                // Local state flips only after the server confirms, and the branch starts from the
                // state before the tap: if the column was followed, it is now shown as not
                // followed.
                if (isAttention) {
                    this.isAttention = false;
                    btnAttention.setText("+关注");
                    KDToast.showToast(ColumnDetailActivity.this, "取消关注成功~");
                } else {
                    this.isAttention = true;
                    btnAttention.setText("取消关注");
                    KDToast.showToast(ColumnDetailActivity.this, "关注成功~");
                }
                //向专栏列表发送属性更改（取消关注或关注成功）
                EventBus.getDefault().post(new EventColumn());
            } else if (statusCode == 1002) {
                // On status 1002 the button and isAttention stay unchanged; the user is sent
                // toward login and shown a failure toast.
                KDUtils.startClearForLogin(ColumnDetailActivity.this);
                KDLog.e(TAG, "专栏：关注操作失败！statusCode=" + statusCode);
                KDToast.showToast(ColumnDetailActivity.this, "关注操作失败！数据请求异常");
            } else {
                KDLog.e(TAG, "专栏：关注操作失败！statusCode=" + statusCode);
                KDToast.showToast(ColumnDetailActivity.this, "关注操作失败！数据请求异常");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorByColumnAttention(Throwable error) {
        KDLog.e(TAG, "专栏详情：关注 失败！Throwable error=" + error.getMessage());
        KDToast.showToast(ColumnDetailActivity.this, "关注失败！数据请求异常");
    }

    /**
     * Both methods use WaitDialog.getInstance(): show is bound to this activity, and dismiss takes
     * no argument.
     */
    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(ColumnDetailActivity.this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * A null body is ignored; otherwise the list, which may be null or empty, goes straight to the
     * adapter along with the append flag.
     */
    private void dealColumnDetails(ColumnDetailsResp resp, boolean isLoadMore) {
        if (resp == null)
            return;
        List<ColumnDetailsResp.NewsBean> mList = resp.getList();
        if (detailAdapter != null) {
            detailAdapter.updateDataAndRefresh(mList, isLoadMore);
        }
    }
}
