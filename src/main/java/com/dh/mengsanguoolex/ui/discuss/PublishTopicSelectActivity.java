/*
 * Runs the screen where the user picks up to three topics for a post, either by tapping tags in a
 * recommended flow layout or by searching for a keyword and tapping a result row. The picks live
 * in selectTopicList, whose first element is always a header bean, and the selected-tags flow
 * layout is rebuilt from it after every change. Recommended tags are also tracked by position in
 * recommendCheckPosSet, so each way of adding or removing a topic keeps both structures in step.
 * Both the recommended list and the search results come back through onSuccessGetPublishTopic, and
 * the isGetRecommend flag decides which one a response fills. Save returns the picks as JSON to
 * the calling activity.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.app.Activity;
import android.content.Context;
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

import butterknife.BindView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.mvp.contract.PublishTopicSelectContract;
import com.dh.mengsanguoolex.mvp.presenter.PublishTopicSelectPresenter;
import com.dh.mengsanguoolex.ui.adpter.DiscussTopicSearchAdapter;
import com.dh.mengsanguoolex.ui.adpter.TopicFlowRecommendAdapter;
import com.dh.mengsanguoolex.ui.adpter.TopicFlowSelectAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>选择话题 .</p>
 */
public class PublishTopicSelectActivity extends BaseMVPActivity<PublishTopicSelectPresenter>
        implements PublishTopicSelectContract.IView {

    /**
     * Log tag used by every KDLog call in this class.
     */
    private final String TAG = "PublishTopicSelectActivity";
    /**
     * Result-intent extra key under which the chosen topics are returned as a JSON array.
     */
    public static final String EXTRA_TOPIC_SELECT_JSON = "topic_select_json";

    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.publish_topic_select_btn_back)
    TextView btnBack;
    @BindView(R.id.publish_topic_select_btn_save)
    TextView btnSave;
    @BindView(R.id.publish_topic_select_topic_selected)
    TagFlowLayout vFlowSelected;
    @BindView(R.id.publish_topic_select_search_editText)
    EditText etSearch;
    @BindView(R.id.publish_topic_select_search_delete)
    ImageView btnSearchDelete;
    @BindView(R.id.publish_topic_select_topic_Recommend)
    TagFlowLayout vFlowRecommend;
    @BindView(R.id.publish_topic_select_search_recyclerView)
    RecyclerView vSearchRecyclerView;
    @BindView(R.id.publish_topic_select_search_noData)
    LinearLayout vSearchNoData;
    @BindView(R.id.publish_topic_select_search_box)
    FrameLayout boxSelectSearch;
    @BindView(R.id.publish_topic_select_topic_hint)
    TextView tvSelectTopicHint;

    private DiscussTopicSearchAdapter topicSearchAdapter;
    private InputMethodManager imm;

    /** 选中的话题 */
    private List<SearchTopicBean> selectTopicList;

    /** 推荐话题 */
    private List<SearchTopicBean> recommendTopicList;

    /** 选中的推荐话题下标 */
    private Set<Integer> recommendCheckPosSet;

    /** 是否获取推荐的话题 */
    private boolean isGetRecommend = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_publish_topic_select;
    }

    @Override
    protected PublishTopicSelectPresenter bindPresenter() {
        return new PublishTopicSelectPresenter();
    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets the layout move for the soft keyboard, and statusBarDarkFont gives
        // dark status icons on the light bar area held by statusBarView.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initSet must run first because it creates topicSearchAdapter, and initListener attaches
        // a click listener to that adapter.
        initSet();
        initListener();
    }

    private void initSet() {
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //搜索列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vSearchRecyclerView.setLayoutManager(linearLayoutManager);
        LineItemDecoration lineItemDecoration = new LineItemDecoration.Builder()
                .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                .build();
        vSearchRecyclerView.addItemDecoration(lineItemDecoration);
        //搜索结果适配器
        topicSearchAdapter = new DiscussTopicSearchAdapter(PublishTopicSelectActivity.this);
        vSearchRecyclerView.setAdapter(topicSearchAdapter);
        //不显示列表界面
        btnSearchDelete.setVisibility(View.GONE);
        boxSelectSearch.setVisibility(View.GONE);
        tvSelectTopicHint.setVisibility(View.VISIBLE);
        //第一项固定为"话题:"标题
        selectTopicList = new ArrayList<>();
        SearchTopicBean topicBean = new SearchTopicBean();
        topicBean.setName("话题:");
        // Because of this header, the rest of the class reads size() - 1 as the number of picked
        // topics: size() > 1 means at least one pick, size() >= 4 means three picks, and position
        // 0 is never removed.
        selectTopicList.add(topicBean);
        vFlowSelected.setAdapter(new TopicFlowSelectAdapter(selectTopicList));
        //获取话题列表
        isGetRecommend = true;
        // The flag is set before the request because it is read only when the response arrives, so
        // this first result becomes the recommended list.
        mPresenter.getPublishTopic("", KDAppUtils.getVersionName());
    }

    private void initListener() {
        //退出
        btnBack.setOnClickListener(v -> finish());
        //保存
        btnSave.setOnClickListener(v -> {
            if (selectTopicList != null && selectTopicList.size() > 1) {
                // The header is dropped so the JSON holds only real picks. The list is changed in
                // place, which only holds up because the activity finishes right after.
                selectTopicList.remove(0);
                String topicJson = new Gson().toJson(selectTopicList);
                KDLog.i(TAG, "resultJson::" + topicJson);

                Intent intent = new Intent(PublishTopicSelectActivity.this, PublishActivity.class);
                intent.putExtra(EXTRA_TOPIC_SELECT_JSON, topicJson);
                // The result goes to whichever activity started this one for a result; the
                // component set on the intent does not route it.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                KDToast.showToast(PublishTopicSelectActivity.this, "您还未选中任何标签~");
            }
        });
        //删除
        btnSearchDelete.setOnClickListener(v -> {
            // Clearing the text also fires afterTextChanged, which hides this delete button again.
            etSearch.setText("");
            boxSelectSearch.setVisibility(View.GONE);
        });
        //输入变化
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is shown only while the box holds text.
                if (s != null) {
                    if (s.toString().isEmpty()) {
                        btnSearchDelete.setVisibility(View.GONE);
                    } else {
                        btnSearchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted as well, so an Enter key that reports no
                // specific action also starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String topicName = etSearch.getText().toString().trim();
                    if (topicName.isEmpty()) {
                        KDToast.showToast(PublishTopicSelectActivity.this, "请输入搜索关键字~");
                        // Returning false leaves the key to default handling after the toast.
                        return false;
                    }
                    // Setting the flag to false routes the next response to the search result box
                    // instead of replacing the recommended tags.
                    isGetRecommend = false;
                    mPresenter.getPublishTopic(topicName, KDAppUtils.getVersionName());
                    return true;
                }
                return false;
            }
        });

        //搜索适配
        topicSearchAdapter.setOnItemClickListener(new DiscussTopicSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchTopicBean topicBean) {
                if (topicBean != null) {
                    //隐藏选中提示
                    tvSelectTopicHint.setVisibility(View.GONE);
                    // A size of 4 is the header plus three topics, so a fourth pick is refused.
                    // The search box is still closed below either way.
                    if (selectTopicList.size() >= 4) {
                        KDToast.showToast(PublishTopicSelectActivity.this, "已选满最大数3个~");
                    } else {
                        selectTopicList.add(topicBean);
                        vFlowSelected.setAdapter(new TopicFlowSelectAdapter(selectTopicList));
                        //检测选择的话题中是否有推荐的
                        dealSearchTopicWithRecommendLabel(topicBean);
                    }
                    //消失搜索框
                    boxSelectSearch.setVisibility(View.GONE);
                    etSearch.setText("");
                }
            }
        });

        //选中的话题 - Tag点击事件
        vFlowSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (selectTopicList != null && selectTopicList.size() > 1) {
                    // Position 0 is the header tag and ignores taps.
                    if (position != 0) {
                        //是否删除了推荐的
                        dealRecommendLabelChange(selectTopicList.get(position));
                        selectTopicList.remove(position);
                        vFlowSelected.setAdapter(new TopicFlowSelectAdapter(selectTopicList));
                        // Only the header is left, so the empty-selection hint comes back.
                        if (selectTopicList.size() == 1) {
                            //显示选中提示
                            tvSelectTopicHint.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;
            }
        });

        //推荐的话题 - Item选中
        vFlowRecommend.setOnSelectListener(new TagFlowLayout.OnSelectListener(){
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (recommendTopicList != null && recommendTopicList.size() > 0) {
                    // The layout's own set is kept here, and the other handlers add indices to it
                    // or remove them before pushing it back with setSelectedList.
                    recommendCheckPosSet = selectPosSet;
                    KDLog.d(TAG, "推荐选中的集合::" + recommendCheckPosSet.toString());
                    //处理勾起的item
                    //1、清除所有的
                    //2、逐次加入
                    dealSelectTopicChange(selectPosSet);
                    //如果选择的标签为空就显示隐藏提示
                    if (selectTopicList.size() <= 1) {
                        if (tvSelectTopicHint.getVisibility() == View.GONE) {
                            tvSelectTopicHint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (tvSelectTopicHint.getVisibility() == View.VISIBLE) {
                            tvSelectTopicHint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        //推荐的话题 - Item点击
        vFlowRecommend.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tap only shows the limit toast. Selection changes come through the
                // OnSelectListener above.
                if (selectTopicList.size() >= 4) {
                    KDToast.showToast(PublishTopicSelectActivity.this, "已选满最大数3个~");
                }
                return false;
            }
        });

    }

    /**
     * 删除标签更新推荐列表数据
     */
    private void dealRecommendLabelChange(SearchTopicBean topicBean) {
        KDLog.d(TAG, "删除标签::" + topicBean);
        String deleteLabelName = topicBean.getName();
        // The loop has no break, so if names repeat, the last matching index wins. -1 means the
        // removed topic was not a recommended one.
        int deleteLabelIndex = -1;
        if (recommendTopicList != null) {
            for (int index = 0; index < recommendTopicList.size(); index++) {
                SearchTopicBean bean = recommendTopicList.get(index);
                if (bean.getName().equals(deleteLabelName)) {
                    deleteLabelIndex = index;
                }
            }
        }
        KDLog.d(TAG, "删除标签 - 数据下标::" + deleteLabelIndex);
        if (deleteLabelIndex == -1) {
            KDLog.d(TAG, "删除标签 - 删除了非推荐列表的标签");
            return;
        }
        // remove gets an autoboxed Integer, so Set.remove(Object) removes by value and not by
        // position.
        if (deleteLabelIndex >= 0 && recommendCheckPosSet != null) {
            if (recommendCheckPosSet.contains(deleteLabelIndex)) {
                recommendCheckPosSet.remove(deleteLabelIndex);
            }
        }
        KDLog.d(TAG, "删除标签 - 删除后选中集合::" + recommendCheckPosSet);
        // Pushing the updated set back unchecks the removed tag in the recommended layout.
        vFlowRecommend.getAdapter().setSelectedList(recommendCheckPosSet);
    }

    /**
     * Replaces the selected list with the header, the picked topics that are not recommended,
     * and the recommended topics at the given positions. Set iteration order decides the order
     * of the recommended tags.
     */
    private void dealSelectTopicChange(Set<Integer> selectPosSet) {
        List<SearchTopicBean> otherTopicList = new ArrayList<>();
        for (int i = 1; i < selectTopicList.size(); i++) {
            SearchTopicBean bean = selectTopicList.get(i);
            if (!isRecommendTopicName(bean.getName())) {
                otherTopicList.add(bean);
            }
        }
        selectTopicList.clear();
        SearchTopicBean topicBean = new SearchTopicBean();
        topicBean.setName("话题:");
        selectTopicList.add(topicBean);
        selectTopicList.addAll(otherTopicList);
        // Example: with selectTopicList [header, X], where X came from search and is not
        // recommended, recommended [P, Q, R] and set {0, 2}, the result is [header, X, P, R]. A
        // recommended bean already in the list is dropped by the loop above and added back here
        // only if its index is still selected.
        for (Integer index : selectPosSet) {
            selectTopicList.add(recommendTopicList.get(index));
        }
        vFlowSelected.setAdapter(new TopicFlowSelectAdapter(selectTopicList));
    }

    /**
     * Matches by name rather than by object, because beans from search and beans from the
     * recommended list are separate objects.
     */
    private boolean isRecommendTopicName(String name) {
        if (recommendTopicList == null) return false;
        for (SearchTopicBean bean : recommendTopicList) {
            if (bean.getName().equals(name)) return true;
        }
        return false;
    }

    private boolean dealSearchTopicWithRecommendLabel(SearchTopicBean topicBean) {
        boolean isRecommendTag = false;
        if (recommendTopicList != null && !recommendTopicList.isEmpty()) {
            int selectTopicIndex = -1;
            String selectTopicName = topicBean.getName();
            // As in dealRecommendLabelChange, the last name match sets the index.
            for (int index = 0; index < recommendTopicList.size(); index++) {
                SearchTopicBean bean = recommendTopicList.get(index);
                if (bean.getName().equals(selectTopicName)) {
                    selectTopicIndex = index;
                }
            }
            if (selectTopicIndex >= 0) {
                isRecommendTag = true;
            }
            if (isRecommendTag) {
                // The set stays null until the first onSelected callback. Until then the layout
                // gets a one-element selection built from this index instead.
                if (recommendCheckPosSet != null) {
                    if (!recommendCheckPosSet.contains(selectTopicIndex)) {
                        recommendCheckPosSet.add(selectTopicIndex);
                        vFlowRecommend.getAdapter().setSelectedList(recommendCheckPosSet);
                    }
                } else {
                    int[] checkedPosArr = new int[]{selectTopicIndex};
                    vFlowRecommend.getAdapter().setSelectedList(checkedPosArr);
                }
            }
        }
        return isRecommendTag;
    }

    @Override
    public void onSuccessGetPublishTopic(BaseResp<List<SearchTopicBean>> resp) {
        // Any exception thrown while handling the response is caught and only logged.
        try {
            int statusCode = resp.getStatus();
            switch (statusCode) {
                //请求成功
                case 1000:
                    KDLog.i(TAG, "获取话题列表: 成功！");
                    List<SearchTopicBean> topicBeanList = resp.getData();
                    KDLog.i(TAG, "获取的话题列表::" + topicBeanList);
                    // The field is read here, so the flag value set before the last request
                    // decides where this data goes.
                    dealGetTopic(topicBeanList, isGetRecommend);
                    break;
                //重新登录
                case 1002:
                    KDUtils.startClearForLogin(PublishTopicSelectActivity.this);
                    break;
                //其他异常
                default:
                    KDLog.e(TAG, "获取话题列表: 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "获取话题列表 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetPublishTopic(Throwable e) {
        // A network failure is only logged, and the user sees no message.
        KDLog.e(TAG, "获取话题列表:数据获取 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void showLoading() {
        // One shared WaitDialog instance is shown here and dismissed in hideLoading.
        WaitDialog.getInstance().show(this);
    }
    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    private void dealGetTopic(List<SearchTopicBean> topicBeanList, boolean isGetRecommend) {
        if (topicBeanList == null) return;
        if (isGetRecommend) {
            // Indices in recommendCheckPosSet and those found by the name searches refer to
            // positions in this list.
            recommendTopicList = topicBeanList;
            vFlowRecommend.setAdapter(new TopicFlowRecommendAdapter(topicBeanList));
        } else {
            //显示列表界面
            boxSelectSearch.setVisibility(View.VISIBLE);
            //关闭软件盘
            closeSoftInputMethod();
            //显示列表
            if (topicBeanList == null || topicBeanList.isEmpty()) {
                vSearchNoData.setVisibility(View.VISIBLE);
            } else {
                vSearchNoData.setVisibility(View.GONE);
                // The current selection is passed along with the results.
                topicSearchAdapter.updateDateAndRefresh(topicBeanList, selectTopicList);  //刷新
            }
        }
    }

    /**
     * 关闭软件盘
     */
    private void closeSoftInputMethod() {
        if (imm == null) {
            return;
        }

        // peekDecorView returns null if the window's decor view has not been created yet.
        // Otherwise its token is used to hide the keyboard whichever view has focus.
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            KDLog.i(TAG, "closeSoftInputMethod() -> 关闭：有焦点");
            imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

}
