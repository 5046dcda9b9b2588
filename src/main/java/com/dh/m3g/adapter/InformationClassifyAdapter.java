/*
 * Feeds a ListView of news, activity and photo rows whose position 0 is a header view, so every
 * data row sits one slot past its list index. getView picks a row layout from the entity's show
 * type, the adapter's cutType and which image URLs are present, then greys the title of rows whose
 * id or gid is in the shared read-id list. A snapshot of installed package names, taken once in
 * the constructor, lets the game click listener choose between launching an installed app and
 * opening its detail page. Per-row vote listeners check a stored flag before sending a vote
 * request for an activity.
 */
package com.dh.m3g.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dh.m3g.entity.InformationClassifyEntity.ListBean;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.kdgame.RecAppInfo;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetworkVoteManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fresh row view on every getView call and never reuses convertView, so no row state
 * carries over between positions.
 */
public class InformationClassifyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and kept by reference, so the caller can change its contents; the header offset in
     * getCount, getItem and getView assumes this list holds only data rows.
     */
    public List<ListBean> list;
    LayoutInflater inflater;
    /**
     * Tab key compared with "guanfang" and "zuixin" in getView; any other value makes type 0 and
     * -1 rows with an imageurl render as activity cards.
     */
    private String cutType;
    /**
     * Returned as-is for position 0 when non-null.
     */
    private View viewTop;
    /**
     * Ids of rows already opened; getView tints a row when either its id or its gid is in here.
     */
    private List<String> isReadedList = new ArrayList<>();
    /**
     * Scratch flag that getView resets for each data row before it is checked, so no value leaks
     * from the previous row.
     */
    private Boolean isReaded = false;
    /**
     * Universal Image Loader singleton, used for the bundled placeholder drawable and for the
     * photo thumbnails in setPhoto.
     */
    private ImageLoader imageLoader2;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsBig;
    /**
     * Expects a RecAppInfo as the clicked view's tag; with no tag the click does nothing.
     */
    private View.OnClickListener onOpenGameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecAppInfo kdApp = (RecAppInfo) v.getTag();
            if (kdApp == null) return;
            // Web games open in the in-app web view with the link, title, description and icon
            // passed as bundle extras, and the iswebgame flag set to true.
            if (kdApp.isweb) {
                Intent intent = new Intent(context, InformationWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", kdApp.du);
                bundle.putString("title", kdApp.name);
                bundle.putBoolean("iswebgame", true);
                bundle.putString("content", kdApp.des);
                bundle.putString("img", kdApp.icon);

                intent.putExtras(bundle);
                context.startActivity(intent);

            } else {
                // Uses the package snapshot taken in the constructor, so an app installed after
                // the adapter was built still counts as not installed here.
                if (isAppInstalled(kdApp.pkg)) {
                    try {
                        // getPackageInfo throws NameNotFoundException if the package was removed
                        // after the snapshot; the catch below swallows it and nothing opens.
                        PackageManager packageManager = context.getPackageManager();
                        // 获取应用的包信息
                        PackageInfo packageInfo = packageManager.getPackageInfo(kdApp.pkg, 0);
                        // 创建一个类别为 CATEGORY_LAUNCHER 的该报名的Intent
                        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                        // Queries launcher activities limited to this one package; only the first
                        // match is started.
                        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resolveIntent.setPackage(packageInfo.packageName);
                        // 通过getPackageManager()的queryIntentActivities方法遍历
                        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
                        // 获取该应用程序的包名和启动Activity的名字
                        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
                        // A package with no launcher activity falls back to the same detail page
                        // used for apps that are not installed.
                        if (resolveinfo != null) {
                            String packageName = resolveinfo.activityInfo.packageName;
                            String className = resolveinfo.activityInfo.name;
                            // 创建一个ComponentName对象
                            ComponentName cn = new ComponentName(packageName, className);
                            // 创建一个Intent对象
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // 为Intent设置ComponentName
                            intent.setComponent(cn);
                            // 调用startActivity来启动
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK is set because the target activity belongs to another app's
                            // package.
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AppDetailActivity3.class);
                            intent.putExtra("appid", kdApp.id);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any failure while resolving or starting the app is only printed, so the
                        // click has no visible effect.
                        e.printStackTrace();
                    }
                } else {
                    // Not installed: the detail page gets only the app id.
                    String appId = kdApp.id;
                    Intent intent = new Intent(context, AppDetailActivity3.class);
                    intent.putExtra("appid", appId);
                    context.startActivity(intent);
                }
            }
        }
    };


    /**
     * A null isReadedList keeps the empty default list; a non-null one is shared by reference, so
     * ids added here show up in the caller's list and the other way round.
     */
    public InformationClassifyAdapter(Context context, List<ListBean> list, String cutType, View viewTop, List<String> isReadedList) {
        if (isReadedList != null)
            this.isReadedList = isReadedList;
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.cutType = cutType;
        // Display options are fetched once here and reused for every row.
        imageLoader2 = ImageLoader.getInstance();
        options = KDApplication.getDioZiXunOptions();
        optionsBig = KDApplication.getDioZiXunBigOptions();
        this.viewTop = viewTop;
        PackageManager packageManager = context.getPackageManager();
        // Only the package names are kept; infoList is cleared first, then filled in the order the
        // package manager returns them.
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(PackageManager.GET_SERVICES);
        infoList.clear();
        // Width in pixels used to size the three photo thumbnails in type 1 and type 3 rows.
        windowWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        for (PackageInfo info : packageInfo) {
            infoList.add(info.packageName);
        }

    }

    /**
     * Accepts null, which turns off read tinting and makes addReadedList ignore new ids; no
     * refresh is triggered, so visible rows change only when getView next runs.
     */
    public void setIsReadedList(List<String> isReadedList) {
        this.isReadedList = isReadedList;
    }
    /**
     * Empty or null ids are dropped, and duplicates are not checked, so one id may appear more
     * than once with no effect on tinting.
     */
    public void addReadedList(String readId) {
        if(readId!=null&&readId.length()>0&&isReadedList!=null){
            isReadedList.add(readId);
        }

    }

    @Override
    public int getCount() {
        // One extra slot for the header; a null list still yields 1, so the header alone is shown.
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one to skip the header, so position 1 returns list index 0.
        return list == null ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, header included.
        return list == null ? 0 : position;
    }

    public boolean getIsVote(String id) {
        // Reads the per-activity flag stored under the key "is_activities_vote" plus the id in the
        // "activities_vote" group; NetworkVoteManager is given the same group name.
        return UserInfoPreference.getBooleanNoLogin(context, "activities_vote", "is_activities_vote" + id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Header slot: the caller's view if one was given, otherwise an invisible placeholder row.
        if (position == 0) {
            if (viewTop != null)
                return viewTop;
            view = inflater.inflate(R.layout.invisible_entity, null);

        } else {
            // Data rows map to index position - 1.
            ListBean entity = list.get(position - 1);
            // Rebuilds the page-view string on the entity itself each time the row is drawn;
            // values of 0 or less leave any existing string untouched.
            if(entity.getPv()>0){
                int pv = (int) entity.getPv();
                // Over 10000 the count is shown in units of ten thousand with one decimal: pv
                // 25000 gives 25000 / 10000.0 = 2.5, formatted "2.5" with the 万 suffix. Exactly
                // 10000 fails this test and shows "10000".
                if(pv>10000){
                    DecimalFormat df = new DecimalFormat( ".0" );
                    entity.setPvstr(df.format((float) (pv / 10000.0))+"万");
                }else if(pv>0){
                    entity.setPvstr((pv)+"");
                }
            }
            // show_type picks the row family: 0 and -1 are news-style, 1 and 3 are photo rows, 10
            // and 40 are plain text, and anything else gets an invisible row.
            int type = entity.getShow_type();
            isReaded = false;
            if (isReadedList != null && isReadedList.size() > 0) {
                // A match on either the id or the gid counts as read.
                if (isReadedList.contains(entity.getId()) || isReadedList.contains(entity.getGid())) {
                    isReaded = true;
                }
            }
            TextView titleText = null;
            // Within types 0 and -1 the first matching rule wins: the "guanfang" tab, then
            // "zuixin" with a "guanfang" entity, then an activity card when imageurl is set and
            // the tab is neither of those two, then an image row when imageurl2 is set, then a
            // plain text row.
            if (type == 0 || type == -1) {
                if ("guanfang".equals(cutType)) {
                    view = inflater.inflate(R.layout.mainframe_info_new_entity, null);
                    titleText = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                    TextView nameText = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.mainframe_info_entity_image);
                    // The comment-count block appears only for positive counts, and the page-view
                    // block only for a non-empty pvstr; both stay as the layout defines them
                    // otherwise.
                    if (entity.getCc() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                    }
                    if (entity.getPvstr() != null && entity.getPvstr().length() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_page_views_text)).setText(entity.getPvstr());
                    }
                    titleText.setText(entity.getTitle());
                    nameText.setText(entity.getTime());
                    M3GLOG.logD("", entity.getImageurl2(), "zsy");
                    // In this tab the image area is hidden even when imageurl2 is set.
                    view.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
                    // Entities of type "shipin" get the video marker view shown.
                    if ("shipin".equals(entity.getType())) {
                        view.findViewById(R.id.mainframe_info_entity_image_vd).setVisibility(View.VISIBLE);

                    }
                } else if ("zuixin".equals(cutType) && "guanfang".equals(entity.getType())) {
                    // A "zuixin" row for a "guanfang" entity uses the same text-only layout but
                    // never shows the video marker.
                    view = inflater.inflate(R.layout.mainframe_info_new_entity, null);
                    titleText = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                    TextView nameText = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
                    if (entity.getCc() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                    }
                    if (entity.getPvstr() != null && entity.getPvstr().length() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_page_views_text)).setText(entity.getPvstr());
                    }
                    titleText.setText(entity.getTitle());
                    nameText.setText(entity.getTime());
                    view.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
                } else if (entity.getImageurl() != null && entity.getImageurl().length() > 0 && !"zuixin".equals(cutType) && !"guanfang".equals(cutType)) {
                    // Default 0 when start or end time is missing, which falls through to the
                    // ended styling below.
                    int whichType = 0;
                    // Activity card. A "zuixin" tab entity that is not "guanfang" skips this
                    // branch and goes on to the imageurl2 or plain-text checks.
                    view = inflater.inflate(R.layout.mainframe_activities_list_item, null);
                    titleText = (TextView) view.findViewById(R.id.mainframe_activities_list_item_title);
                    TextView lastTimeText = (TextView) view.findViewById(R.id.mainframe_activities_list_item_lasttime);
                    ImageView imageView = (ImageView) view.findViewById(R.id.mainframe_activities_list_item_image);
                    ImageView flag_icon = (ImageView) view.findViewById(R.id.mainframe_activities_sldjflsjdflsjd);
                    TextView flag_txt = (TextView) view.findViewById(R.id.mainframe_activities_flag);
                    try {
                        long stime = entity.getStime();
                        long etime = entity.getEtime();
                        // Both timestamps must be positive before M3GTime.isOnTime is consulted.
                        if (stime > 0 && etime > 0)
                            whichType = M3GTime.isOnTime(stime, etime);
                        // Result 1 selects the underway drawables and label, and result 2 the
                        // about-to-begin drawables and label.
                        if (whichType == 1) {
                            flag_icon.setImageResource(R.drawable.home_bg_underway2);
                            flag_txt.setBackgroundResource(R.drawable.home_bg_underway1);
                            flag_txt.setText("进行中");
                        } else if (whichType == 2) {
                            flag_icon.setImageResource(R.drawable.home_bg_about_to_begin2);
                            flag_txt.setBackgroundResource(R.drawable.home_bg_about_to_begin1);
                            flag_txt.setText("准备中");
                        } else {
                            // Any other result, including the 0 default, selects the ended
                            // drawables and label.
                            flag_icon.setImageResource(R.drawable.home_bg_end2);
                            flag_txt.setBackgroundResource(R.drawable.home_bg_end1);
                            flag_txt.setText("已结束");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The vote count comes from the entity; the button image reflects the stored
                    // flag read when the row is built.
                    TextView activities_vote_number = (TextView) view.findViewById(R.id.activities_vote_number);
                    ImageView activities_btn_vote = (ImageView) view.findViewById(R.id.activities_btn_vote);
                    LinearLayout vote_layout = (LinearLayout) view.findViewById(R.id.activities_vote_layout);
                    activities_vote_number.setText(entity.getVote() + "");
                    // Normal praise icon when not yet voted, checked icon when voted.
                    if (!getIsVote(entity.getId())) {
                        activities_btn_vote.setBackgroundResource(R.drawable.near_netbar_ic_praise_normal);
                    } else {
                        activities_btn_vote.setBackgroundResource(R.drawable.near_netbar_ic_praise_checked);
                    }
                    // A new listener per row binds this entity's id and this row's count and
                    // button views, so a vote updates only the row that was tapped.
                    vote_layout.setOnClickListener(new MyOnClickListener(entity.getId(), activities_vote_number, activities_btn_vote));
                    // Glide shows the activity placeholder while loading and on error.
                    Glide.with(context).load(entity.getImageurl()).placeholder(R.drawable.activities_default_icon).error(R.drawable.activities_default_icon).into(imageView);
                    titleText.setText(entity.getTitle());
                    // Both ends of the activity period go through M3GTime, joined by a hyphen
                    // after the activity-time prefix.
                    lastTimeText.setText("活动时间：" + M3GTime.ConvertLongTimeFormatToDateTime(entity.getStime()) + "-" + M3GTime.ConvertLongTimeFormatToDateTime(entity.getEtime()));
                } else if (entity.getImageurl2() != null && entity.getImageurl2().length() > 0) {
                    // Image news row; it differs from the "guanfang" tab row only in that the
                    // image area is left visible and filled from imageurl2.
                    view = inflater.inflate(R.layout.mainframe_info_new_entity, null);
                    titleText = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                    TextView nameText = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.mainframe_info_entity_image);
                    titleText.setText(entity.getTitle());
                    if (entity.getCc() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                    }
                    if (entity.getPvstr() != null && entity.getPvstr().length() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_page_views_text)).setText(entity.getPvstr());
                    }
                    nameText.setText(entity.getTime());
                    // The news placeholder is used both while loading and on failure.
                    Glide.with(context).load(entity.getImageurl2()).placeholder(R.drawable.new_default_icon).error(R.drawable.new_default_icon).into(imageView);
                    if ("shipin".equals(entity.getType())) {
                        view.findViewById(R.id.mainframe_info_entity_image_vd).setVisibility(View.VISIBLE);

                    }
                } else {
                    // Fallback when neither image URL applies: same layout with the image area
                    // hidden.
                    view = inflater.inflate(R.layout.mainframe_info_new_entity, null);
                    titleText = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                    TextView nameText = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
                    if (entity.getCc() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                    }
                    if (entity.getPvstr() != null && entity.getPvstr().length() > 0) {
                        ((LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll)).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.mainframe_comment_page_views_text)).setText(entity.getPvstr());
                    }
                    titleText.setText(entity.getTitle());
                    nameText.setText(entity.getTime());
                    ImageView imageView = (ImageView) view.findViewById(R.id.mainframe_info_entity_image);
                    // Loads a bundled drawable through the image loader's drawable scheme, using
                    // the shared news options.
                    imageLoader2.displayImage("drawable://2131231783", imageView, options);
                    view.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
                }
            } else if (type == 1) {
                // Photo row with a fixed top label, a title and an optional comment count; unlike
                // type 3 it shows no page views or time.
                view = inflater.inflate(R.layout.mainframe_info_photo_entity, null);
                titleText = (TextView) view.findViewById(R.id.mainframe_info_photo_title);

                TextView topText = (TextView) view.findViewById(R.id.mainframe_info_photo_top);

                topText.setText("涂墙");
                topText.setVisibility(View.VISIBLE);
                titleText.setText(entity.getTitle());
                if (entity.getCc() > 0) {
                    ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                }
                // Up to three image URLs from the entity go into the three thumbnail slots.
                List<String> imgs = entity.getImg();
                ImageView imageView1 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv1);
                ImageView imageView2 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv2);
                ImageView imageView3 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv3);
                //高宽 动态设置
                float imageWidth = ((windowWidth - 52) / 3);//考虑间隔
                // One LayoutParams object is set on all three thumbnails. With an integer width
                // the subtraction and division happen in int math before the float assignment:
                // width 1080 gives (1080 - 52) / 3 = 342, and height (int) (342 * 0.75) = 256.
                android.view.ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
                layoutParams.height = (int) (imageWidth * 0.75f);
                layoutParams.width = (int) (imageWidth);
                imageView1.setLayoutParams(layoutParams);
                imageView2.setLayoutParams(layoutParams);
                imageView3.setLayoutParams(layoutParams);
                // setPhoto decides which of the three thumbnails become visible.
                setPhoto(imgs, imageView1, imageView2, imageView3);
            } else if (type == 3) {
                // Same photo layout as type 1 but without the top label, and with page views and
                // time added.
                view = inflater.inflate(R.layout.mainframe_info_photo_entity, null);
                titleText = (TextView) view.findViewById(R.id.mainframe_info_photo_title);
                titleText.setText(entity.getTitle());
                if (entity.getCc() > 0) {
                    ((LinearLayout) view.findViewById(R.id.mainframe_comment_ll)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.mainframe_comment_text)).setText(entity.getCc() + "");
                }
                if (entity.getPvstr() != null && entity.getPvstr().length() > 0) {
                    ((LinearLayout) view.findViewById(R.id.mainframe_comment_page_views_ll)).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.mainframe_comment_page_views_text)).setText(entity.getPvstr());
                }
                // The time view is made visible only when the time string is non-empty.
                if(entity.getTime().length()>0){
                    TextView timeText = (TextView) view.findViewById(R.id.mainframe_info_photo_time);
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(entity.getTime());
                }
                List<String> imgs = entity.getImg();
                ImageView imageView1 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv1);
                ImageView imageView2 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv2);
                ImageView imageView3 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv3);
                //高宽 动态设置
                float imageWidth = ((windowWidth - 52) / 3);//考虑间隔
                // Same thumbnail sizing as the type 1 branch.
                android.view.ViewGroup.LayoutParams layoutParams = imageView1.getLayoutParams();
                layoutParams.height = (int) (imageWidth * 0.75f);
                layoutParams.width = (int) (imageWidth);
                imageView1.setLayoutParams(layoutParams);
                imageView2.setLayoutParams(layoutParams);
                imageView3.setLayoutParams(layoutParams);
                //图文
                setPhoto(imgs, imageView1, imageView2, imageView3);
            } else if (type == 10 || type == 40) {
                // Rows of type 10 and 40 are never tinted, even when their id is in the read list.
                isReaded = false;
                // Text-only row: title and time, with the image area hidden and no comment or
                // page-view counts.
                view = inflater.inflate(R.layout.mainframe_info_new_entity, null);
                titleText = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                TextView nameText = (TextView) view.findViewById(R.id.mainframe_info_entity_name);
                titleText.setText(entity.getTitle());
                nameText.setText(entity.getTime());
                view.findViewById(R.id.mainframe_info_rl_image).setVisibility(View.GONE);
            } else {
                // other show types get an empty placeholder view
                view = inflater.inflate(R.layout.invisible_entity, null);
            }
            // Read rows only ever get tinted here. Unread rows keep the layout's color because
            // each branch inflates a fresh view.
            if (titleText != null && isReaded) {
                // Applies the read color from the news_readed resource.
                titleText.setTextColor(context.getResources().getColor(R.color.news_readed));
            }
        }
        return view;
    }


    /**
     * Counts above three are capped, so only the first three URLs are shown; with 0 images nothing
     * is changed, and unused slots keep the visibility set by the layout.
     */
    private void setPhoto(List<String> imgs, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        // Example: five URLs cap to 3, so all three slots become visible and load URLs 0, 1 and 2
        // with the friend-circle options.
        switch (imgs.size() > 3 ? 3 : imgs.size()) {
            case 0:
                break;
            case 1:
                imageView1.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(imgs.get(0), imageView1, KDApplication.getDioFriendcircleOptions());
                break;
            case 2:
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(imgs.get(0), imageView1, KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(imgs.get(1), imageView2, KDApplication.getDioFriendcircleOptions());
                break;
            case 3:
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(imgs.get(0), imageView1, KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(imgs.get(1), imageView2, KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(imgs.get(2), imageView3, KDApplication.getDioFriendcircleOptions());
                break;
        }
    }

    /**
     * Declared after the methods, but Java runs field initializers before the constructor body, so
     * the list exists when the constructor clears and fills it.
     */
    private List<String> infoList = new ArrayList<>();
    /**
     * Set once in the constructor; it is not updated when the screen rotates.
     */
    private int windowWidth;

    /**
     * Blank or null names return false without scanning.
     */
    private boolean isAppInstalled(String packageName) {
        if (packageName != null && packageName.trim().length() != 0) {
            if (infoList != null) {
                // Linear scan over the snapshot; null entries are skipped.
                for (String infoPackageName : infoList) {
                    if (infoPackageName != null) {
                        if (packageName.equals(infoPackageName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Vote handler for activity cards; it holds the row's id, count view and button view.
     */
    private class MyOnClickListener implements View.OnClickListener {
        String id;
        TextView tv;
        ImageView iv;
        /**
         * Holds the most recently started vote task; every accepted click replaces it.
         */
        private NetworkVoteManager nm;

        public MyOnClickListener(String id, TextView tv, ImageView iv) {
            this.id = id;
            this.tv = tv;
            this.iv = iv;
        }

        @Override
        public void onClick(View v) {
            // The flag is read again at click time, so a vote recorded since the row was built is
            // still caught and only a toast is shown.
            if (getIsVote(id)) {
                Toast.makeText(context, "您已经赞过该活动了，无需再赞！", Toast.LENGTH_SHORT).show();
            } else {
                // The activity id is appended as the last query parameter of the vote request.
                String url = "https://news-app.m3guo.com/index.php?c=mobile_interface&m=active_support&id=" + id;
                // The row's count and button views go to the task along with the "activities_vote"
                // group that getIsVote reads.
                nm = new NetworkVoteManager(context, url, tv, id, iv, "activities_vote");
                nm.execute(url);
            }
        }
    }

    /**
     * Same fields, duplicate check, request URL and flag group as MyOnClickListener.
     */
    private class MyGameOnClickListener implements View.OnClickListener {
        String id;
        TextView tv;
        ImageView iv;
        private NetworkVoteManager nm;

        public MyGameOnClickListener(String id, TextView tv, ImageView iv) {
            this.id = id;
            this.tv = tv;
            this.iv = iv;
        }

        @Override
        public void onClick(View v) {
            // Checks the same activities_vote flag as activity cards, so an id voted through
            // either listener counts as voted for both.
            if (getIsVote(id)) {
                Toast.makeText(context, "您已经赞过该活动了，无需再赞！", Toast.LENGTH_SHORT).show();
            } else {
                // Builds the same vote request as the activity listener, with the id appended.
                String url = "https://news-app.m3guo.com/index.php?c=mobile_interface&m=active_support&id=" + id;
                nm = new NetworkVoteManager(context, url, tv, id, iv, "activities_vote");
                nm.execute(url);
            }

        }
    }
}
