/*
 * Runs a keyword search over discussion articles. The user types a key or taps a saved one, the
 * presenter fetches a page, and the view callbacks fill a paged result list or show an empty-state
 * layout. pageIndex and isLoadMore are shared between the request sites and the response handlers,
 * which read them to choose between appending and replacing and to step the page back on failure.
 * Recent keys are kept in user preferences as a JSON string array with the newest first and are
 * trimmed once eight are stored. Article changes made elsewhere arrive over EventBus and are
 * applied to the result rows, and likes update a row only after the server confirms them.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.DiscussSearchContract;
import com.dh.mengsanguoolex.mvp.presenter.DiscussSearchPresenter;
import com.dh.mengsanguoolex.ui.adpter.ArticleAdapter;
import com.dh.mengsanguoolex.ui.adpter.DiscussSearchHistoryAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussSearchActivity extends BaseMVPActivity<DiscussSearchPresenter> implements DiscussSearchContract.IView {

    private final String TAG = "DiscussSearchActivity";

    /**
     * The view fields below are filled by DiscussSearchActivity_ViewBinding and stay null until
     * that binding has run.
     */
    View statusBarView;

    EditText etSearch;

    ImageView btnSearchKeyClear;  // 文本框清空按钮

    TextView btnCancel;

    ImageView btnHistoryClear;  // 历史记录清空按钮

    RecyclerView rvHistory;

    RecyclerView rvResult;

    SmartRefreshLayout vResultRefreshLayout;

    LinearLayout vNoDataLayout;

    FrameLayout boxSearchResult;

    private DiscussSearchHistoryAdapter historyAdapter;
    private ArticleAdapter resultAdapter;

    /**
     * Version name sent with every search request, read once in initSet.
     */
    private String kdVersion;
    /**
     * Last key searched; load-more reuses it so that later pages stay on the same query.
     */
    private String searchKey;
    /**
     * Last list read from preferences; it is null when nothing is stored or when the stored text
     * fails to parse.
     */
    private List<String> historyList;
    /**
     * Set before each request so that onSuccessGetSearchList knows whether to append and whether a
     * failure must step pageIndex back.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number, reset to 1 for each new search and raised by each load-more.
     */
    private int pageIndex = 1;

    /**
     * Id and target state of the latest like request, kept so the success callback can update that
     * row. A new tap replaces both, so a reply always applies the most recent pair.
     */
    private String praiseId;
    /**
     * -1 until the first like tap; after that it is 1 to like or 0 to unlike.
     */
    private int praiseState = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_search;
    }

    @Override
    protected DiscussSearchPresenter bindPresenter() {
        return new DiscussSearchPresenter();
    }

    @Override
    protected void initImmersionBar() {
        // Uses statusBarView as the status-bar spacer and asks for dark status-bar icons.
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(true).init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEvent receives article changes only
        // while this activity exists.
        EventBus.getDefault().register(this);

        // initSet must run before initListener, because initListener attaches listeners to the
        // adapters created in initSet.
        initSet();
        initListener();

        // Shows saved keys at once; the result box stays hidden until a search succeeds.
        updateSearchHistoryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSet() {
        kdVersion = KDAppUtils.getVersionName();

        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHistory.setLayoutManager(historyLayoutManager);
        historyAdapter = new DiscussSearchHistoryAdapter(this);
        rvHistory.setAdapter(historyAdapter);

        LinearLayoutManager resultLayoutManager = new LinearLayoutManager(this);
        resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvResult.setLayoutManager(resultLayoutManager);
        resultAdapter = new ArticleAdapter(this);
        rvResult.setAdapter(resultAdapter);

        // Starts with an empty box and hides the clear button and the result area, so the history
        // list is what shows first.
        etSearch.setText("");
        btnSearchKeyClear.setVisibility(View.GONE);
        boxSearchResult.setVisibility(View.GONE);
    }

    private void initListener() {
        btnCancel.setOnClickListener(view -> finish());

        btnSearchKeyClear.setOnClickListener(view -> {
            // Clearing the key also hides the results and re-reads history from preferences, since
            // a search may have added a key.
            etSearch.setText("");
            boxSearchResult.setVisibility(View.GONE);
            updateSearchHistoryList();
        });

        btnHistoryClear.setOnClickListener(view -> {
            // Clears the stored string and the adapter together. Without a logged-in user nothing
            // is written, so only the displayed list empties.
            clearLocalHistory();
            historyAdapter.clearHistory();
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button whenever any text is present, including text that is only
                // whitespace.
                if (editable == null || editable.toString().isEmpty()) {
                    btnSearchKeyClear.setVisibility(View.GONE);
                } else {
                    btnSearchKeyClear.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL also covers the Enter key from a hardware keyboard, so either that key
                // or the keyboard's search action starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    searchKey = etSearch.getText().toString().trim();
                    // A key that is blank after trimming shows a toast and returns false, which
                    // leaves the event unconsumed and history unchanged.
                    if (searchKey.isEmpty()) {
                        KDToast.showToast(DiscussSearchActivity.this, "请输入搜索关键字~");
                        return false;
                    }

                    // 执行查询操作
                    pageIndex = 1;
                    // Resetting paging makes the response replace the list rather than append to
                    // it. The key is saved to history without waiting for the result.
                    isLoadMore = false;
                    mPresenter.getSearchList(1, pageIndex, kdVersion, searchKey);

                    // 查询关键字保存
                    saveLocalSearchKey(searchKey);
                    return true;
                }
                return false;
            }
        });

        historyAdapter.setOnItemClickListener(new DiscussSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String historyKey) {
                // A tapped history key reruns page 1 of that key. Unlike a typed search it is not
                // saved again, so its place in history does not change.
                searchKey = historyKey;
                etSearch.setText(searchKey);

                // 执行查询操作
                pageIndex = 1;
                isLoadMore = false;
                mPresenter.getSearchList(1, pageIndex, kdVersion, searchKey);
            }

            @Override
            public void onDelete(String deleteKey) {
                // The adapter returns its list after the removal and that list is persisted; an
                // empty list is stored as an empty string.
                List<String> localList = historyAdapter.deleteHistory(deleteKey);
                saveChangedHistory(localList);
            }
        });

        vResultRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request. If the request fails, the response
                // handlers step it back so the next pull asks for the same page again.
                pageIndex++;
                isLoadMore = true;
                mPresenter.getSearchList(1, pageIndex, kdVersion, searchKey);
            }
        });

        // 查询结果列表项点击事件
        resultAdapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArticleBean clickItem) {
                if (clickItem == null) return;
                String clickId = clickItem.getId();
                // 进入话题详情
                Intent intent = new Intent(DiscussSearchActivity.this, ArticleDetailsActivity.class);
                // SINGLE_TOP reuses a details activity already at the top of the stack instead of
                // starting another on top of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("article_id", clickId);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPraise(String dataId, int voteState) {
                // A voteState of 0 sends type 1; any other value sends type 0.
                praiseId = dataId;
                if (voteState == 0) {  // 未点赞 -> 这次要进行点赞处理
                    praiseState = 1;
                } else {
                    praiseState = 0;
                }
                // The adapter is not changed here; the row updates only after
                // onSuccessPraiseArticle sees status 1000.
                mPresenter.praiseArticle(getPraiseRequestBody(praiseId, String.valueOf(praiseState)));
            }
        });
    }

    private void updateSearchHistoryList() {
        // Replaces the cached list with a fresh read and may pass null to the adapter when nothing
        // is stored.
        historyList = getLocalHistory();
        historyAdapter.updateAndRefresh(historyList);
    }

    /**
     * 用于接收 Eventbus 发送的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventArticle event) {
        if (event == null) return;
        int event_type = event.getEventType();
        Bundle eventBundle = event.getBundle();
        // Only event type 1 with a bundle is handled. The bundle's operation string selects a
        // delete, a like-state update or a comment-count update for the row with operation_id.
        if (event_type == 1 && eventBundle!=null) {
            String operation = eventBundle.getString("operation");
            String id = eventBundle.getString("operation_id");
            KDLog.d(TAG, "onEvent -> EVENT_DETAILS:: op=" + operation + "  id=" + id);

            if ("delete_article".equals(operation) && resultAdapter !=null) {
                resultAdapter.deleteArticleAndRefresh(id);
            } else if ("praise_article".equals(operation) && resultAdapter !=null) {
                // Bundle.getInt gives 0 when vote_state is missing.
                int voteState = eventBundle.getInt("vote_state");
                resultAdapter.updatePraiseState(id, voteState);
            } else if ("comment_latest_num".equals(operation) && resultAdapter !=null) {
                int commentLatestNum = eventBundle.getInt("comment_latest_num");
                resultAdapter.updateCommentNum(id, commentLatestNum);
            }
        }
    }


    // Presenter 返回数据
    @Override
    public void onSuccessGetSearchList(BaseResp<DiscussMainResp> baseResp) {
        // Becomes true only after results reach the adapter; the finally block uses it to undo a
        // load-more page bump.
        boolean loaded = false;
        try {
            int statusCode = baseResp.getStatus();
            // Status 1000 shows results, 1002 hands off to KDUtils.startClearForLogin, and any
            // other status is only logged. A null data or topic object throws and is caught below.
            if (statusCode == 1000) {
                KDLog.i(TAG,"搜索结果列表:数据获取 成功！");
                boxSearchResult.setVisibility(View.VISIBLE);
                DiscussMainResp searchRs = baseResp.getData();
                List<ArticleBean> resultList = searchRs.getUserTopic().getList();

                // The empty layout appears only for an empty first page. An empty later page hides
                // it and keeps the rows already shown.
                if (pageIndex == 1 && (resultList == null || resultList.isEmpty())) {
                    vNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    vNoDataLayout.setVisibility(View.GONE);
                }

                // isLoadMore decides between appending to the list and replacing it.
                resultAdapter.updateListAndRefresh(resultList, isLoadMore);
                loaded = true;
                closeSoftInputMethod();

            } else if (statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.e(TAG,"搜索结果列表:数据获取 失败！statusCode=" + statusCode);
            }

        } catch (Exception e) {
            KDLog.e(TAG,"搜索结果列表 -> Catch error: " + e.getMessage());
        } finally {
            // Example: a pull from page 3 sets pageIndex to 4, and if the status is not 1000
            // pageIndex returns to 3 so the next pull requests page 4 again. finishLoadMore runs
            // on every path, which ends the loading state.
            if (isLoadMore && !loaded)
                pageIndex--;
            vResultRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> baseResp) {
        try {
            int statusCode = baseResp.getStatus();
            // Applies the stored id and state only after the server accepts them; other statuses
            // show the server's message.
            if (statusCode == 1000) {
                KDLog.i(TAG,"点赞处理 成功！");
                if (resultAdapter != null) {
                    resultAdapter.updatePraiseState(praiseId, praiseState);
                }
            } else if(statusCode == 1002) {
                KDUtils.startClearForLogin(this);
            } else {
                KDLog.e(TAG,"点赞处理 失败！statusCode=" + statusCode);
                KDToast.showToast(this, baseResp.getMsg());
            }

        } catch (Exception e) {
            KDLog.e(TAG,"点赞处理 -> Catch error: " + e.getMessage());
        }
    }
    @Override
    public void onErrorGetSearchList(Throwable e) {
        // Logged; a failed load-more steps the page back and ends the loading state.
        KDLog.e(TAG, "搜索结果列表:数据获取 失败！errMsg=" + e.getMessage());
        // A failure on a first-page search leaves pageIndex and the current list as they were.
        if (isLoadMore) {
            pageIndex--;
            vResultRefreshLayout.finishLoadMore(false);
        }
    }
    @Override
    public void onErrorPraiseArticle(Throwable throwable) {
        KDLog.e(TAG, "点赞处理 失败！errMsg=" + throwable.getMessage());
        KDToast.showToast(this, "点赞处理失败！请检查网络后重试~");
    }
    @Override
    public void showLoading() { WaitDialog.getInstance().show(this); }
    @Override
    public void hideLoading() { WaitDialog.getInstance().dismiss(); }


    // 获取用户已保存的搜索条件
    private List<String> getLocalHistory() {
        // The stored value is a JSON array of strings. Missing or empty text and parse failures
        // all yield null, not an empty list.
        String lastSaveKey = UserInfoPreference.getDiscussSearchHistory(this);
        KDLog.d(TAG, "已经保存的记录：" + lastSaveKey);

        List<String> keyList = null;
        if (lastSaveKey != null && !lastSaveKey.isEmpty()) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {}.getType();
                keyList = gson.fromJson(lastSaveKey, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keyList;
    }

    // 保存用户的搜索条件 -> 一个用户最多保存 8 条
    private void saveLocalSearchKey(String searchKey) {
        String lastSaveKey = UserInfoPreference.getDiscussSearchHistory(this);

        List<String> keyList = null;
        if (lastSaveKey != null && !lastSaveKey.isEmpty()) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {}.getType();
                keyList = gson.fromJson(lastSaveKey, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no usable stored list, a new one-element list is started.
        if (keyList == null) {
            keyList = new ArrayList<String>();
            keyList.add(searchKey);
        } else {
            int size = keyList.size();
            // With 8 stored keys, index 7 (the oldest) is dropped, any earlier copy of the key is
            // removed, and the key goes to index 0, which leaves 8 keys with the newest first.
            // With more than 8 stored, only the entry at index 7 is removed.
            if (size >= 8) {
                int deleteIndex = 0;
                if (size > 8) {
                    deleteIndex = 8 -1;
                } else {
                    deleteIndex = size -1;
                }
                keyList.remove(deleteIndex);
            }
            keyList.remove(searchKey);
            keyList.add(0, searchKey);
        }

        Gson gson = new Gson();
        String saveKey = gson.toJson(keyList);
        KDLog.d(TAG, "保存记录：" + saveKey);
        // Written only for a logged-in user, under that user's uid; otherwise the key is not
        // persisted.
        if (KDUserManager.loginUser != null) {
            UserInfoPreference.saveDiscussSearchHistory(this, KDUserManager.loginUser.getUid(), saveKey);
        }
    }

    // 保存变化后的记录
    private void saveChangedHistory(List<String> localList) {
        // A null or empty list is stored as an empty string, which getLocalHistory reads back as
        // null.
        if (localList == null || localList.isEmpty()) {
            if (KDUserManager.loginUser != null) {
                UserInfoPreference.saveDiscussSearchHistory(this, KDUserManager.loginUser.getUid(), "");
            }
        } else {
            Gson gson = new Gson();
            String saveKey = gson.toJson(localList);
            KDLog.d(TAG, "保存修改过的记录列表：" + saveKey);
            if (KDUserManager.loginUser != null) {
                UserInfoPreference.saveDiscussSearchHistory(this, KDUserManager.loginUser.getUid(), saveKey);
            }
        }
    }

    private void clearLocalHistory() {
        if (KDUserManager.loginUser != null) {
            UserInfoPreference.saveDiscussSearchHistory(this, KDUserManager.loginUser.getUid(), "");
        }
    }


    /**
     * Builds a UTF-8 JSON body with id, type, os and version, and returns null if building it
     * throws.
     */
    private RequestBody getPraiseRequestBody(String id, String type) {
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    // 关闭软键盘
    private void closeSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm == null) return;
        // peekDecorView returns null when the window has no decor yet; with no window token to
        // use, the keyboard is left alone.
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);  //隐藏键盘
        }
    }
}
