/*
 * Shows the column tab as one RecyclerView list built from up to three sections in the presenter's
 * reply: followed columns, hot picks and all columns. Each section is led by a title row that is
 * added only once until the title flags are reset. Pull-to-refresh, the lazy load and an
 * EventColumn event all reset the paging and title state and request page 1 of the combined list,
 * while load-more asks for the next page of whichever request is active. A sort click switches to
 * requesting only the all-columns section, and its first page cuts the adapter's rows from
 * acStartIndex onward before the new rows are added. The isLoadMore field is set before each
 * request and read when the reply arrives, to choose which refresh animation to finish and how the
 * adapter receives the batch.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.ColumnUniversalBean;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import com.dh.mengsanguoolex.event.EventColumn;
import com.dh.mengsanguoolex.mvp.contract.ColumnContract;
import com.dh.mengsanguoolex.mvp.presenter.ColumnPresenter;
import com.dh.mengsanguoolex.ui.adpter.ColumnInfoAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  资讯-专栏 界面实现类
 */
public class ColumnFragment extends BaseMVPFragment<ColumnPresenter> implements ColumnContract.IView{

    private final String TAG = "ColumnFragment";

    public static ColumnFragment getInstance() {
        ColumnFragment columnFragment = new ColumnFragment();
        return columnFragment;
    }

    /**
     * 绑定presenter对象
     */
    @Override
    protected ColumnPresenter bindPresenter() {
        return new ColumnPresenter();
    }

    /**
     * Set by ColumnFragment_ViewBinding from the ids column_recyclerView and column_refreshLayout,
     * and set back to null by its unbind.
     */
    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;

    /**
     * 专栏数据列表布局适配器
     */
    private ColumnInfoAdapter columnInfoAdapter;

    //是否是上拉加载状态（默认下拉刷新）
    private boolean isLoadMore = false;
    //分页 -- 页码, 默认从1开始
    private int pageIndex = 1;
    //排序方式, 默认按热门
    private String sortType = "hot";
    //是否是点击排序（切换到[全部]类型专栏数据）
    private boolean isSortChange = false;
    //点击排序后，[全部]专栏加载的数据的区间起始位置  [a,b]
    private int acStartIndex;
    //点击排序后，专栏的分页 -- 页码, 默认从1开始
    private int allTypePageIndex = 1;

    //关注专栏的按钮控件实例对象
    private TextView attentionBtnView;

    //是否需要 添加Title
    private boolean needAttentionTitle = true;
    /**
     * Each title flag is cleared in dealGetColumnList once its title row is added, so later pages
     * add rows under the existing title; every reset path sets all three back to true.
     */
    private boolean needHotTitle = true;
    private boolean needAllTitle = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_column;
    }

    /**
     * 初始化控件视图相关
     */
    @Override
    protected void initView(View rootView) {
        // Registering here is paired with the unregister in onDestroyView, so onEvent only
        // receives EventColumn while the view exists.
        EventBus.getDefault().register(this);//注册事件
        // initSet must run first, because initListener attaches its click listener to the adapter
        // that initSet creates.
        initSet();
        initListener();
    }

    /**
     * 对于Fragment，这个方法就是开始加载数据的方法。
     * Lazy load 懒加载
     */
    @Override
    protected void lazyLoadData() {
        KDLog.i(TAG, "\u4e13\u680f\uff1alazyLoadData() \u521d\u59cb\u5316");
        // Restores every paging, sort and title field to its starting value, so a repeated lazy
        // load starts again from page 1 of the hot-sorted combined list.
        pageIndex = 1;
        allTypePageIndex = 1;
        isSortChange = false;
        isLoadMore = false;
        sortType = "hot";
        needAttentionTitle = true;
        needHotTitle = true;
        needAllTitle = true;
        // The reply arrives in onSuccessByGetColumnList or onErrorByGetColumnList, which read
        // isLoadMore as set just above.
        mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
    }

    /**
     * 初始化布局管理器、分割线item和适配器
     */
    private void initSet() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置分隔线（Margin）
        RecyclerView.ItemDecoration mLineItemDecoration = new LineItemDecoration.Builder()
                .setDividerColor(Color.parseColor("#EAEAEA"))
                .setMarginLeft(ScreenUtils.dp2px(20))
                .setMarginRight(ScreenUtils.dp2px(20))
                .build();//分割线属性
        mRecyclerView.addItemDecoration(mLineItemDecoration);

        // This single adapter receives every batch built by dealGetColumnList and
        // dealGetAllTypeColumnList.
        columnInfoAdapter = new ColumnInfoAdapter(getActivity());
        mRecyclerView.setAdapter(columnInfoAdapter);
    }

    //初始化监听事件
    private void initListener() {
        // A row click opens the detail screen, the follow button sends a follow request, and a
        // sort header reloads only the all-columns section.
        columnInfoAdapter.setOnColumnClickListener(new ColumnInfoAdapter.OnColumnClickListener() {
            @Override
            public void onColumnItemClick(final ColumnUniversalBean columnBean) {
                //跳转 专栏详情页
                Intent intent = new Intent(getContext(), ColumnDetailActivity.class);
                //把专栏信息实体类转为Json字符串，传递到下个意图中
                String columnBeanJson = new Gson().toJson(columnBean);
                // The detail screen receives the whole column bean as a Gson JSON string under the
                // key columnBeanJson.
                intent.putExtra("columnBeanJson", columnBeanJson);
                getContext().startActivity(intent);
            }

            @Override
            public void onBtnAttentionClick(TextView btnView, String columnId, int position) {
                // A button is hidden after a successful follow, so clicks on a missing or hidden
                // button send no second request.
                if (btnView == null || btnView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Kept so onSuccessByColumnAttention can hide this exact button when the reply
                // arrives; another click before that reply replaces the stored button.
                attentionBtnView = btnView;
                mPresenter.columnAttention(columnId, String.valueOf(1));
            }

            @Override
            public void onSortClick(String sortType) {
                if (ColumnFragment.this.sortType == sortType) {
                    //该类型已切换了
                    return;
                }
                // From here on, load-more requests only the all-columns section under this sort,
                // until a refresh or EventColumn clears isSortChange.
                ColumnFragment.this.sortType = sortType;
                KDLog.d(TAG, "onSortClick -> sortType = " + ColumnFragment.this.sortType);
                //重新获取 [全部]类型 列表数据
                isSortChange = true;
                // Page 1 makes dealGetAllTypeColumnList first remove the old all-columns rows from
                // acStartIndex to the end.
                allTypePageIndex = 1;

                // Set to true so the sorted rows go to the adapter as an addition after the
                // attention and hot rows kept in front of acStartIndex.
                isLoadMore = true;
                mPresenter.getAllTypeColumnList(String.valueOf(allTypePageIndex), sortType);
            }
        });

        // isSortChange decides which request each load-more sends, and a refresh always returns to
        // the combined list.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!isSortChange) {
                    //上拉加载
                    ++pageIndex;
                    isLoadMore = true;
                    mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
                } else {
                    // Same pattern for the sorted list; finishAllTypeListOnFailure lowers
                    // allTypePageIndex if this page fails.
                    ++allTypePageIndex;
                    isLoadMore = true;
                    mPresenter.getAllTypeColumnList(String.valueOf(allTypePageIndex), sortType);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                pageIndex = 1;
                allTypePageIndex = 1;
                isSortChange = false;
                isLoadMore = false;
                needAttentionTitle = true;
                needHotTitle = true;
                needAllTitle = true;
                mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so the bus no longer delivers EventColumn to a fragment whose views are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    //----------------------- 收到专栏事件后重新加载 --------------------------

    /**
     * 接收到专栏EventBus事件，重新获取列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventColumn event) {
        // Delivered on the main thread because of ThreadMode.MAIN, and resets state exactly like a
        // pull-to-refresh, keeping the current sortType.
        pageIndex = 1;
        allTypePageIndex = 1;
        isSortChange = false;
        isLoadMore = false;
        needAttentionTitle = true;
        needHotTitle = true;
        needAllTitle = true;
        mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
    }

    //----------------------- 获取专栏列表相关 --------------------------
    @Override
    public void onSuccessByGetColumnList(BaseResp<ColumnInfoResp> respBean) {
        // Exceptions raised while handling the reply are caught and logged here rather than
        // thrown.
        try {
            int status = respBean.getStatus();
            switch (status) {
                case 1000://调用成功
                {
                    KDLog.i(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6\u5217\u8868\u6570\u636e \u6210\u529f\uff01");
                    // Only the animation matching the request kind is finished, and only while it
                    // is still running.
                    if (isLoadMore) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                    ColumnInfoResp resultData = respBean.getData();
                    // The field value is passed on so the adapter knows whether this batch follows
                    // earlier pages or starts the list over.
                    dealGetColumnList(resultData, isLoadMore);
                }
                break;
                case 1002: //登录失效
                {
                    KDUtils.startClearForLogin(getActivity());
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6\u5217\u8868\u6570\u636e \u5931\u8d25\uff01statusCode=" + status);
                }
                break;
                default: {
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6\u5217\u8868\u6570\u636e \u5931\u8d25\uff01statusCode=" + status);
                    // Any status other than the two handled cases ends the pending animation as
                    // failed and rolls back the page number.
                    finishColumnListOnFailure();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6\u5217\u8868\u6570\u636e \u5931\u8d25\uff01Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onErrorByGetColumnList(Throwable throwable) {
        KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6\u5217\u8868\u6570\u636e \u5931\u8d25\uff01Throwable error=" + throwable.getMessage());
        finishColumnListOnFailure();
    }

    /**
     * For a load-more, undoes the increment from onLoadMore so the next pull asks for the same
     * page: page 3 fails, pageIndex drops from 3 to 2, and the next pull raises it to 3 again. A
     * refresh only ends as failed, since pageIndex was reset to 1 and not raised.
     */
    private void finishColumnListOnFailure() {
        if (isLoadMore) {
            --pageIndex;
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh(false);
        }
    }
    //----------------------- 获取[全部]类型的专栏 列表 相关 --------------------------
    @Override
    public void onSuccessByGetAllTypeColumnList(BaseResp<ColumnInfoResp> respBean) {
        try {
            int status = respBean.getStatus();
            switch (status) {
                case 1000://调用成功
                {
                    KDLog.i(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6 \u5168\u90e8\u7c7b\u578b \u5217\u8868\u6570\u636e \u6210\u529f\uff01");
                    if (isLoadMore) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                    ColumnInfoResp resultData = respBean.getData();
                    // A null data block leaves the list unchanged; only the all-columns part of
                    // this reply is used.
                    if (resultData != null) {
                        dealGetAllTypeColumnList(resultData.getColumns(), isLoadMore);
                    }
                }
                break;
                case 1002: //登录失效
                {
                    KDUtils.startClearForLogin(getActivity());
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6 \u5168\u90e8\u7c7b\u578b \u5217\u8868\u6570\u636e \u5931\u8d25\uff01statusCode=" + status);
                }
                break;
                default: {
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6 \u5168\u90e8\u7c7b\u578b \u5217\u8868\u6570\u636e \u5931\u8d25\uff01statusCode=" + status);
                    finishAllTypeListOnFailure();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorByGetAllTypeColumnList(Throwable throwable) {
        KDLog.e(TAG, "\u4e13\u680f\uff1a\u83b7\u53d6 \u5168\u90e8\u7c7b\u578b \u5217\u8868\u6570\u636e \u5931\u8d25\uff01Throwable error=" + throwable.getMessage());
        finishAllTypeListOnFailure();
    }

    /**
     * Only a load-more is rolled back. onSortClick also sets isLoadMore, so a failed first sorted
     * page takes allTypePageIndex from 1 to 0, and the next load-more asks for page 1 again, which
     * repeats the trim in dealGetAllTypeColumnList.
     */
    private void finishAllTypeListOnFailure() {
        if (isLoadMore) {
            --allTypePageIndex;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    //----------------------- 关注相关 --------------------------
    @Override
    public void onSuccessByColumnAttention(BaseResp<Object> respBean) {
        try {
            int status = respBean.getStatus();
            switch (status) {
                // Hides the button stored by the click that sent this request.
                case 1000: {
                    KDLog.i(TAG, "\u4e13\u680f\uff1a\u5173\u6ce8 \u6210\u529f\uff01");
                    //关注 成功
                    attentionBtnView.setVisibility(View.GONE);
                    KDToast.showToast(getContext(), "\u5173\u6ce8\u6210\u529f~");
                }
                break;
                case 1002: {
                    KDUtils.startClearForLogin(getActivity());
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u5173\u6ce8\u5931\u8d25\uff01statusCode=" + status);
                    KDToast.showToast(getContext(), "\u5173\u6ce8\u5931\u8d25\uff01\u6570\u636e\u8bf7\u6c42\u5f02\u5e38");
                }
                break;
                default: {
                    KDLog.e(TAG, "\u4e13\u680f\uff1a\u5173\u6ce8\u5931\u8d25\uff01statusCode=" + status);
                    KDToast.showToast(getContext(), "\u5173\u6ce8\u5931\u8d25\uff01\u6570\u636e\u8bf7\u6c42\u5f02\u5e38");
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorByColumnAttention(Throwable throwable) {
        KDLog.e(TAG, "\u4e13\u680f\uff1a\u5173\u6ce8 \u5931\u8d25\uff01Throwable error=" + throwable.getMessage());
        KDToast.showToast(getContext(), "\u5173\u6ce8\u5931\u8d25\uff01\u6570\u636e\u8bf7\u6c42\u5f02\u5e38");
    }

    //----------------------- UI修改相关 --------------------------
    @Override
    public void showLoading() {
        // showLoading and hideLoading work on the same WaitDialog instance returned by
        // getInstance.
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    //***************************** 数据处理 *****************************

    /**
     * 处理-获取列表数据
     * @param resultData 返回的数据
     * @param isLoadMore 是否是上拉加载data
     */
    private void dealGetColumnList(ColumnInfoResp resultData, boolean isLoadMore) {
        // Flattens the reply into ColumnUniversalBean rows in fixed order: attention, hot, then
        // all columns, each preceded by its title while its flag is set. A first page with 2
        // followed, 3 hot and 10 all columns gives 1+2+1+3+1+10 = 18 rows; a later page carrying
        // only 10 all columns gives 10 rows. A null reply adds nothing.
        if (resultData == null) {
            return;
        }
        List<ColumnInfoResp.UsrColumnsBean> usrColumns = resultData.getUsrColumns();//我的关注
        List<ColumnInfoResp.HotsBean> hots = resultData.getHots();//热门推荐
        List<ColumnInfoResp.ColumnsBean> columns = resultData.getColumns();//全部专栏
        List<ColumnUniversalBean> dataList = new ArrayList<>();
        // A null or empty section adds neither title nor rows, and its flag stays set, so a later
        // page that carries the section still gets its title.
        if (usrColumns != null && usrColumns.size() > 0) {
            if (needAttentionTitle) {
                //添加[我的关注]Title
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_ATTENTION_TITLE);
                dataList.add(universalBean);
                needAttentionTitle = false;
            }
            for (int i = 0; i < usrColumns.size(); i++) {
                //添加[我的关注]列表数据
                ColumnInfoResp.UsrColumnsBean usrColumnsBean = usrColumns.get(i);
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setId(usrColumnsBean.getId());
                universalBean.setContent(usrColumnsBean.getContent());
                universalBean.setUid(usrColumnsBean.getUid());
                universalBean.setImag(usrColumnsBean.getImag());
                universalBean.setNick(usrColumnsBean.getNick());
                universalBean.setNumber(usrColumnsBean.getNumber());
                universalBean.setStatus(usrColumnsBean.getStatus());
                universalBean.setType(usrColumnsBean.getType());
                // Only followed columns copy the news flag; hot and all-columns rows leave it
                // unset.
                universalBean.setNews(usrColumnsBean.getNews());//是否有最新情况的标记
                dataList.add(universalBean);
            }
        }
        if (hots != null && hots.size() > 0) {
            if (needHotTitle) {
                //添加[热门推荐]Title
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_HOT_TITLE);
                dataList.add(universalBean);
                needHotTitle = false;
            }
            for (int i = 0; i < hots.size(); i++) {
                //添加[热门推荐]列表数据
                ColumnInfoResp.HotsBean hotsBean = hots.get(i);
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setId(hotsBean.getId());
                universalBean.setContent(hotsBean.getContent());
                universalBean.setUid(hotsBean.getUid());
                universalBean.setImag(hotsBean.getImag());
                universalBean.setNick(hotsBean.getNick());
                universalBean.setNumber(hotsBean.getNumber());
                universalBean.setStatus(hotsBean.getStatus());
                universalBean.setType(hotsBean.getType());
                dataList.add(universalBean);
            }
        }
        if (columns != null && columns.size() > 0) {
            if (needAllTitle) {
                //添加[全部专栏]Title
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_ALL_TITLE);
                dataList.add(universalBean);
                needAllTitle = false;
                //加上Title后，[全部专栏]数据的起始位置
                acStartIndex = (isLoadMore ? columnInfoAdapter.getDataList().size() : 0) + dataList.size();
                // acStartIndex is the index in this batch right after the all-columns title. With
                // a title plus 2 attention rows and a title plus 3 hot rows, the all title makes
                // it 3 + 4 + 1 = 8. When this batch is appended, the rows already in the adapter
                // are added so it matches the adapter position.
                KDLog.i(TAG, "\u5168\u90e8\u4e13\u680f\u5728\u6574\u4e2a\u5217\u8868\u7684\u521d\u59cb\u4f4d\u7f6e\uff1a" + acStartIndex);
            }
            for (int i = 0; i < columns.size(); i++) {
                //添加[全部专栏]列表数据
                ColumnInfoResp.ColumnsBean columnsBean = columns.get(i);
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setId(columnsBean.getId());
                universalBean.setContent(columnsBean.getContent());
                universalBean.setUid(columnsBean.getUid());
                universalBean.setImag(columnsBean.getImag());
                universalBean.setNick(columnsBean.getNick());
                universalBean.setNumber(columnsBean.getNumber());
                universalBean.setStatus(columnsBean.getStatus());
                universalBean.setType(columnsBean.getType());
                dataList.add(universalBean);
            }
        }
        // The whole batch goes to the adapter in one call together with the load-more flag.
        if (columnInfoAdapter != null) {
            columnInfoAdapter.updateDataAndRefresh(dataList, isLoadMore);
        }
    }

    /**
     * 点击 排序后 的数据
     * @param columns 返回的数据
     * @param isLoadMore 是否是上拉加载data
     */
    private void dealGetAllTypeColumnList(List<ColumnInfoResp.ColumnsBean> columns, boolean isLoadMore) {
        // Builds only the sorted all-columns rows, without a title, because the all-columns title
        // placed by dealGetColumnList sits just before acStartIndex and is kept.
        if (columnInfoAdapter == null) {
            return;
        }
        // On the first sorted page, the list returned by getDataList is cut through
        // subList(...).clear() from acStartIndex to the end; later pages only add rows. With 18
        // rows and acStartIndex 8, rows 0 to 7 remain, ending with the all-columns title.
        if (allTypePageIndex == 1) {
            //首次加载单类型数据（排序）,将之前旧的全部 的数据先清除
            List<ColumnUniversalBean> dataList = columnInfoAdapter.getDataList();
            int itemCount = dataList.size();
            // When acStartIndex is at or past the row count there is nothing to remove, and
            // subList is not called.
            if (acStartIndex < itemCount) {
                KDLog.i(TAG, "\u5254\u9664\u4e4b\u524d\u52a0\u8f7d\u7684\u5168\u90e8\u7c7b\u578b\u7684\u6570\u636e\u7684\u533a\u95f4\uff1a[" + acStartIndex + " -- " + itemCount + "]");
                dataList.subList(acStartIndex, itemCount).clear();
            }
        }
        // A null or empty list gives an empty batch, which still reaches the adapter.
        List<ColumnUniversalBean> dataList = new ArrayList<>();
        if (columns != null && columns.size() > 0) {
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfoResp.ColumnsBean columnsBean = columns.get(i);
                ColumnUniversalBean universalBean = new ColumnUniversalBean();
                universalBean.setId(columnsBean.getId());
                universalBean.setContent(columnsBean.getContent());
                universalBean.setUid(columnsBean.getUid());
                universalBean.setImag(columnsBean.getImag());
                universalBean.setNick(columnsBean.getNick());
                universalBean.setNumber(columnsBean.getNumber());
                universalBean.setStatus(columnsBean.getStatus());
                universalBean.setType(columnsBean.getType());
                dataList.add(universalBean);
            }
        }
        // Both places that request the sorted list set isLoadMore to true first, so unless a
        // refresh resets it meanwhile, this batch is passed as a load-more addition.
        if (columnInfoAdapter != null) {
            columnInfoAdapter.updateDataAndRefresh(dataList, isLoadMore);
        }
    }

}
