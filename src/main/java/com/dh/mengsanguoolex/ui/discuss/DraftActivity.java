/*
 * Shows the user's saved drafts in a list and lets them pick one to return to the calling screen,
 * delete one, or clear them all, with every server call going through PublishDraftPresenter.
 * initView wires the views and listeners and then asks the presenter for the list. The presenter
 * answers through the onSuccess and onError callbacks, which update PublishDraftAdapter and toggle
 * the empty-state layout. A picked draft is turned into a JSON string under EXTRA_DRAFT_JSON in
 * the result Intent. A delete stores its id in a field first, because the success callback
 * receives only the status.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.DraftBean;
import com.dh.mengsanguoolex.mvp.contract.PublishDraftContract;
import com.dh.mengsanguoolex.mvp.presenter.PublishDraftPresenter;
import com.dh.mengsanguoolex.ui.adpter.PublishDraftAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿箱页面
 */
public class DraftActivity extends BaseMVPActivity<PublishDraftPresenter> implements PublishDraftContract.IView {

    private final String TAG = "DraftActivity";

    /**
     * Intent extra key under which the chosen draft is returned as a Gson JSON string, so the
     * reader must parse it back into a DraftBean.
     */
    public static final String EXTRA_DRAFT_JSON = "draft_json";


    //--------- View --------

    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.draft_btn_back)
    ImageView btnBack;
    @BindView(R.id.draft_btn_clear)
    TextView btnClear;
    @BindView(R.id.draft_recyclerView)
    RecyclerView vRecyclerView;
    @BindView(R.id.draft_smartRefresh_layout)
    SmartRefreshLayout vSmartRefreshLayout;

    @BindView(R.id.draft_noData)
    LinearLayout vNoData;


    /**
     * Created in initSet; the success callbacks still check it for null before use.
     */
    private PublishDraftAdapter draftAdapter;

    /**
     * Set in onDelete and read in onSuccessRemoveDraft to find the row to drop; it holds only the
     * most recent id.
     */
    private String deleteId;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_draft;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected PublishDraftPresenter bindPresenter() {
        return new PublishDraftPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        // Must run after initSet, because it attaches the item listener to draftAdapter, which
        // initSet creates; the reverse order would dereference a null adapter.
        initListener();
        // The first load is requested only after the listeners and adapter exist, so its callback
        // can fill the list.
        mPresenter.getDraftList();
    }

    private void initSet() {
        // The empty-state layout stays hidden until a response shows the list is actually empty.
        vNoData.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        vRecyclerView.setLayoutManager(manager);

        // Insets each divider 12dp on both sides; dp2px converts that to pixels for the screen
        // density.
        LineItemDecoration itemDecoration =
                new LineItemDecoration.Builder()
                        .setMarginLeft(ScreenUtils.dp2px(12))
                        .setMarginRight(ScreenUtils.dp2px(12))
                        .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                        .build();
        vRecyclerView.addItemDecoration(itemDecoration);

        draftAdapter = new PublishDraftAdapter(this);
        vRecyclerView.setAdapter(draftAdapter);
    }

    private void initListener() {
        //返回
        btnBack.setOnClickListener(v -> {
            finish();
        });

        //清除
        btnClear.setOnClickListener(v -> {
            // 请求接口，清空草稿
            mPresenter.clearDraft(getClearRequestBody());
        });

        //item监听
        draftAdapter.setOnItemClickListener(new PublishDraftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DraftBean draftBean) {
                // 跳转到发布页，并携带数据
                Intent intent = new Intent(DraftActivity.this, PublishActivity.class);
                Gson gson = new Gson();
                String draftJson = gson.toJson(draftBean);
                intent.putExtra(EXTRA_DRAFT_JSON, draftJson);
                // PublishActivity is not started here: setResult returns the Intent to the
                // activity that started this screen, and finish then closes it.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onDelete(String id) {
                // Stored before the request because onSuccessRemoveDraft gets only a status, not
                // the id it deleted.
                DraftActivity.this.deleteId = id;
                KDLog.i(TAG, "删除的草稿ID::" + id);

                // 请求接口，删除草稿
                mPresenter.removeDraft(getRemoveRequestBody(id));
            }
        });

        // 刷新监听
        vSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner is closed at once rather than when data arrives;
                // onSuccessGetDraftList checks isRefreshing too, so it does not finish twice.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                mPresenter.getDraftList();
            }
        });
    }


    //----------------- Callback Listener -------------------

    @Override
    public void onSuccessGetDraftList(BaseResp<List<DraftBean>> resp) {
        // Any exception here, such as from a null resp, is logged and swallowed, so the list and
        // empty state keep what they showed.
        try {
            int code = resp.getStatus();
            // Status 1000 is handled as success and 1002 hands off to KDUtils.startClearForLogin;
            // any other code is only logged.
            switch (code) {
                case 1000:
                    KDLog.i(TAG, "获取草稿箱列表: 成功！");
                    if (vSmartRefreshLayout.isRefreshing()) {
                        vSmartRefreshLayout.finishRefresh();
                    }
                    // A null data list is ignored inside dealDraftList, leaving the current rows
                    // unchanged.
                    dealDraftList(resp.getData());
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "获取草稿箱列表: 失败！statusCode=" + code);
                    break;
            }
        } catch (Exception ex) {
            KDLog.e(TAG, "获取草稿箱列表 -> Catch error: " + ex.getMessage());
        }
    }

    @Override
    public void onSuccessRemoveDraft(BaseResp<Object> resp) {
        try {
            int code = resp.getStatus();
            switch (code) {
                case 1000:
                    KDLog.i(TAG, "删除草稿: 成功！");
                    // 删除成功, 刷新界面
                    if (null != draftAdapter) {
                        // Removes the row matching the id saved by onDelete; the adapter's list is
                        // then read back to decide the empty state.
                        draftAdapter.deleteDraft(deleteId);

                        // 获取当前列表
                        List<DraftBean> list = draftAdapter.getDataList();
                        // Shows the empty layout once no rows remain; it is never hidden here,
                        // since a delete cannot add rows.
                        if ((null == list || list.isEmpty()) && vNoData.getVisibility() == View.GONE) {
                            vNoData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "删除草稿: 失败！statusCode=" + code);
                    break;
            }
        } catch (Exception ex) {
            KDLog.e(TAG, "删除草稿 -> Catch error: " + ex.getMessage());
        }
    }

    @Override
    public void onSuccessClearDraft(BaseResp<Object> resp) {
        try {
            int code = resp.getStatus();
            switch (code) {
                case 1000:
                    KDLog.i(TAG, "清空草稿箱: 成功！");
                    // 清空成功，刷新界面
                    if (null != draftAdapter) {
                        // Empties the adapter locally instead of refetching, then shows the empty
                        // layout.
                        draftAdapter.clearDraft();
                        if (vNoData.getVisibility() == View.GONE) {
                            vNoData.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "清空草稿箱: 失败！statusCode=" + code);
                    break;
            }
        } catch (Exception ex) {
            KDLog.e(TAG, "清空草稿箱 -> Catch error: " + ex.getMessage());
        }
    }

    @Override
    public void onErrorGetDraftList(Throwable e) {
        // Network failures are only logged, so the screen keeps its last state; a pull-to-refresh
        // calls getDraftList again.
        KDLog.e(TAG, "获取草稿箱列表: 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onErrorRemoveDraft(Throwable e) {
        KDLog.e(TAG, "删除草稿: 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onErrorClearDraft(Throwable e) {
        KDLog.e(TAG, "清空草稿箱: 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }



    //----------------- Logic -------------------

    /**
     * 处理草稿箱数据列表
     *
     * @param list
     */
    private void dealDraftList(List<DraftBean> list) {
        // Returning early on null keeps both the previous rows and the current empty-state
        // visibility.
        if (null == list) {
            return;
        }

        // 刷新adapter
        draftAdapter.updateAndRefresh(list);

        // 显示无数据布局
        if (list.isEmpty() && vNoData.getVisibility() == View.GONE) {
            vNoData.setVisibility(View.VISIBLE);
        } else if (!list.isEmpty()) {
            vNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a UTF-8 application/json body with the os and version fields; if a JSONException
     * occurs, it returns null and that null goes to the presenter.
     */
    private RequestBody getClearRequestBody() {
        RequestBody requestBody = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("os", "android");
            jsonObj.put("version", KDAppUtils.getVersionName());

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * Same as the clear body plus an id field, so draft "15" is sent as "id":"15" alongside os and
     * version; it returns null on JSONException.
     */
    private RequestBody getRemoveRequestBody(String draftId) {
        RequestBody requestBody = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", draftId);
            jsonObj.put("os", "android");
            jsonObj.put("version", KDAppUtils.getVersionName());

            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

}
