/*
 * Shows the column list: a paged request fills one adapter with followed, hot and all-column
 * sections, each headed by a title row, and choosing a sort reloads only the all-column tail.
 * lazyLoadData, pull-to-refresh and an EventColumn post each reset the page counters and title
 * flags, then request page 1. The presenter callbacks end the refresh or load-more indicator and
 * turn responses into ColumnUniversalBean rows; on failure they roll back the page counter.
 * isLoadMore, isSortChange and the two counters are shared state that picks the request, the
 * counter and the flag passed to the adapter.
 */
package com.dh.mengsanguoolex.ui.tabmain;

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
 * 专栏 Fragment
 */
public class ColumnFragment extends BaseMVPFragment<ColumnPresenter> implements ColumnContract.IView {
    private final String TAG = "ColumnFragment";

    private ColumnInfoAdapter columnInfoAdapter;
    /**
     * Set before each request to mark its result as a further page. The success callbacks use it
     * to choose finishLoadMore or finishRefresh and pass it to the adapter, and finishOnFailure
     * uses it to decide whether to roll back a counter.
     */
    private boolean isLoadMore = false;
    /**
     * Page sent with getColumnList, starting at 1. onLoadMore raises it before the request, and
     * finishOnFailure lowers it again after a failed load-more, never below 1.
     */
    private int pageIndex = 1;
    /**
     * Sort key sent with both list requests. Only lazyLoadData resets it to "hot", so a
     * pull-to-refresh or an EventColumn reload keeps the last chosen sort.
     */
    private String sortType = "hot";
    private boolean isSortChange = false;       //是否排序发生了变化（默认false-排序未变化）
    /**
     * Used only with getAllTypeColumnList. When it is 1, dealGetAllTypeColumnList removes the old
     * all-column rows before adding the new ones.
     */
    private int allTypePageIndex = 1;           //全部类型列表的页码
    /**
     * Holds the most recently tapped follow button so the success callback can hide it. A second
     * tap before the first reply replaces it, so only the latest button is hidden.
     */
    private TextView attentionBtnView;          //关注按钮View
    /**
     * Index, within the batch built by dealGetColumnList, of the first row after the all-columns
     * title. It is updated only when that title row is added.
     */
    private int acStartIndex;                        //全部专栏的在数据列表中的起始位置
    private boolean needAttentionTitle = true;  //true - 需要显示已关注标题（规则：每次切换页面和刷新数据后都需要重置为true）
    private boolean needHotTitle = true;        //true - 需要显示热门专栏标题
    private boolean needAllTitle = true;        //true - 需要显示全部专栏标题

    /**
     * Package-private so ColumnFragment_ViewBinding can assign it from the layout.
     */
    RecyclerView mRecyclerView;

    SmartRefreshLayout mRefreshLayout;


    public static ColumnFragment getInstance() {
        return new ColumnFragment();
    }

    @Override
    protected ColumnPresenter bindPresenter() {
        return new ColumnPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_column;
    }

    /**
     * The EventBus registration here is paired with unregister in onDestroyView. initSet must run
     * before initListener, because the click listener is attached to the adapter that initSet
     * creates.
     */
    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        initSet();
        initListener();
    }

    @Override
    protected void lazyLoadData() {
        /*每次切换页面初始化都要：重置变量*/
        KDLog.i(TAG, "专栏：lazyLoadData() 初始化");
        pageIndex = 1;
        allTypePageIndex = 1;
        isSortChange = false;
        isLoadMore = false;
        // Unlike onRefresh and onEvent, this also resets the sort, so returning to the page drops
        // any sort that was chosen.
        sortType = "hot";

        /*重置标记*/
        needAttentionTitle = true;  //true - 需要显示已关注标题
        needHotTitle = true;        //true - 需要显示热门专栏标题
        needAllTitle = true;        //true - 需要显示全部专栏标题

        /*专栏列表*/
        mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
    }

    /**
     * Sets up a vertical list with a #EAEAEA divider inset 20 dp on each side, and creates the
     * single adapter that every response writes into.
     */
    private void initSet() {
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llManager);

        LineItemDecoration itemDecoration = new LineItemDecoration.Builder()
                .setDividerColor(Color.parseColor("#EAEAEA"))
                .setMarginLeft(ScreenUtils.dp2px(20))
                .setMarginRight(ScreenUtils.dp2px(20))
                .build();
        mRecyclerView.addItemDecoration(itemDecoration);
        columnInfoAdapter = new ColumnInfoAdapter(getActivity());
        mRecyclerView.setAdapter(columnInfoAdapter);
    }

    private void initListener() {
        /*监听 adapter 里面的子项点击事件*/
        columnInfoAdapter.setOnColumnClickListener(new ColumnInfoAdapter.OnColumnClickListener() {
            // The detail screen receives the clicked row as a Gson JSON string under the
            // "columnBeanJson" extra.
            @Override
            public void onColumnItemClick(ColumnUniversalBean bean) {
                /*用JSON来传递数据*/
                Intent intent = new Intent(getContext(), ColumnDetailActivity.class);
                intent.putExtra("columnBeanJson", new Gson().toJson(bean));
                getContext().startActivity(intent);
            }

            @Override
            public void onBtnAttentionClick(TextView view, String columnId, int position) {
                // Taps on a hidden button are ignored. After a successful follow the button is set
                // to GONE, so that row sends no further follow request.
                if(view != null && view.getVisibility() == View.VISIBLE) {
                    attentionBtnView = view;
                    mPresenter.columnAttention(columnId, String.valueOf(1));
                }
            }

            /**
             * 排序选项事件回调
             * @param type 排序类型
             */
            @Override
            public void onSortClick(String type) {
                if (sortType == type) {
                    return;
                }
                // A new sort reloads only the all-column section from page 1. isSortChange sends
                // later load-more calls to getAllTypeColumnList. isLoadMore is set true, so the
                // result closes the load-more indicator and reaches the adapter as more rows.
                // Before that, because allTypePageIndex is 1, the old all-column rows are cut from
                // acStartIndex.
                sortType = type;
                KDLog.d(TAG, "onSortClick -> sortType = " + sortType);
                isSortChange = true;
                /*回到第一页*/
                allTypePageIndex = 1;
                isLoadMore = true;
                mPresenter.getAllTypeColumnList(String.valueOf(allTypePageIndex), sortType);
            }
        });

        /*刷新、加载更多监听事件*/
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // The next page comes from the same source as the last load: the mixed list while no
            // sort has been chosen since the last reset, otherwise the all-column list with its
            // own counter. For example, pageIndex goes from 2 to 3 here and back to 2 if the
            // request fails.
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                /*刷新加载数据*/
                if (!isSortChange) { //排序未改变，获取专栏列表
                    pageIndex++;
                    isLoadMore = true;
                    mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
                } else {            //排序已改变，获取全部类型的专栏
                    allTypePageIndex++;
                    isLoadMore = true;
                    mPresenter.getAllTypeColumnList(String.valueOf(allTypePageIndex), sortType);
                }
            }

            // isSortChange returns to false here while sortType is kept, so the page-1 request
            // uses the last chosen sort.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                /*回到初始状态*/
                pageIndex = 1;
                allTypePageIndex = 1;
                isSortChange = false;
                isLoadMore = false;
                /*重置标记*/
                needAttentionTitle = true;  //true - 需要显示已关注标题
                needHotTitle = true;        //true - 需要显示热门专栏标题
                needAllTitle = true;        //true - 需要显示全部专栏标题
                mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, EventColumn posts are no longer delivered to this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    /*专栏数据更新时 -> 更新列表*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventColumn event) {
        // This subscriber runs on the main thread. It resets the same state as onRefresh, so the
        // reloaded page 1 rebuilds the list with all three section titles.
        pageIndex = 1;
        allTypePageIndex = 1;
        isSortChange = false;
        isLoadMore = false;
        /*重置标记*/
        needAttentionTitle = true;  //true - 需要显示已关注标题
        needHotTitle = true;        //true - 需要显示热门专栏标题
        needAllTitle = true;        //true - 需要显示全部专栏标题
        mPresenter.getColumnList(String.valueOf(pageIndex), sortType);
    }

    /**
     * 获取专栏列表
     */
    @Override
    public void onSuccessByGetColumnList(BaseResp<ColumnInfoResp> resp) {
        // On 1000 the indicator is closed and the data is processed. 1002 starts the
        // login-clearing step and then falls through to default, so it is also logged and rolled
        // back. An exception here, for example from a null resp, is only logged and does not call
        // finishOnFailure.
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "专栏：获取列表数据 成功！");
                    // Which indicator gets closed follows isLoadMore. The isLoading and
                    // isRefreshing checks skip the finish call when that indicator is not running.
                    if (isLoadMore) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                    ColumnInfoResp bean = resp.getData();
                    dealGetColumnList(bean, isLoadMore);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(getActivity());
                default:
                    KDLog.e(TAG, "专栏：获取列表数据 失败！statusCode="+statusCode);
                    finishOnFailure(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "专栏：获取列表数据 失败！Catch error="+e.getMessage());
        }
    }

    @Override
    public void onErrorByGetColumnList(Throwable e) {
        KDLog.e(TAG, "专栏：获取列表数据 失败！Throwable error="+e.getMessage());
        finishOnFailure(false);
    }

    /**
     * Closes the running indicator with a failed result. For a load-more it also takes back the
     * increment from onLoadMore, and allType picks which counter. Counters stop at 1: a failed
     * sort request leaves allTypePageIndex at 1.
     */
    private void finishOnFailure(boolean allType) {
        if (isLoadMore) {
            if (mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadMore(false);
            }
            if (allType) {
                if (allTypePageIndex > 1) allTypePageIndex--;
            } else {
                if (pageIndex > 1) pageIndex--;
            }
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh(false);
            }
        }
    }

    /**
     * 获取全部类型列表数据
     */
    @Override
    public void onSuccessByGetAllTypeColumnList(BaseResp<ColumnInfoResp> resp) {
        // Uses the same status handling as the mixed list. On 1000 a null data skips the list
        // update, and exceptions are only printed.
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "专栏：获取 全部类型 列表数据 成功！");
                    if (isLoadMore) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    /*更新列表数据*/
                    ColumnInfoResp data = resp.getData();
                    if (data != null) {
                        dealGetAllTypeColumnList(data.getColumns(), isLoadMore);
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(getActivity());
                default:
                    KDLog.e(TAG, "专栏：获取 全部类型 列表数据 失败！statusCode="+statusCode);
                    finishOnFailure(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorByGetAllTypeColumnList(Throwable e) {
        KDLog.e(TAG, "专栏：获取 全部类型 列表数据 失败！Throwable error="+e.getMessage());
        finishOnFailure(true);
    }

    /**
     * 专栏关注返回结果回调
     */
    @Override
    public void onSuccessByColumnAttention(BaseResp<Object> resp) {
        // On 1000 the button saved by onBtnAttentionClick is hidden. 1002 falls through to the
        // failure log and toast.
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "专栏：关注 成功！");
                    /*更新数据*/
                    attentionBtnView.setVisibility(View.GONE);
                    KDToast.showToast(getContext(),"关注成功~");
                    break;
                case 1002:
                    KDUtils.startClearForLogin(getActivity());
                default:
                    KDLog.e(TAG, "专栏：关注失败！statusCode="+statusCode);
                    KDToast.showToast(getContext(),"关注失败！数据请求异常");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorByColumnAttention(Throwable e) {
        KDLog.e(TAG, "专栏：关注 失败！Throwable error="+e.getMessage());
        KDToast.showToast(getContext(),"关注失败！数据请求异常");
    }



    @Override
    public void showLoading() {
        // show and dismiss both act on the one shared WaitDialog instance.
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 处理专栏列表数据
     */
    private void dealGetColumnList(ColumnInfoResp data, boolean isLoadMore) {
        // Builds one batch from the followed, hot and all-column lists, in that order, copying the
        // shared fields of each entry into a ColumnUniversalBean; followed rows also carry news. A
        // title row is added only when its section is non-empty and its flag is still true, and
        // then the flag is cleared, so later pages do not repeat titles. Null data leaves the
        // adapter untouched. Example: 2 followed, 0 hot and 3 all-column entries give title, 2
        // rows, title, 3 rows, and acStartIndex 4.
        if (data == null) {
            return;
        }
        List<ColumnInfoResp.UsrColumnsBean> usrColumns = data.getUsrColumns();
        List<ColumnInfoResp.HotsBean> hots = data.getHots();
        List<ColumnInfoResp.ColumnsBean> columns = data.getColumns();
        List<ColumnUniversalBean> dataList = new ArrayList<>();

        /*已关注专栏（通用数据）*/
        if (usrColumns != null && usrColumns.size() > 0) {
            /*添加标题数据*/
            if (needAttentionTitle) {
                ColumnUniversalBean titleAttentionBean = new ColumnUniversalBean();
                titleAttentionBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_ATTENTION_TITLE);
                dataList.add(titleAttentionBean);
                needAttentionTitle = false;
            }
            for (int i = 0; i < usrColumns.size(); i++) {
                ColumnInfoResp.UsrColumnsBean bean = usrColumns.get(i);
                ColumnUniversalBean newBean = new ColumnUniversalBean();
                newBean.setId(bean.getId());
                newBean.setContent(bean.getContent());
                newBean.setUid(bean.getUid());
                newBean.setImag(bean.getImag());
                newBean.setNick(bean.getNick());
                newBean.setNumber(bean.getNumber());
                newBean.setStatus(bean.getStatus());
                newBean.setType(bean.getType());
                newBean.setNews(bean.getNews());    //专用参数
                dataList.add(newBean);
            }
        }

        /*热门专栏（通用数据）*/
        if (hots != null && hots.size() > 0) {
            /*添加标题数据*/
            if (needHotTitle) {
                ColumnUniversalBean titleHotBean = new ColumnUniversalBean();
                titleHotBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_HOT_TITLE);
                dataList.add(titleHotBean);
                needHotTitle = false;
            }
            for (int i = 0; i < hots.size(); i++) {
                ColumnInfoResp.HotsBean bean = hots.get(i);
                ColumnUniversalBean newBean = new ColumnUniversalBean();
                newBean.setId(bean.getId());
                newBean.setContent(bean.getContent());
                newBean.setUid(bean.getUid());
                newBean.setImag(bean.getImag());
                newBean.setNick(bean.getNick());
                newBean.setNumber(bean.getNumber());
                newBean.setStatus(bean.getStatus());
                newBean.setType(bean.getType());
                dataList.add(newBean);
            }
        }

        /*全部专栏（通用数据）*/
        if (columns != null && columns.size() > 0) {
            /*添加标题数据*/
            if (needAllTitle) {
                ColumnUniversalBean titleAllBean = new ColumnUniversalBean();
                titleAllBean.setType(ColumnInfoAdapter.ITEM_TYPE_COLUMN_ALL_TITLE);
                dataList.add(titleAllBean);
                needAllTitle = false;
                acStartIndex = dataList.size();  //重置全部类型列表的初始索引：用于加载更多数据时，初始化列表
                KDLog.i(TAG, "全部专栏在整个列表的初始位置："+acStartIndex);
            }

            for (int i = 0; i < columns.size(); i++) {
                ColumnInfoResp.ColumnsBean bean = columns.get(i);
                ColumnUniversalBean newBean = new ColumnUniversalBean();
                newBean.setId(bean.getId());
                newBean.setContent(bean.getContent());
                newBean.setUid(bean.getUid());
                newBean.setImag(bean.getImag());
                newBean.setNick(bean.getNick());
                newBean.setNumber(bean.getNumber());
                newBean.setStatus(bean.getStatus());
                newBean.setType(bean.getType());
                dataList.add(newBean);
            }
        }

        /*根据是否刷新，更新Adapter*/
        if (columnInfoAdapter != null) {
            // The batch and the isLoadMore flag are handed to the adapter together.
            columnInfoAdapter.updateDataAndRefresh(dataList, isLoadMore);
        }
    }

    /**
     * 处理专栏全部类型数据
     */
    private void dealGetAllTypeColumnList(List<ColumnInfoResp.ColumnsBean> ColumnsBeanList, boolean isLoadMore) {
        // No title rows are built here; this path only supplies all-column rows.
        if (columnInfoAdapter == null) return;
        /*若为全部类型列表 刷新，则将之前全部类型列表数据从ColumnInfoAdapter中删去*/
        if (allTypePageIndex == 1) {
            // On page 1 the range from acStartIndex to the end of the list returned by getDataList
            // is cleared, which keeps the all-columns title just before it. Example: 12 rows with
            // acStartIndex 8 drops indexes 8 to 11. Later pages skip this removal.
            List<ColumnUniversalBean> oldDataList = columnInfoAdapter.getDataList();
            int endIndex = oldDataList.size();
            if (acStartIndex < endIndex) {  //防止 acStartIndex > endIndex 角标越界，而引发崩溃
                KDLog.i(TAG, "剔除之前加载的全部类型的数据的区间：["+acStartIndex+" -- "+endIndex+"]");
                oldDataList.subList(acStartIndex, endIndex).clear();
            }
        }

        /*重新创建列表数据，将改变后的数据重新加入*/
        List<ColumnUniversalBean> dataList = new ArrayList<>();
        // A null or empty page still reaches the adapter as an empty batch. After a page-1
        // removal, that leaves the all-columns title with no rows under it.
        if (ColumnsBeanList != null && ColumnsBeanList.size() > 0) {
            for (int i = 0; i < ColumnsBeanList.size(); i++) {
                ColumnInfoResp.ColumnsBean bean = ColumnsBeanList.get(i);
                ColumnUniversalBean newBean = new ColumnUniversalBean();
                newBean.setId(bean.getId());
                newBean.setContent(bean.getContent());
                newBean.setUid(bean.getUid());
                newBean.setImag(bean.getImag());
                newBean.setNick(bean.getNick());
                newBean.setNumber(bean.getNumber());
                newBean.setStatus(bean.getStatus());
                newBean.setType(bean.getType());
                dataList.add(newBean);
            }
        }

        /*根据是否刷新，更新Adapter*/
        if (columnInfoAdapter != null) {
            columnInfoAdapter.updateDataAndRefresh(dataList, isLoadMore);
        }
    }
}
