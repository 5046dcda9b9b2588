/*
 * Shows one column's header (avatar, name, follower count, intro, follow button) and a paged list
 * of its news items. The header and the column id come from a JSON column passed in the launching
 * intent. initView loads page 1 through the presenter. The refresh layout's callbacks change
 * pageIndex and isLoadMore before each request, and the response callbacks read those fields to
 * close the right indicator and append or replace list data. The follow button sends a follow or
 * unfollow request, flips the local state when the result succeeds, and posts an EventColumn.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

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
 * 专栏详情页
 */

public class ColumnDetailActivity extends BaseMVPActivity<ColumnDetailPresenter>
        implements ColumnDetailContract.IView{


    /**
     * Log tag used by every KDLog call in this activity.
     */
    private final String TAG = "ColumnDetailActivity";
    /**
     * Intent extra key; its value must be a JSON string that Gson can map onto
     * ColumnUniversalBean.
     */
    public final static String EXTRA_COLUMN_JSON="columnBeanJson";

    @BindView(R.id.ivReturn)
    ImageView ivReturn;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.column_detail_head_icon)
    RoundImageView ivHeadIcon;
    @BindView(R.id.column_detail_name)
    TextView tvName;
    @BindView(R.id.column_detail_attention_num)
    TextView tvAttentionNum;
    @BindView(R.id.column_detail_btnAttention)
    TextView btnAttention;
    @BindView(R.id.column_detail_content)
    TextView tvContent;


    /**
     * Set just before each list request; the response and failure handlers read it to pick the
     * load-more or refresh indicator and to tell the adapter whether to append.
     */
    private boolean isLoadMore=false;
    /**
     * 1-based page number, sent to the presenter as a string.
     */
    private int pageIndex=1;
    private ColumnDetailAdapter detailAdapter;
    /**
     * Stays "" when the extra is absent or parses to null, and requests are still sent with that
     * empty id.
     */
    private String columnId="";
    /**
     * Mirrors the server's status flag and decides whether the next button click sends follow or
     * unfollow.
     */
    private boolean isAttention = false; //默认未关注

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
        if (intent != null){
            if (intent.hasExtra(EXTRA_COLUMN_JSON)) {
                String columnBeanJson = intent.getStringExtra(EXTRA_COLUMN_JSON);
                Gson gson = new Gson();
                // Gson returns null for a null or empty JSON string, which the next check skips.
                ColumnUniversalBean column = gson.fromJson(columnBeanJson, ColumnUniversalBean.class);
                if (column != null) {//不为空时

                    this.columnId = column.getId();
                    initUI(column);
                }
            }
        }
        // The adapter must exist before initListener runs, because initListener registers the item
        // click listener on detailAdapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        detailAdapter = new ColumnDetailAdapter(this);
        mRecyclerView.setAdapter(detailAdapter);

        initListener();

        // Starts from page 1 as a replace-style load, so a success result takes the refresh
        // branch.
        pageIndex = 1;
        isLoadMore=false;
        mPresenter.getColumnDetails(columnId, String.valueOf(pageIndex));
    }

    /**
     * Fills the header from the passed column and sets isAttention from its status, where 1 means
     * followed.
     */
    private void initUI(ColumnUniversalBean column) {

        String picUrl = column.getImag();
        String content = column.getContent();
        String columnName = column.getNick();
        int attentionNum = column.getNumber();
        int status = column.getStatus();

        //加载头像
        Glide.with(this)
                .load(picUrl)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(ivHeadIcon);


        //专栏名称
        tvName.setText(columnName);

        //关注人数
        if (attentionNum > 0){
            // Counts of 10000 and up are shown in units of 万 with one decimal, e.g. 12345 ->
            // 1.2345 -> "1.2万"; smaller positive counts are shown as is, and zero or negative
            // counts as "0".
            if (attentionNum >= 10000){
                // 将输出格式指向取一位小数
                DecimalFormat df = new DecimalFormat(".0");

                // 对数字进行处理
                String s = df.format((float) (attentionNum / 10000.0));

                tvAttentionNum.setText(s+"万");
            }else {
                tvAttentionNum.setText(attentionNum+"");
            }
        }else{
            tvAttentionNum.setText("0");
        }

        //专栏简介
        tvContent.setText(content);

        //是否关注
        if (status == 1){//已关注
            isAttention = true;
            btnAttention.setText("取消关注");
        }else{//未关注
            isAttention = false;
            btnAttention.setText("+关注");
        }
    }

    private void initListener() {

        ivReturn.setOnClickListener(view -> {
            finish();
        });

        //点击关注
        btnAttention.setOnClickListener(view -> {

            // Stays disabled until one of the attention callbacks re-enables it, so repeated taps
            // cannot send overlapping requests.
            btnAttention.setEnabled(false);
            if (isAttention) {
                // Sends "0" when already following, to unfollow, and "1" otherwise, to follow.
                mPresenter.columnAttention(columnId, String.valueOf(0));
            } else {
                mPresenter.columnAttention(columnId, String.valueOf(1));
            }
        });

        //点击item资讯
        detailAdapter.setOnItemClickListener(new ColumnDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ColumnDetailsResp.NewsBean newsBean) {

                Intent intent = new Intent(ColumnDetailActivity.this, NewsDetailWebView.class);
                Bundle bundle = new Bundle();

                bundle.putString("newsId", newsBean.getId());
                bundle.putString("link", newsBean.getLink());
                bundle.putString("webTitle", newsBean.getTitle());
                bundle.putString("imageUrl", newsBean.getImag());
                bundle.putString("shareImage", newsBean.getShareLogo());
                bundle.putString("authorUid", newsBean.getUid());
                String type = newsBean.getType();
                // The do/while(false) runs once, and each break jumps to putExtras, so the first
                // matching type wins; any other type, null included, falls through to the "资讯"
                // label.
                do {
                    if ("tongren".equals(type)) {
                        bundle.putString("webType", "花边");
                        break;
                    }
                    if ("huodong".equals(type)) {
                        bundle.putString("webType", "活动");
                        break;
                    }
                    if ("meinv".equals(type)) {
                        bundle.putString("webType", "美女");
                        break;
                    }
                    if ("shipin".equals(type)) {
                        bundle.putString("webType", "视频");
                        break;
                    }

                    if ("gonglue".equals(type)) {
                        bundle.putString("webType", "攻略");
                        break;
                    }
                    if ("xinwen".equals(type)) {
                        bundle.putString("webType", "新闻");
                        break;
                    }
                    if ("guanfang".equals(type)) {
                        bundle.putString("webType", "公告");
                        break;
                    }
                    bundle.putString("webType", "资讯");
                } while (false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //上拉加载、下拉刷新
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; finishOnFailure moves it back so a
                // retry asks for the same page.
                pageIndex++;
                isLoadMore=true;
                mPresenter.getColumnDetails(columnId, String.valueOf(pageIndex));
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 and replaces the list.
                pageIndex=1;
                isLoadMore=false;
                mPresenter.getColumnDetails(columnId, String.valueOf(pageIndex));
            }
        });
    }


    /**
     * Status 1000 closes the active indicator and hands the data to the adapter; every other
     * status goes through finishOnFailure.
     */
    @Override
    public void onSuccessByGetColumnDetail(BaseResp<ColumnDetailsResp> info) {

        try{
            int statusCode = info.getStatus();
            switch (statusCode){
                case 1000:
                    KDLog.i(TAG,"专栏：获取列表数据 成功！");
                    if(isLoadMore){
                        if (mRefreshLayout.isLoading()){
                            mRefreshLayout.finishLoadMore();
                        }
                    }else{
                        if (mRefreshLayout.isRefreshing()){
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    //获取消息成功，返回的数据列表
                    dealColumnDetails(info.getData(),isLoadMore);
                    break;
                // No break: after starting the re-login flow, control falls into default, which
                // logs and runs finishOnFailure.
                case 1002:
                    //退出登录，跳转到登录页面重新登录，然后继续记录失败日志
                    KDUtils.startClearForLogin(this);
                default:
                    KDLog.e(TAG,"专栏：获取列表数据 失败！statusCode="+statusCode);
                    finishOnFailure();
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            KDLog.e(TAG,"专栏：获取列表数据 失败！Catch error="+e.getMessage());
        }
    }

    @Override
    public void onErrorByGetColumnDetail(Throwable e) {

        KDLog.e(TAG,"专栏详情：获取列表数据 失败！Throwable error="+e.getMessage());
        finishOnFailure();
    }

    /**
     * Closes whichever indicator matches the last request as failed; for load-more it also undoes
     * the page increment, e.g. pageIndex 3 goes back to 2.
     */
    private void finishOnFailure() {
        if (isLoadMore) {
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadMore(false);
            }
            pageIndex--;
        } else if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh(false);
        }
    }

    /**
     * The button is re-enabled before the status check, so it becomes usable again whatever the
     * status.
     */
    @Override
    public void onSuccessByColumnAttention(BaseResp<Object> info) {

        btnAttention.setEnabled(true);
        try {
            int statusCode = info.getStatus();
            switch (statusCode) {

                case 1000:

                    KDLog.i(TAG, "专栏：关注操作 成功！isAttention" + isAttention);

                    // The state flips only on success and is judged by its value before the
                    // request, e.g. false becomes true and the label "取消关注".
                    if (isAttention) {
                        isAttention = false;
                        btnAttention.setText("+关注");
                        KDToast.showToast(this, "取消关注成功~");
                    } else {
                        isAttention = true;
                        btnAttention.setText("取消关注");
                        KDToast.showToast(this, "关注成功~");
                    }

                    //关注操作成功后发出EventBus
                    EventBus.getDefault().post(new EventColumn());
                    break;
                // Falls through to default on purpose, so the failure toast is still shown after
                // starting re-login.
                case 1002:
                    //退出登录，跳转到登录页面重新登录，然后继续提示失败
                    KDUtils.startClearForLogin(this);
                default:
                    KDLog.e(TAG, "专栏：关注操作失败！statusCode=" + statusCode);
                    KDToast.showToast(this, "关注操作失败！数据请求异常");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorByColumnAttention(Throwable e) {

        // Restores the button that the click handler disabled.
        btnAttention.setEnabled(true);
        KDLog.e(TAG,"专栏详情：关注 失败！Throwable error="+e.getMessage());
        KDToast.showToast(this,"关注失败！数据请求异常");
    }


    @Override
    public void showLoading() {
        // Uses the shared WaitDialog instance, so show and dismiss act on the same dialog.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }


    /**
     * A null response leaves the list unchanged; otherwise the flag tells the adapter whether this
     * page is added to the current items or replaces them.
     */
    private void dealColumnDetails(ColumnDetailsResp resp,boolean isLoadMore) {
        if(resp == null){
            return;
        }
        List<ColumnDetailsResp.NewsBean> list = resp.getList();
        if(detailAdapter!=null) {
            detailAdapter.updateDataAndRefresh(list, isLoadMore);
        }
    }
}
