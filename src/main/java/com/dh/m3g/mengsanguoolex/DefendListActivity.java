/*
 * Shows a paged, ranked list of users for the profile identified by the launch extras, with the
 * first three rows drawn as highlighted ranks. onCreate reads the uid, token and display-name
 * extras and sets up a list that only supports load-more. It then requests page 0. loadingData
 * fills a URL template and starts a GetJSONDataTask, whose callback posts the raw response to
 * handler. handler parses the response with Gson, then creates or extends EntityListAdapter, and
 * stops paging once a page has fewer than 8 entries. mPageIndex, isLoading and isCanLoad are
 * shared between loadingData, the load-more listener and handler. The class also carries a
 * separate org.json parser that turns a hero-statistics payload into UsedHeroUser items.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.SwipeBackActivity;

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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.control.CircleImageView;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.entity.DefenderListEntity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-to-go-back activity whose only data path is the defender list request; the hero parser
 * below works on its own payload format.
 */
public class DefendListActivity extends SwipeBackActivity {
    private ImageView backBtn;
    private M3GListView listView;

    /**
     * Null until the first non-empty page 0 response arrives; later pages append to this same
     * adapter instead of replacing it.
     */
    private EntityListAdapter mAdapter;
    /**
     * Assigned to the ImageLoader singleton when EntityListAdapter is constructed.
     */
    private ImageLoader mImageLoader;
    ;
    private PostJSONDataTask pTask;
    /**
     * Cleared at the start of each praseDataFromJson parse.
     */
    private List<UsedHeroUser> usedHeroUserList = new ArrayList<UsedHeroUser>();

    /**
     * Zero-based page number substituted into the request URL; onLoadMore increments it before a
     * request and handler decrements it after a failed response.
     */
    private int mPageIndex = 0;
    /**
     * True from the moment a request starts until handler processes its response; it keeps
     * overlapping load-more requests from starting.
     */
    private Boolean isLoading = false;
    /**
     * Cleared once the server returns an empty or short page; nothing in this class sets it back
     * to true, so paging stops for the life of the activity.
     */
    private boolean isCanLoad = true;
    /**
     * These four default to empty strings when the launch extras omit them; the first three are
     * substituted into the request URL and userName labels the top three rows.
     */
    private String myUid = "";
    private String otherUid = "";
    private String userToken = "";
    private String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_list_activity);
        // Must run before initView, because initView immediately issues the first request using
        // myUid, otherUid and userToken.
        initGetIntent();
        initView();
    }

    private void initGetIntent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all the fields keep their empty-string defaults.
        if (bundle != null) {
            if (bundle.containsKey("myUid")) {
                myUid = bundle.getString("myUid");
            }
            if (bundle.containsKey("otherUid")) {
                otherUid = bundle.getString("otherUid");
            }
            if (bundle.containsKey("userToken")) {
                userToken = bundle.getString("userToken");
            }
            if (bundle.containsKey("userName")) {
                userName = bundle.getString("userName");
            }
        }
    }

    private void initView() {
        // From KitKat on, the status bar is made translucent so content draws beneath it, and the
        // spacer view is sized to the status bar height to push the title bar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout rlStatus = (RelativeLayout) findViewById(R.id.userd_hero_title_small_top_height);
            rlStatus.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlStatus.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            linearParams.height = ScreenUtils.getStatusBarHeight();// 状态栏高度
            rlStatus.setLayoutParams(linearParams);
            setTranslucentStatus(true);
        }

        listView = (M3GListView) findViewById(R.id.m3g_list_view);
        // Only load-more paging is enabled; pull-to-refresh is off, which is why onRefresh is
        // empty.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setCanPullEnable(false);
        listView.setXListViewListener(lvOnRefreshAndLoadMore);
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        // Page 0 tells handler to build a fresh adapter rather than append to one.
        mPageIndex = 0;
        loadingData(mPageIndex, myUid, otherUid);
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit; OR and AND-NOT leave every other window
     * flag as it was.
     */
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

    // listView分页加载
    private M3GListView.IXListViewListener lvOnRefreshAndLoadMore = new M3GListView.IXListViewListener() {
        public void onRefresh() {
        }

        // Ignored while a request is in flight; otherwise it advances to the next page before
        // requesting it.
        public void onLoadMore() {
            if (!isLoading) {
                mPageIndex++;
                loadingData(mPageIndex, myUid, otherUid);
            }
        }
    };

    //获取数据
    private void loadingData(int pageIndex, String myUid, String otherUid) {
        // Allows one request at a time and none after the end of the list has been detected.
        if (isLoading == false&&isCanLoad) {
            isLoading = true;
            String url = NetResources.M3G_DEFENDER_LIST_URL;
            // The template holds the literal placeholders myUid, userToken, pageNum and otherUid;
            // String.replace swaps every occurrence, so for pageIndex 2 each "pageNum" becomes
            // "2".
            url = url.replace("myUid", myUid).replace("userToken", userToken).replace("pageNum", "" + pageIndex)
                    .replace("otherUid", otherUid);
            GetJSONDataTask getTask = new GetJSONDataTask();
            getTask.setRequestUrl(url);
            // The response is wrapped in a Message and sent to handler, so parsing and list
            // updates run on the thread whose Looper handler was built with, the main thread that
            // constructed the activity.
            getTask.setTaskCallBack(new TaskCallBack() {
                @Override
                public void callBackResult(String result) {
                    Message msg = new Message();
                    msg.what = MSG_GET_RESULT;
                    Bundle bb = new Bundle();
                    bb.putString("result", result);
                    msg.setData(bb);
                    handler.sendMessage(msg);
                }
            });
            getTask.start();
        }
    }

    private void goBack() {
        finish();
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Resets the soft-keyboard flag each time the activity becomes visible.
     */
    protected void onStart() {
        isEditTextClicked = false;
        super.onStart();
    }

    /**
     * handler is registered with ManageHandler under this class name only while the activity is
     * resumed; it is removed again on pause and on destroy.
     */
    protected void onPause() {
        super.onPause();
        ManageHandler.removeHandler(DefendListActivity.class.getName());
    }

    protected void onResume() {
        super.onResume();
        ManageHandler.addHandler(DefendListActivity.class.getName(), handler);
    }

    protected void onDestroy() {
        ManageHandler.removeHandler(DefendListActivity.class.getName());
        super.onDestroy();
    }


    /**
     * Read and cleared by closeSoftInputForEidtTextOutter to decide whether the keyboard needs
     * hiding.
     */
    private boolean isEditTextClicked = false;// 是否点击过EditText，如果有，要处理如何关闭软键盘
    /**
     * Message code that handler matches to recognise a list response.
     */
    private final int MSG_GET_RESULT = 100;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case MSG_GET_RESULT:
                    if (b.containsKey("result")) {
                        String result = b.getString("result");
                        M3GLOG.logI(getClass().getName(), "result=" + result, "dev");
                        Gson gson = new Gson();
                        DefenderListEntity entity = null;
                        // A malformed body leaves entity null, and a null body makes Gson return
                        // null; either way control reaches the failure branch that rolls the page
                        // back.
                        try {
                            entity = gson.fromJson(result, DefenderListEntity.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // A result code of 1 marks a successful response.
                        if (entity != null && entity.getResult() == 1) {
                            // An empty or missing list means the previous page was the last one,
                            // so the footer switches to its no-more state and further loads are
                            // blocked.
                            if (entity.getList()==null||entity.getList().size()==0) {
                                listView.setStateNoMore();
                                isCanLoad=false;
                            }else {
                                // The first page installs a new adapter around the returned list;
                                // later pages append to that list and refresh the view.
                                if (mPageIndex == 0) {
                                    mAdapter = new EntityListAdapter(DefendListActivity.this, entity.getList());
                                    listView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.addMoreItem(entity.getList());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // 不足一页时视为没有更多数据
                            if (entity.getList()==null||entity.getList().size()<8) {
                                listView.stopRefresh();
                                listView.stopLoadMore();
                                listView.setStateNoMore();
                                isLoading = false;
                                isCanLoad=false;
                                return;
                            }
                        } else {
                            // Undoes the increment from onLoadMore, so after a failed request for
                            // page 3 the index returns to 2 and the next load-more asks for page 3
                            // again.
                            mPageIndex--;
                        }
                    } else {
                        listView.setStateNoMore();
                        isCanLoad=false;
                    }
                    // Common tail for full pages and failures: it re-enables requests and hides
                    // the load-more spinner.
                    isLoading = false;
                    listView.stopLoadMore();
                    break;
            }
        }
    };

    // 点击隐藏键盘
    private void closeSoftInputForEidtTextOutter() {
        // Hides the keyboard only if the flag says an edit field was used, then clears the flag.
        if (this.isEditTextClicked) {
            closeSoftInput();
            this.isEditTextClicked = false;
        }
    }

    /**
     * If nothing has focus, getCurrentFocus returns null; the resulting exception is caught and
     * printed and the keyboard is left as it is.
     */
    private void closeSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWaiting() {
        AnimationUtils.loadAnimation(this, R.anim.searching_animation);
    }

    private void stopWaiting() {

    }

    /**
     * Holds one hero-statistics row; praseDataFromJson writes its private fields directly, which
     * Java permits because it is an inner class of the activity.
     */
    public class UsedHeroUser {
        private String country;
        private String name;
        // 使用英雄ID
        private String herotypeid;
        // 使用英雄场次
        private String gameCnt;
        // 英雄胜率
        private String winRate;
        // 均KDA
        private float kda;
        // ALL KDA
        private float kdaAll;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeroTypeId() {
            return herotypeid;
        }

        public void setHeroTypeId(String herotypeid) {
            this.herotypeid = herotypeid;
        }

        public String getGameCnt() {
            return gameCnt;
        }

        public void setGameCnt(String gameCnt) {
            this.gameCnt = gameCnt;
        }

        public String getWinRate() {
            return winRate;
        }

        public void setWinRate(String winRate) {
            this.winRate = winRate;
        }

        public float getKDA() {
            return kda;
        }

        public void setKDA(float kda) {
            this.kda = kda;
        }

        public float getKDAAll() {
            return kdaAll;
        }

        public void setKDAAll(float kdaAll) {
            this.kdaAll = kdaAll;
        }
    }

    List<UsedHeroUser> list = new ArrayList<UsedHeroUser>();

    /**
     * 对获取的json数据解析
     */
    public List<UsedHeroUser> praseDataFromJson(String itemBufferString) {
        if (itemBufferString == null) {
            return null;
        }

        List<UsedHeroUser> list = new ArrayList<UsedHeroUser>();

        try {
            JSONObject jsonParser = new JSONObject(itemBufferString);
            // A payload with no "state" key is treated as successful.
            if (jsonParser.has("state") && !jsonParser.getString("state").equals("success")) {
                return null;
            }

            // The results array is read from the object held under "data".
            String dataItem = jsonParser.getString("data");
            JSONObject dataParser = new JSONObject(dataItem);
            JSONArray resultArray = dataParser.getJSONArray("results");
            usedHeroUserList.clear();
            for (int i = 0; i < resultArray.length(); ++i) {
                UsedHeroUser usedHeroUser = new UsedHeroUser();
                JSONObject item = resultArray.getJSONObject(i);
                M3GLOG.logD(getClass().getName(), "--------------------i=" + i, "dev");
                M3GLOG.logI(getClass().getName(), "jsonParser=" + item, "dev");
                // isNull is also true for an absent key, so entries with a missing or null
                // herotypeid are skipped.
                if (item.isNull("herotypeid")) {
                    continue;
                }

                usedHeroUser.herotypeid = getJSONStringValue(item, "herotypeid");
                usedHeroUser.gameCnt = getJSONStringValue(item, "game_cnt");
                // The fraction is scaled to a truncated whole percent: 0.537 becomes 53.7, cast to
                // 53, giving "53%"; a missing winRate yields "0%".
                usedHeroUser.winRate = (int) (getJSONFloatValue(item, "winRate") * 100) + "%";
                usedHeroUser.kda = getJSONFloatValue(item, "KDA");
                usedHeroUser.kdaAll = getJSONFloatValue(item, "KDAAll");
                Boolean isContinue = false;
                // Entries without a HeroTypeName object are never added to the list.
                if (item.has("HeroTypeName") && !item.isNull("HeroTypeName")) {
                    JSONObject heroObj = item.getJSONObject("HeroTypeName");
                    M3GLOG.logI(getClass().getName(), "heroName=" + heroObj, "dev");
                    // 国家：0－无阵营 1－魏国 2－蜀国 3－吴国
                    int country = Integer.valueOf(getJSONStringValue(heroObj, "country"));
                    switch (country) {
                        case 0:
                            usedHeroUser.country = "neutral";
                            break;
                        case 1:
                            usedHeroUser.country = "weiguo";
                            break;
                        case 2:
                            usedHeroUser.country = "shuguo";
                            break;
                        case 3:
                            usedHeroUser.country = "wuguo";
                            break;
                        // A country code outside 0 to 3 flags the entry so it is dropped after its
                        // name is read.
                        default:
                            isContinue = true;
                            break;
                    }
                    usedHeroUser.name = getJSONStringValue(heroObj, "Name");
                    if (!isContinue)
                        list.add(usedHeroUser);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the value as a string first, then as an int rendered in decimal text; if both reads
     * fail it returns null.
     */
    private String getJSONStringValue(JSONObject json, String key) {
        String ret = null;
        try {
            ret = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret = "" + json.getInt(key);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return ret;
            }
            return ret;
        }
        return ret;
    }

    /**
     * Parses any value's text form as a float; a missing key, a JSON null (text "null") or
     * non-numeric text all give 0.
     */
    private float getJSONFloatValue(JSONObject json, String key) {
        float ret = 0;
        try {
            ret = Float.valueOf(json.get(key).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        return ret;
    }

    /**
     * Reads an int directly, then falls back to parsing the string form; if both fail it returns
     * 0.
     */
    private int getJSONIntValue(JSONObject json, String key) {
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ret = Integer.valueOf(json.getString(key));
            } catch (Exception e1) {
                e1.printStackTrace();
                return ret;
            }
            return ret;
        }
        return ret;
    }

    /**
     * Shows DefenderListEntity.ListBean rows; it holds the very list it was given and appends
     * later pages to it in place.
     */
    public class EntityListAdapter extends BaseAdapter {
        private List<DefenderListEntity.ListBean> list = null;
        private Context mContext;
        LayoutInflater inflater;
        public RelativeLayout rlItem;
        DisplayImageOptions fightFcOptions;
        private ImageView icon;
        private TextView tv_cnt;
        private TextView tv_winRate;
        private TextView tv_KDA;
        private TextView tv_KDAAll;

        private EntityListAdapter(Context mContext, List<DefenderListEntity.ListBean> list) {
            this.list = list;
            this.mContext = mContext;
            inflater = LayoutInflater.from(mContext);
            mImageLoader = ImageLoader.getInstance();
            fightFcOptions = KDApplication.getDioFightOptions();
        }

        /**
         * Appends in place and does not notify; handler calls notifyDataSetChanged afterwards. If
         * the adapter was built with a null list, the new rows are ignored.
         */
        private void addMoreItem(List<DefenderListEntity.ListBean> list) {
            if (this.list != null) {
                this.list.addAll(list);
            }
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        /**
         * The row position doubles as the item id, so ids are not stable across insertions.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Standard view recycling: a new row inflates its layout and caches its child views in
            // a ViewHolder stored as the tag, and a recycled row reuses that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.defend_list_item, null);
                vh = new ViewHolder();
                vh.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                vh.circle_userImage = (CircleImageView) convertView.findViewById(R.id.circle_user_image);
                vh.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
                vh.iv_no = (ImageView) convertView.findViewById(R.id.iv_num);
                vh.tv_no = (TextView) convertView.findViewById(R.id.tv_num);
                vh.iv_three_logo = (ImageView) convertView.findViewById(R.id.iv_tag);
                vh.tv_defender_name = (TextView) convertView.findViewById(R.id.tv_tag_des);
                vh.tv_three_title = (TextView) convertView.findViewById(R.id.tv_tag_des_defender);
                vh.tv_contribution_value = (TextView) convertView.findViewById(R.id.tv_contribution_value);
                vh.ll_item = (LinearLayout) convertView.findViewById(R.id.user_hero_ll);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Exactly "M" shows the boy icon; any other value shows the girl icon.
            if (list.get(position).getSex().equals("M")) {
                vh.iv_sex.setBackgroundResource(R.drawable.boy);
            } else {
                vh.iv_sex.setBackgroundResource(R.drawable.girl);
            }
            // Falls back to the uid when the nickname is null or empty.
            if (list.get(position).getNick() == null || list.get(position).getNick().length() == 0) {
                vh.tv_username.setText(list.get(position).getUid());
            } else {
                vh.tv_username.setText(list.get(position).getNick());
            }
            // The final position is captured so a tap opens the profile for that row's uid;
            // FLAG_ACTIVITY_SINGLE_TOP reuses the profile screen if it is already on top.
            vh.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", list.get(position).getUid());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // Shows the row's charm value as text in the contribution field.
            vh.tv_contribution_value.setText(list.get(position).getCharm() + "");
            // Rows 0 to 2 get a rank image, a badge, the viewed user's name and tier colours; the
            // other rows show a 1-based number, so position 3 shows "4". Every branch sets the
            // visibility of all rank views, so a recycled top-three row does not keep its badge.
            switch (position) {
                case 0:
                    vh.iv_no.setVisibility(View.VISIBLE);
                    vh.tv_no.setVisibility(View.GONE);
                    vh.iv_no.setImageResource(R.mipmap.ic_no1);
                    vh.iv_three_logo.setVisibility(View.VISIBLE);
                    vh.iv_three_logo.setImageResource(R.mipmap.ic_shouhushen);
                    vh.tv_defender_name.setText(userName);
                    vh.tv_defender_name.setVisibility(View.VISIBLE);
                    vh.tv_three_title.setVisibility(View.VISIBLE);
                    vh.tv_defender_name.setTextColor(getResources().getColor(R.color.defend_text_no1));
                    vh.tv_three_title.setTextColor(getResources().getColor(R.color.defend_text_no1));
                    vh.tv_defender_name.setBackgroundResource(R.color.defend_bg_no1);
                    vh.tv_three_title.setBackgroundResource(R.color.defend_bg_no1);
                    vh.tv_three_title.setText(R.string.defend_list_text_no1);
                    break;
                case 1:
                    vh.iv_no.setVisibility(View.VISIBLE);
                    vh.tv_no.setVisibility(View.GONE);
                    vh.iv_no.setImageResource(R.mipmap.ic_no2);
                    vh.iv_three_logo.setVisibility(View.VISIBLE);
                    vh.iv_three_logo.setImageResource(R.mipmap.ic_baobao);
                    vh.tv_defender_name.setText(userName);
                    vh.tv_defender_name.setVisibility(View.VISIBLE);
                    vh.tv_three_title.setVisibility(View.VISIBLE);
                    vh.tv_defender_name.setTextColor(getResources().getColor(R.color.defend_text_no2));
                    vh.tv_three_title.setTextColor(getResources().getColor(R.color.defend_text_no2));
                    vh.tv_defender_name.setBackgroundResource(R.color.defend_bg_no2);
                    vh.tv_three_title.setBackgroundResource(R.color.defend_bg_no2);
                    vh.tv_three_title.setText(R.string.defend_list_text_no2);
                    break;
                case 2:
                    vh.iv_no.setVisibility(View.VISIBLE);
                    vh.tv_no.setVisibility(View.GONE);
                    vh.iv_no.setImageResource(R.mipmap.ic_no3);
                    vh.iv_three_logo.setVisibility(View.VISIBLE);
                    vh.iv_three_logo.setImageResource(R.mipmap.ic_genpichong);
                    vh.tv_defender_name.setVisibility(View.VISIBLE);
                    vh.tv_defender_name.setText(userName);
                    vh.tv_three_title.setVisibility(View.VISIBLE);
                    vh.tv_defender_name.setTextColor(getResources().getColor(R.color.defend_text_no3));
                    vh.tv_three_title.setTextColor(getResources().getColor(R.color.defend_text_no3));
                    vh.tv_defender_name.setBackgroundResource(R.color.defend_bg_no3);
                    vh.tv_three_title.setBackgroundResource(R.color.defend_bg_no3);
                    vh.tv_three_title.setText(R.string.defend_list_text_no3);
                    break;
                default:
                    vh.iv_no.setVisibility(View.GONE);
                    vh.tv_no.setVisibility(View.VISIBLE);
                    vh.tv_no.setText((position + 1) + "");
                    vh.iv_three_logo.setVisibility(View.GONE);
                    vh.tv_defender_name.setVisibility(View.GONE);
                    vh.tv_three_title.setVisibility(View.GONE);
                    break;
            }
            // Loads the avatar into the circular view, using the default circle avatar both while
            // loading and on error.
            GlideImageLoader.loadWithHolderNoAnimation(mContext, list.get(position).getAvatar(),vh.circle_userImage,R.drawable.default_buddy_avatar_circle,R.drawable.default_buddy_avatar_circle);
            return convertView;
        }
    }

    /**
     * Caches the child views of one row so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        LinearLayout ll_item;
        TextView tv_username;
        CircleImageView circle_userImage;
        ImageView iv_sex;
        ImageView iv_no;
        TextView tv_no;
        ImageView iv_three_logo;
        TextView tv_defender_name;
        TextView tv_three_title;
        TextView tv_contribution_value;
    }
}
