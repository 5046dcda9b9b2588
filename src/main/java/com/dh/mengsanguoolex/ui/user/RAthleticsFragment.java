/*
 * Shows a player's competitive profile: a title image chosen from the power score, the score
 * itself, level, a five-axis radar chart and a paged list of match records. Every value is also
 * written into shareJJView, an off-screen layout that is rendered to a JPEG when the share button
 * is tapped. The host calls updateGameNickAndArea, then updateBaseGameInfo (which also stores the
 * User), then updateRaceListInfo; record requests return early until a user has been stored.
 * Requests run on a background task whose callback posts the raw result to athleticsHandler, and
 * handlerRaceList then fills the adapter, clears the loading state and, for page 0 only, rebuilds
 * the share copy of the list.
 */
package com.dh.mengsanguoolex.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDM3GRaceList;
import com.dh.m3g.common.KDM3GRaceListInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.control.RadarChartView;
import com.dh.m3g.friendcircle.FightDetailsActivity;
import com.dh.m3g.friendcircle.ShareImageActivity;
import com.dh.m3g.mengsanguoolex.UsedHeroActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.ui.adpter.RecordAthleticsAdapter;
import com.dh.mengsanguoolex.utils.DHLoggerUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.dh.mengsanguoolex.widget.decoration.LineItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：游戏用户资料-竞技
 */
public class RAthleticsFragment extends BaseFragment {

    /**
     * Log tag for the KDLog and M3GLOG calls below.
     */
    private final String TAG = "RAthleticsFragment";

    /**
     * Returns a new fragment with no arguments; all of its data arrives later through the public
     * update methods.
     */
    public static RAthleticsFragment getInstance() {
        return new RAthleticsFragment();
    }
    /**
     * Inflated in initSet with no parent and never attached; it is only filled alongside the
     * visible views and turned into a bitmap for sharing, so the update methods that write into it
     * assume initSet has already run.
     */
    private View shareJJView;

    /**
     * Set only by updateBaseGameInfo; the share button, the used-hero button and getRaceInfo all
     * return early while it is null.
     */
    private User mUser;

    /*------------控件变量------------------*/

    @BindView(R.id.athletics_game_avatar)
    ImageView ivGameAvatar;
    @BindView(R.id.athletics_fight_nick)
    TextView tvFightNick;
    @BindView(R.id.athletics_fight_level)
    TextView tvFightLevel;
    @BindView(R.id.athletics_fight_area)
    TextView tvFightArea;
    @BindView(R.id.athletics_fight_share)
    ImageView ivFightShare;
    @BindView(R.id.athletics_fight_num)
    TextView tvFightNum;
    @BindView(R.id.athletics_radarView)
    RadarChartView vRadarView;
    @BindView(R.id.athletics_synthesis_num)
    TextView tvSynthesisNum;
    @BindView(R.id.athletics_used_hero_iv)
    ImageView btnUsedHero;
    @BindView(R.id.athletics_used_hero_box)
    RelativeLayout boxUsedHero;
    @BindView(R.id.athletics_recyclerView)
    RecyclerView vRecyclerView;//战绩列表
    @BindView(R.id.athletics_no_data_view)
    LinearLayout vNoDataView;//没有战绩界面
    @BindView(R.id.athletics_nestedScrollView)
    NestedScrollView vNestedScrollView;//嵌套滑动
    @BindView(R.id.athletics_loading_footer)
    LinearLayout vLoadingFooter;

    private RecordAthleticsAdapter athleticsAdapter;//竞技的适配器

    /*------------参数------------------*/
    private List<KDM3GRaceListInfo> raceListForShare;//战绩分享
    /**
     * Divider currently attached to the share list, kept so handlerShareRaceList can remove it
     * before adding a new one; without that, each page-0 refresh would stack another divider.
     */
    private LineItemDecoration shareRaceDecoration;
    /**
     * Page last requested; updateRaceListInfo resets it to 0 and the scroll listener increments
     * it.
     */
    private int pageIndex = 0;
    /**
     * Passed to updateAndRefresh: true appends the page, false replaces the list.
     */
    private boolean isLoadMore = false;//是否加载更多
    /**
     * Blocks a second page request while one is pending; cleared as soon as any result reaches
     * handlerRaceList.
     */
    private boolean isLoadingMore = false;//是否正在加载更多
    /**
     * Turned off when a response yields no list or an empty one, so reaching the bottom stops
     * requesting; updateRaceListInfo turns it back on.
     */
    private boolean isCanLoadMore = true;//是否可以加载更多

/*------------handler定义区域------------------*/

    //获取战绩列表数据
    public static final int MSG_GET_RACE_INFO = 11;
    /**
     * 处理handler消息
     */
    final Handler athleticsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Handler built with no Looper binds to the thread that created the fragment, so
            // handlerRaceList runs there and not on the request task's thread.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_GET_RACE_INFO:
                    handlerRaceList(data);
                    break;
                default:
                    break;
            }
        }
    };

    /*------------初始化事件，可更新数值 ------------------*/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_athletics;
    }

    @Override
    protected void initView(View rootView) {
        initSet();
    }

    @Override
    protected void lazyLoadData() {
    }

    private void initSet() {
        // The visible record list gets a vertical layout, a divider and the adapter that
        // updateAndRefresh fills later.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        vRecyclerView.setLayoutManager(layoutManager);
        LineItemDecoration decoration = new LineItemDecoration.Builder()
                .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                .build();
        vRecyclerView.addItemDecoration(decoration);
        athleticsAdapter = new RecordAthleticsAdapter(getContext());
        vRecyclerView.setAdapter(athleticsAdapter);
        //初始化分享image
        shareJJView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_view_to_share, null);
        // Must run after the adapter is created, because initListener registers the item click on
        // athleticsAdapter.
        initListener();
    }

    /*------------点击事件listener ------------------*/

    private void initListener() {
        vNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //当嵌套滑动到底部时，上拉加载更多
                int scrollYBottom = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
                // The child's measured height minus the viewport height is the largest scroll
                // offset; with 3000px of content in a 1800px view that is 1200, so a request fires
                // only when scrollY equals 1200, no page is pending and paging is still allowed.
                if (!isLoadingMore && isCanLoadMore && scrollY == scrollYBottom) {
                    //更新data
                    isLoadingMore = true;
                    vLoadingFooter.setVisibility(View.VISIBLE);
                    // Advancing the page and setting isLoadMore makes the result append to the
                    // adapter rather than replace it.
                    pageIndex++;
                    isLoadMore = true;
                    getRaceInfo(pageIndex);//获取数据
                }
            }
        });
        //Item的点击事件
        athleticsAdapter.setOnItemClickListener(new RecordAthleticsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KDM3GRaceListInfo data) {
                if (null == data) {
                    return;
                }

                // Opens the match detail screen keyed by the record's race id and record time,
                // then logs the view twice: a MobclickAgent "record" event with type look_record,
                // and the app's own click logger.
                Intent intent = new Intent(getContext(), FightDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("RaceID", data.getRaceID());
                bundle.putString("RaceTime", data.getRecordTime());
                intent.putExtras(bundle);
                getContext().startActivity(intent);

                Map<String, String> arg = new HashMap<String, String>();
                arg.put("type", "look_record");
                MobclickAgent.onEvent(getContext(), "record", arg);
                DHLoggerUtils.kdClickAgent(getActivity(), "kd_record", "kd_record_scan");
            }
        });
        //分享
        ivFightShare.setOnClickListener(v -> {
            // The nick extra needs the user, so nothing happens before updateBaseGameInfo has run.
            if (mUser == null) {
                return;
            }
            Intent intent = new Intent(getContext(), ShareImageActivity.class);
            intent.putExtra("nick", mUser.getNick());
            if (shareJJView != null) {
                // Renders the whole share layout at screen width, so the image shows whatever the
                // update methods last wrote into it.
                WeakReference<Bitmap> weakReferenceBitmap = ViewToImage.convertViewToBitmap(shareJJView, ScreenUtils.getScreenWidth());//分享的内容
                if (weakReferenceBitmap == null) {
                    return;
                }
                FileCache fileCache = new FileCache(getContext());
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // Saves the bitmap as a quality-100 JPEG in a cache file named with the current
                // time in milliseconds, giving each share its own file; both the saved path and
                // the bitmap reference are handed to ShareImageActivity.
                String path = M3GImageThumbnail.saveBitmap(weakReferenceBitmap.get(), fileCache.getWMForwardingFile("temp" + System.currentTimeMillis() + ".jpg", ".jpg").getAbsolutePath(), format, 100);
                ShareImageActivity.setBitmap(weakReferenceBitmap);
                intent.putExtra("path", path);//分享的内容路径
                startActivity(intent);
            }
        });
        //已用武将
        btnUsedHero.setOnClickListener(v -> {
            // The used-hero screen gets the uid and the area id as a string;
            // FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top instead of
            // stacking another copy.
            if (mUser == null) {
                return;
            }
            Intent intent = new Intent(getContext(), UsedHeroActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", mUser.getUid());
            bundle.putString("areaid", mUser.getAreaId() + "");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
    }

    /*------------数据获取 ------------------*/

    /**
     * @param data 玩家昵称
     * @param area 区服
     */
    public void updateGameNickAndArea(String data, String area) {
        //昵称选择
        data = (data == null) ? "" : data;
        // A null name becomes "", and a name of 14 or more characters is cut to its first 12 plus
        // "..", so a 15-character name shows as 12 characters and ".."; the result then passes
        // through StringUtil.getUsefulString.
        if ((data != null) && (data.length() >= 14)) {
            data = data.substring(0, 12) + "..";
        }
        data = StringUtil.getUsefulString(data);
        // The bound field is null-checked here while the share view is written without a check.
        if (tvFightNick != null) {//昵称
            tvFightNick.setText(data);
        }
        ((TextView) shareJJView.findViewById(R.id.share_nick)).setText(data);

        //区服

        if (area.length() > 0) {
            // A non-empty area is wrapped in parentheses, so "East" shows as "(East)"; an empty
            // area clears both the visible and the share text.
            String content = "(" + area + ")";
            if (tvFightArea != null) {
                tvFightArea.setText(content);
            }
            ((TextView) shareJJView.findViewById(R.id.share_area)).setText(content);
        } else {
            if (tvFightArea != null) {
                tvFightArea.setText("");
            }
            ((TextView) shareJJView.findViewById(R.id.share_area)).setText("");
        }
    }

    /**
     * Stores the user first, so the share header and later record requests can use it, then fills
     * title, power, level and radar from data; null data resets the page through clearView, and
     * any exception in the outer block is only printed.
     */
    public void updateBaseGameInfo(KDM3GBaseInfo data, User user) {
        mUser = user;
        updateShareUserInfo();
        try {
            if (data != null) {
                if (data.getFightScoreFun() != null) {
                    // The score picks one of eight image names in bands 1500 wide from 6000
                    // upward: 8200 falls in 7500..9000 and gives I02, anything below 6000 gives
                    // I00 and anything from 15000 up gives I07.
                    int score = StringUtil.StringConvertToInt(data.getFightScoreFun());//价值
                    String imgPath = "http://img.game.example/img/title/";
                    String addFrontTitle = "";
                    if (0 <= score && score < 6000) {
                        addFrontTitle += "I00";
                    } else if (6000 <= score && score < 7500) {
                        addFrontTitle += "I01";
                    } else if (7500 <= score && score < 9000) {
                        addFrontTitle += "I02";
                    } else if (9000 <= score && score < 10500) {
                        addFrontTitle += "I03";
                    } else if (10500 <= score && score < 12000) {
                        addFrontTitle += "I04";
                    } else if (12000 <= score && score < 13500) {
                        addFrontTitle += "I05";
                    } else if (13500 <= score && score < 15000) {
                        addFrontTitle += "I06";
                    } else if (15000 <= score) {
                        addFrontTitle += "I07";
                    }
                    imgPath = imgPath + addFrontTitle + ".png";
                    Glide.with(getActivity()).load(imgPath).into(ivGameAvatar);
                    String fightNum = score + "";//价值
                    if (tvFightNum != null) {
                        tvFightNum.setText(fightNum);
                    }
                    ((TextView) shareJJView.findViewById(R.id.share_fight_num)).setText(fightNum);
                } else {
                    // With no score text the default title image is shown and the power reads
                    // "5000"; the share view's power text is left as it was.
                    Glide.with(getActivity()).load("http://img.game.example/img/title/I00.png").into(ivGameAvatar);
                    if (tvFightNum != null) {
                        tvFightNum.setText("5000");
                    }
                }

                // Level label is "LV" followed by getScore, so 37 gives "LV37".
                String fightLevel = "LV" + data.getScore();//角色等级
                if (tvFightLevel != null) {
                    tvFightLevel.setText(fightLevel);
                }
                ((TextView) shareJJView.findViewById(R.id.share_level)).setText(fightLevel);

                //雷达
                try {
                    int killability = data.getKillability();//杀伤力
                    int auxability = data.getAuxability();//辅助力
                    int sportability = data.getSportability();//体力
                    int pushability = data.getPushability();//推塔力
                    int teamability = data.getTeamability();//团队力
                    // Values and titles share one order (kill, team, push, sport, aux) and must
                    // stay aligned index by index; the same two arrays feed both the visible chart
                    // and the share chart.
                    int[] values = new int[]{killability, teamability, pushability, sportability, auxability};
                    String[] titles = new String[]{data.getTitlekName(), data.getTitletName(), data.getTitlepName(), data.getTitleeName(), data.getTitleaName()};
                    vRadarView.setTitles(titles);
                    vRadarView.setDatas(values);
                    // The summary line is the comprehensive title directly followed by the
                    // percentage, so a title and 78 give the title plus "78%".
                    tvSynthesisNum.setText(data.getTitlecName() + data.getComprehensive() + "%");

                    // The share chart is made visible only here; a radar failure is logged and
                    // swallowed, so the rest of the profile still shows.
                    RadarChartView vShareLevelRadarView = (RadarChartView) shareJJView.findViewById(R.id.share_info_level_radarchartview);
                    vShareLevelRadarView.setVisibility(View.VISIBLE);
                    vShareLevelRadarView.setTitles(titles);
                    vShareLevelRadarView.setDatas(values);
                } catch (Exception e) {
                    KDLog.e(TAG, "竞技页卡雷达图数据解析失败!");
                }

            } else {
                clearView();//清空所有数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's avatar into the share header with the app's circle-avatar options and sets
     * the sex icon; it does nothing until both the user and the share view exist.
     */
    private void updateShareUserInfo() {
        if (mUser != null && shareJJView != null) {
            ImageView dioCircleHeader = shareJJView.findViewById(R.id.friendcircle_home_title_avatar_share);
            ImageLoader.getInstance().displayImage(mUser.getAvatar(), dioCircleHeader, KDApplication.dioCircleAvatarOptions);
            ImageView ivSex = shareJJView.findViewById(R.id.friendcircle_home_title_sex_share);
            // The gender icon comes from mUser, and any value other than "M" shows
            // the girl icon.
            if ("M".equals(mUser.getSex())) {
                ivSex.setImageResource(R.drawable.zone_ic_boy);
            } else {
                ivSex.setImageResource(R.drawable.zone_ic_girl);
            }
        }
    }

    /**
     * Reset used when there is no base info: it hides the share and used-hero entries, shows the
     * default title image with power "5000", blanks the level, sets all five radar axes to 0 and
     * swaps the record list for the empty view. Unlike the update methods it touches only the
     * visible views, not the share copy.
     */
    private void clearView() {
        ivFightShare.setVisibility(View.GONE);
        boxUsedHero.setVisibility(View.GONE);
        //基本信息
        ImageLoader.getInstance().displayImage("http://img.game.example/img/title/I00.png",
                ivGameAvatar, KDApplication.dioCircleAvatarOptions);
        tvFightNum.setText("5000");//战力;
        tvFightLevel.setText("");//等级

        //雷达
        vRadarView.setDatas(new int[]{0, 0, 0, 0, 0});

        //战绩
        vRecyclerView.setVisibility(View.GONE);
        vNoDataView.setVisibility(View.VISIBLE);
    }

    //竞技更新界面
    public void updateRaceListInfo(KDM3GBaseInfo data) {
        // Null data leaves the list as it is; otherwise data is not read further, and the list is
        // shown, paging re-enabled and page 0 requested in replace mode.
        if (data == null) {
            return;
        }
        if (vRecyclerView != null) {
            vRecyclerView.setVisibility(View.VISIBLE);
        }
        vNoDataView.setVisibility(View.GONE);
        isCanLoadMore = true;
        pageIndex = 0;
        isLoadMore = false;
        getRaceInfo(pageIndex);//获取数据
    }

    private void getRaceInfo(int page) {
        if (mUser == null) {
            return;
        }
        // The form body carries uid, zone and page; the request URL has NetResources' common
        // request parameters appended.
        String postDataUrl = "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId()+"&page="+page;
        M3GLOG.logD(TAG, "战绩：获取战绩列表->loadMoreRaceInfo  postData::" + postDataUrl);
        PostJSONDataTask task = new PostJSONDataTask();
        task.setPostData(postDataUrl);
        String url = "http://service.data.example/index.php/m3g_interface/get_race_id_by_date?appId=APP_ID" + NetResources.makeRequestParam(getContext());
        task.setRequestUrl(url);
        M3GLOG.logD(TAG, "战绩：获取战绩列表->getRaceInfo  url::" + url);
        task.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                // The callback only wraps the raw result in a Bundle under "result" and posts it
                // to athleticsHandler, so parsing and view updates happen on the handler's thread.
                Message msg = new Message();
                msg.what = MSG_GET_RACE_INFO;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                athleticsHandler.sendMessage(msg);
            }
        });
        task.start();
    }

    /**
     * 处理战绩列表的请求结果
     */
    private void handlerRaceList(Bundle bundle) {
        // Only a message carrying "result" is handled; the pending flag and the footer are cleared
        // before parsing, so even a failed parse allows another scroll request.
        if (bundle.containsKey("result")) {
            String strResult = bundle.getString("result");
            KDLog.d(TAG, "handlerRaceList() -> result::" + strResult);
            isLoadingMore = false;
            if (vLoadingFooter != null) {
                vLoadingFooter.setVisibility(View.GONE);
            }
            KDM3GRaceList raceList = new KDM3GRaceList();
            if (raceList.initDataFromJSONString(strResult) && raceList.getList() != null) {
                List<KDM3GRaceListInfo> list = raceList.getList();
                athleticsAdapter.updateAndRefresh(list, isLoadMore);
                // Only page 0 refreshes the share copy, so the shared image lists just the first
                // page of records.
                if (pageIndex == 0) {

                    //战绩分享：raceListForShare;
                    raceListForShare = new ArrayList<>();
                    for (KDM3GRaceListInfo data : list) {
                        raceListForShare.add(data);
                    }
                    //将raceListForShare进行更新
                    handlerShareRaceList(raceListForShare);

                }
            } else {//无数据
                // With no usable list on page 0, the empty view replaces the list and the share
                // button is hidden; later pages keep what is already shown.
                if (pageIndex == 0) {
                    vRecyclerView.setVisibility(View.GONE);
                    vNoDataView.setVisibility(View.VISIBLE);
                    ivFightShare.setVisibility(View.GONE);
                }
                if ((raceList.getList() == null) || (raceList.getList().isEmpty())) {
                    isCanLoadMore = false;
                }
            }
        }
    }

    //战绩分享：将raceListForShare进行更新
    private void handlerShareRaceList(List<KDM3GRaceListInfo> raceListForShare) {
        // Shows the share button and gives the share layout's list its own adapter over the copied
        // page-0 records, swapping the old divider for a new one; an empty list hides that list
        // and its title but leaves the button visible.
        if (ivFightShare == null) {
            return;
        }
        ivFightShare.setVisibility(View.VISIBLE);
        RecyclerView vRaceList = shareJJView.findViewById(R.id.share_info_race_List);
        LinearLayout vTitle = shareJJView.findViewById(R.id.share_info_duizhan_title);
        if ((raceListForShare != null) && (!raceListForShare.isEmpty())) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            vRaceList.setLayoutManager(layoutManager);
            LineItemDecoration decoration = new LineItemDecoration.Builder()
                    .setDividerColor(getResources().getColor(R.color.kd_dividing_line))
                    .build();
            if (shareRaceDecoration != null) {
                vRaceList.removeItemDecoration(shareRaceDecoration);
            }
            shareRaceDecoration = decoration;
            vRaceList.addItemDecoration(decoration);
            RecordAthleticsAdapter adapter = new RecordAthleticsAdapter(getContext(), raceListForShare);
            vRaceList.setAdapter(adapter);
            vTitle.setVisibility(View.VISIBLE);
            vRaceList.setVisibility(View.VISIBLE);
        } else {
            vTitle.setVisibility(View.GONE);
            vRaceList.setVisibility(View.GONE);
        }
    }
}
