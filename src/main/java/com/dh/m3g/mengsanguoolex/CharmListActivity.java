/*
 * Shows a paged ranking of users, loaded as JSON from a URL built from the uid and token in the
 * launching intent plus a page number. loadingData starts a GetJSONDataTask whose callback hands
 * the raw string to the handler, which parses it with Gson, creates or extends the adapter, and
 * clears isLoading so another page may be requested. Pull-to-refresh resets the page to 0,
 * load-more raises it, and a failed page lowers it again. The adapter draws the first three rows
 * with a separate layout and records which row's reward button was tapped; EventBus messages 5 and
 * 6 then store a number and add it to that row's shown value.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.SwipeBackActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.entity.CharmListEntity;
import com.dh.m3g.eventbusclass.EventBusOtherManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.store.utils.NumberCovertUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* @function 魅力榜
* */
public class CharmListActivity extends SwipeBackActivity {

    private TextView tvIWantGotoList;
    private ImageView backBtn;
    private M3GListView listView;
    /**
     * Page currently being requested; the handler compares it with 0 to decide between replacing
     * the adapter and appending to it.
     */
    private int mPageIndex = 0;
    private EntityListAdapter mAdapter;
    /**
     * Set in loadingData and cleared only at the end of the handler's result case, so at most one
     * page request runs at a time.
     */
    private Boolean isLoading = false;
    /**
     * Turns false when a page comes back empty or without a result; only onRefresh sets it back to
     * true, so load-more stops requesting after the last page.
     */
    private boolean isCanLoad = true;
    /**
     * Row index whose reward button was last tapped in getView; -1 until then, and updateView
     * ignores a negative position.
     */
    private int mainRewardPosition = -1;
    /**
     * Amount received from EventBus message 5; stays -1 until such a message arrives, and
     * updateView ignores a negative value.
     */
    private int mainRewardCharm = -1;
    private String uid, userToken;

    /**
     * Both callbacks skip while a request is running; loadingData checks isLoading and isCanLoad
     * again before starting one.
     */
    private M3GListView.IXListViewListener lvOnRefreshAndLoadMore = new M3GListView.IXListViewListener() {

        public void onRefresh() {
            if (!isLoading) {
                // A refresh restarts at page 0 and re-enables paging, so the handler will build a
                // new adapter from the response.
                mPageIndex = 0;
                isCanLoad = true;
                loadingData(mPageIndex);
            }
        }

        public void onLoadMore() {
            if (!isLoading) {
                // The index is raised before the request; if that page fails, the handler lowers
                // it again so the next load-more retries the same page.
                mPageIndex++;
                loadingData(mPageIndex);
            }
        }
    };
    private final int MSG_GET_RESULT = 100;
    /**
     * Created as a field while the activity is constructed, so this handler runs its messages on
     * the main thread, where the list view may be updated.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_GET_RESULT:
                    // The callback always puts "result", even when it is null. A null string or a
                    // body that is not JSON gives a null entity, which counts as a failed page.
                    if (bundle.containsKey("result")) {
                        String requestString = bundle.getString("result");
                        M3GLOG.logI(getClass().getName(), "UsedHero.result=" + requestString, "cjj");
                        CharmListEntity resultEnity = null;
                        try {
                            resultEnity = new Gson().fromJson(requestString, CharmListEntity.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // A result code of 1 is the only case treated as success; any other code,
                        // or a null entity, goes to the failure branch below.
                        if (resultEnity != null && resultEnity.getResult() == 1) {
                            // Maps each uid in the response's ui section to its avatar; the
                            // adapter uses it to find icons for the uids listed in each row's
                            // ctbtu field.
                            final HashMap<String, String> maps = new HashMap<String, String>();
                            if(resultEnity.getUi() != null && resultEnity.getUi().size() > 0){
                                for(CharmListEntity.UiBean bean : resultEnity.getUi()){
                                    maps.put(bean.getUid(), bean.getAvatar());
                                }
                            }
                            if(resultEnity.getList() != null && resultEnity.getList().size() > 0){
                                // Page 0 replaces the whole adapter, which covers both the first
                                // load and a refresh; later pages append, relying on a page-0
                                // adapter already being set.
                                if (mPageIndex == 0) {
                                    mAdapter = new CharmListActivity.EntityListAdapter(CharmListActivity.this, resultEnity.getList(),maps);
                                    listView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.addMoreItem(resultEnity.getList(),maps);
                                    mAdapter.notifyDataSetChanged();
                                }
                                listView.stopRefresh();
                                listView.stopLoadMore();
                            }else{
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                listView.setStateNoMore();
                                isCanLoad = false;
                            }
                        } else {
                            // Failed page: only the refresh indicator is stopped here, and the
                            // index is stepped back. Example: page 3 fails, so mPageIndex returns
                            // to 2 and the next load-more asks for 3 again.
                            listView.stopRefresh();
                            if (mPageIndex > 0) {
                                mPageIndex--;
                            }
                        }
                    }else{
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setStateNoMore();
                        isCanLoad = false;
                    }
                    // Cleared in every branch so the next refresh or load-more can start;
                    // stopLoadMore is repeated for the branches that did not call it.
                    isLoading = false;
                    listView.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charm_list_activity);
        // Must run before initView, because initView starts the first load, whose URL uses uid and
        // userToken.
        initGetIntent();
        initView();
    }

    /**
     * Reads the caller's uid and token; if an extra is missing the field stays null, and
     * loadingData passes both fields to String.replace, which throws NullPointerException on a
     * null replacement.
     */
    private void initGetIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("myUid")) {
                uid = bundle.getString("myUid");
            }
            if (bundle.containsKey("userToken")) {
                userToken = bundle.getString("userToken");
            }
        }
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so onBus receives events for the
        // activity's whole lifetime.
        EventBus.getDefault().register(this);
        //透明状态栏时显示状态栏高度的占位布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.userd_hero_title_small_top_height);
            relativeLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = ScreenUtils.getStatusBarHeight();
            relativeLayout.setLayoutParams(layoutParams);
            setTranslucentStatus(true);
        }
        tvIWantGotoList = (TextView) findViewById(R.id.tv_i_want_goto_list);
        // Opens the web page at NetResources.HowToReward without a share option and records user
        // action "S208".
        tvIWantGotoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotorules = new Intent(CharmListActivity.this, InformationWebView.class);
                Bundle rules = new Bundle();
                rules.putString("link", NetResources.HowToReward);
                rules.putString("noShare", "noShare");
                gotorules.putExtras(rules);
                startActivity(gotorules);
                M3GUserAction.getInstance().saveOneOption(CharmListActivity.this,"S208");
            }
        });
        listView = (M3GListView) findViewById(R.id.m3g_list_view);
        // Enables both pull gestures and attaches the listener before the first load, so a refresh
        // can follow the initial page.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setCanPullEnable(true);
        listView.setXListViewListener(lvOnRefreshAndLoadMore);

        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The first page is requested with index 0, which makes the handler create the adapter.
        mPageIndex = 0;
        loadingData(mPageIndex);
    }

    /**
     * 设置状态栏透明
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 加载数据
     *
     * @param pageIndex 页码
     */
    private void loadingData(int pageIndex) {
        // Skips the request while another is running or after the last page was reached. The
        // placeholders "myUid", "userToken" and "pageNum" in the template are replaced; for
        // pageIndex 2, "pageNum" becomes "2".
        if (!isLoading && isCanLoad) {
            isLoading = true;
            String url = NetResources.M3G_CHARM_LIST_URL.replace("myUid",uid).replace("userToken",userToken).replace("pageNum",pageIndex+"");
            GetJSONDataTask getJSONDataTask = new GetJSONDataTask();
            getJSONDataTask.setRequestUrl(url);
            getJSONDataTask.setTaskCallBack(new TaskCallBack() {
                @Override
                public void callBackResult(String result) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = MSG_GET_RESULT;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
            getJSONDataTask.start();
        }
    }

    /**
     * 接收别的地方传过来的数据
     *
     * @param _messageManager
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(EventBusOtherManager _messageManager) {
        try {
            if (_messageManager.messageIndex == 5) {
                mainRewardCharm = _messageManager.number;
            }else if(_messageManager.messageIndex == 6){
                mAdapter.updateView(mainRewardPosition,mainRewardCharm,listView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @function 回退函数
     */
    private void goBack() {
        finish();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
        // The handler is kept in ManageHandler under this class name only while the activity is in
        // the foreground; onResume adds it again.
        ManageHandler.removeHandler(CharmListActivity.class.getName());
    }

    protected void onResume() {
        super.onResume();
        ManageHandler.addHandler(CharmListActivity.class.getName(), handler);
    }

    @Override
    protected void onDestroy() {
        ManageHandler.removeHandler(CharmListActivity.class.getName());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds the child views looked up once per inflated row; stored as the row's tag so recycled
     * rows skip findViewById.
     */
    private class ViewHolder {
        TextView tv_username, tv_attention, tv_sign,tv_charm_value,tv_list_no;
        CircleImageView circle_userImage;
        RelativeLayout rl_user_image;
        ImageView iv_sex, iv_defender_no1, iv_defender_no2, iv_defender_no3,iv_list_no;
        TextView tv_reward;
        LinearLayout ll_defender_ist;
    }

    /**
     * Holds the list and icon map passed in rather than copies, so addMoreItem and updateView
     * change the same objects that getView reads.
     */
    public class EntityListAdapter extends BaseAdapter {
        private List<CharmListEntity.ListBean> list = null;
        private HashMap<String,String> defenderIconMaps = new HashMap<>();

        private Context mContext;
        LayoutInflater inflater;

        private EntityListAdapter(Context mContext, List<CharmListEntity.ListBean> list,HashMap<String,String> defenderIconMaps) {
            this.list = list;
            this.defenderIconMaps = defenderIconMaps;

            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Appends the next page's rows and merges its uid-to-avatar entries, so icons from earlier
         * pages stay available; the caller must call notifyDataSetChanged afterwards.
         */
        private void addMoreItem(List<CharmListEntity.ListBean> entities,HashMap<String,String> defenderIconMaps){
            if(this.list != null){
                this.list.addAll(entities);
            }
            if(this.defenderIconMaps != null){
                this.defenderIconMaps.putAll(defenderIconMaps);
            }
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep recycled rows from crossing layouts: positions 0 to 2 use the
         * three-column item, every later position uses the single item.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position <= 2 ? 0 : 1;
        }

        /**
         * @param position 根据点击行刷新布局
         * @param value    待修改的值
         * @param mListView 传入ListView指针
         * @function 根据点击行刷新布局
         */
        public void updateView(int position, int value, M3GListView mListView) {
            if(position < 0 || value < 0 || mListView == null){
                return;
            }
            int visibleFirstPosi, visibleLastPosi;
            try {
                visibleFirstPosi = listView.getFirstVisiblePosition();
                visibleLastPosi = listView.getLastVisiblePosition();
                CharmListEntity.ListBean bean = list.get(position);
                bean.setCharm(bean.getCharm() + value);
                list.set(position,bean);
                if (position >= visibleFirstPosi && position <= visibleLastPosi) {
                    // The child index is relative to the first visible position plus one. Example:
                    // first visible 4 and position 6 give getChildAt(3).
                    View view = listView.getChildAt(position
                            - visibleFirstPosi + 1);// 获取可视范围中下标为#position#的View
                    if(view == null){
                        return;
                    }
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    String charm_value = NumberCovertUtil.NumConvertToChinese(list.get(position).getCharm());
                    viewHolder.tv_charm_value = (TextView) view.findViewById(R.id.tv_defend_num);
                    viewHolder.tv_charm_value.setText(charm_value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates the layout that matches the row's view type, then rebinds every field and
         * listener, because a recycled view still carries the previous row's values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                if(position <= 2){
                    view = inflater.inflate(R.layout.charm_list_item_three, null);
                }else{
                    view = inflater.inflate(R.layout.charm_list_item_one, null);
                }
                holder = new ViewHolder();
                holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
                holder.circle_userImage = (CircleImageView) view.findViewById(R.id.circle_user_image);
                holder.iv_list_no = (ImageView) view.findViewById(R.id.iv_num);
                holder.tv_list_no = (TextView) view.findViewById(R.id.tv_num);
                holder.rl_user_image = (RelativeLayout) view.findViewById(R.id.rl_user_image);
                holder.tv_attention = (TextView) view.findViewById(R.id.tv_attention);
                holder.tv_sign = (TextView) view.findViewById(R.id.tv_sign);
                holder.iv_defender_no1 = (ImageView) view.findViewById(R.id.circle_defend_no1);
                holder.iv_defender_no2 = (ImageView) view.findViewById(R.id.circle_defend_no2);
                holder.iv_defender_no3 = (ImageView) view.findViewById(R.id.circle_defend_no3);
                holder.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
                holder.tv_charm_value = (TextView) view.findViewById(R.id.tv_defend_num);
                holder.tv_reward = (TextView) view.findViewById(R.id.tv_reward);
                holder.ll_defender_ist = (LinearLayout) view.findViewById(R.id.ll_goto_defender_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Listeners are set again on every bind so the captured position matches the row now
            // shown.
            holder.circle_userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击头像跳转个人详情页
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", list.get(position).getUid());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            GlideImageLoader.loadWithHolderNoAnimation(mContext,list.get(position).getAvatar(),holder.circle_userImage,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);

            // The button reads as followed when the relation type equals the attention value or
            // when the row is the current user.
            if (list.get(position).getAt() == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber() || (KDUserManager.user.getUid() != null && list.get(position).getUid().equals(KDUserManager.user.getUid()))) {
                holder.tv_attention.setText("已关注");
            } else {
                holder.tv_attention.setText("关注Ta");
            }
            final TextView tvAttentionTemp = holder.tv_attention;
            holder.tv_attention.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // If the user is not followed yet, a follow is sent through the service
                    // thread; on success the row's relation is updated so later binds also show it
                    // as followed.
                    if(list.get(position).getAt() == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()){
                        KDToast.showToast(mContext,"已关注");
                    }else{
                        if (list.get(position) != null && list.get(position).getUid() != null && list.get(position).getUid().length() > 0 && M3GService.getCsThread().attentionUser(list.get(position).getUid())) {
                            tvAttentionTemp.setText("已关注");
                            list.get(position).setAt(DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber());
                        } else {
                            KDToast.showToast(mContext,"关注失败");
                            tvAttentionTemp.setText("关注");
                        }
                    }
                }
            });
            // Any sex other than "M", including an empty string, shows the girl icon.
            if (list.get(position).getSex().equals("M")) {
                holder.iv_sex.setBackgroundResource(R.drawable.boy);
            } else {
                holder.iv_sex.setBackgroundResource(R.drawable.girl);
            }
            holder.ll_defender_ist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the defender list only when a logged-in uid is present; the title uses
                    // the user's own nickname for their own row, otherwise the row's nickname,
                    // falling back to its uid.
                    if(KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getUid().length() > 0 && KDUserManager.user != null){
                        Intent intent = new Intent(mContext, DefendListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("myUid",KDUserManager.loginUser.getUid());
                        bundle.putString("otherUid",list.get(position).getUid());
                        bundle.putString("userToken",KDUserManager.loginUser.getToken());
                        if(list.get(position).getUid().equals(KDUserManager.loginUser.getUid())){
                            bundle.putString("userName",KDUserManager.user.getNick());
                        }else{
                            if(list.get(position).getNick() != null && list.get(position).getNick().length() != 0){
                                bundle.putString("userName",list.get(position).getNick());
                            }else{
                                bundle.putString("userName",list.get(position).getUid());
                            }
                        }
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The nickname is shown when non-empty, otherwise the uid.
            holder.tv_sign.setText(list.get(position).getSign());
            if (list.get(position).getNick() != null && list.get(position).getNick().length() != 0) {
                holder.tv_username.setText(list.get(position).getNick());
            } else {
                holder.tv_username.setText(list.get(position).getUid());
            }
            String charm_value = NumberCovertUtil.NumConvertToChinese(list.get(position).getCharm());
            holder.tv_charm_value.setText(charm_value);

            // ctbtu holds uids joined by "_", each looked up in defenderIconMaps. Example: "a_b"
            // shows two icons and hides the third; more than three uids show only the first three;
            // "_" splits to an empty array and hides all three.
            if(list.get(position).getCtbtu() != null && list.get(position).getCtbtu().length() > 0){
                String[] ctus = list.get(position).getCtbtu().split("_");
                if(ctus.length > 0){
                    switch(ctus.length){
                        case 1:
                            holder.iv_defender_no1.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[0]),holder.iv_defender_no1,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no2.setVisibility(View.GONE);
                            holder.iv_defender_no3.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.iv_defender_no1.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[0]),holder.iv_defender_no1,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no2.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[1]),holder.iv_defender_no2,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no3.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.iv_defender_no1.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[0]),holder.iv_defender_no1,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no2.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[1]),holder.iv_defender_no2,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no3.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[2]),holder.iv_defender_no3,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            break;
                        default:
                            holder.iv_defender_no1.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[0]),holder.iv_defender_no1,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no2.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[1]),holder.iv_defender_no2,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            holder.iv_defender_no3.setVisibility(View.VISIBLE);
                            GlideImageLoader.loadWithHolderNoAnimation(mContext,defenderIconMaps.get(ctus[2]),holder.iv_defender_no3,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
                            break;
                    }
                }else{
                    holder.iv_defender_no1.setVisibility(View.GONE);
                    holder.iv_defender_no2.setVisibility(View.GONE);
                    holder.iv_defender_no3.setVisibility(View.GONE);
                }
            }else{
                holder.iv_defender_no1.setVisibility(View.GONE);
                holder.iv_defender_no2.setVisibility(View.GONE);
                holder.iv_defender_no3.setVisibility(View.GONE);
            }
            // Remembers the tapped row so that a later EventBus message 6 can add the reward
            // amount to this row's charm.
            holder.tv_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainRewardPosition = position;
                    //打赏
                    Intent intent = new Intent(mContext, ShowGifAnimationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", list.get(position).getUid());
                    bundle.putString("avatar", list.get(position).getAvatar());
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
            // Positions 0 to 2 show a medal image, crown background and colored border; later rows
            // hide the medal, drop the border and show position plus one, so position 3 shows "4".
            if(position == 0){
                holder.iv_list_no.setVisibility(View.VISIBLE);
                holder.iv_list_no.setImageResource(R.mipmap.ic_no1);
                holder.tv_list_no.setVisibility(View.GONE);
                holder.rl_user_image.setBackgroundResource(R.mipmap.bg_crown_1);
                holder.circle_userImage.setBorderColorResource(R.color.charm_no1);
            }else if(position == 1){
                holder.iv_list_no.setVisibility(View.VISIBLE);
                holder.iv_list_no.setImageResource(R.mipmap.ic_no2);
                holder.tv_list_no.setVisibility(View.GONE);
                holder.rl_user_image.setBackgroundResource(R.mipmap.bg_crown_2);
                holder.circle_userImage.setBorderColorResource(R.color.charm_no2);
            }else if(position == 2){
                holder.iv_list_no.setVisibility(View.VISIBLE);
                holder.iv_list_no.setImageResource(R.mipmap.ic_no3);
                holder.tv_list_no.setVisibility(View.GONE);
                holder.rl_user_image.setBackgroundResource(R.mipmap.bg_crown_3);
                holder.circle_userImage.setBorderColorResource(R.color.charm_no3);
            }else{
                holder.iv_list_no.setVisibility(View.GONE);
                holder.tv_list_no.setVisibility(View.VISIBLE);
                holder.circle_userImage.setBorderWidth(0);
                holder.rl_user_image.setBackgroundResource(0);
                holder.tv_list_no.setText((position + 1) + "");
            }
            return view;
        }
    }
}
