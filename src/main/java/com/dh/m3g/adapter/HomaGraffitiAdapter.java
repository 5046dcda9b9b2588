/*
 * Feeds a list with a header view at position 0, followed by one row per ListBean entry. getView
 * chooses a layout for each entry from its show_type, the adapter's cutType and whether the entry
 * has imageurl or imageurl2. It fills in comment counts, page views, times and images, using
 * Universal Image Loader for thumbnails and Glide for cover images, and tints titles whose id or
 * gid appears in the read-id list. Activity rows get a vote click handler that checks a per-id
 * flag in UserInfoPreference before starting a NetworkVoteManager request. The constructor records
 * the installed package names and the screen width once, and isAppInstalled and the thumbnail
 * sizing read those values.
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
import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.entity.InformationClassifyEntity;
import com.dh.m3g.kdgame.AppDetailActivity3;
import com.dh.m3g.kdgame.RecAppInfo;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetworkVoteManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.M3GTime;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are offset by one: position p greater than 0 shows list entry p - 1, and position 0 always
 * shows the header or an invisible placeholder.
 */
public class HomaGraffitiAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference directly, so changes the caller makes to
     * that list show up in getCount and getView without any copy being refreshed.
     */
    public List<InformationClassifyEntity.ListBean> list;
    LayoutInflater inflater;

    private Context context;
    private ImageLoader imageLoader2;
    private DisplayImageOptions options;
    private DisplayImageOptions optionsBig;
    /**
     * Returned as the row for position 0. When it is null, an inflated invisible_entity row takes
     * its place so the offset-by-one numbering still holds.
     */
    private View viewTop;
    /**
     * Pixel width of the default display, read once in the constructor. Only the three-thumbnail
     * layouts of show_type 1 and 3 use it.
     */
    private int windowWidth;
    /**
     * Compared against "guanfang" and "zuixin" in getView, but only for entries whose show_type is
     * -1 or 0. Any other value sends those entries to the activity, no-image or cover-image
     * branch.
     */
    private String cutType;
    /**
     * Package names of the apps installed when the adapter was built. It is filled only in the
     * constructor, so isAppInstalled does not see apps installed after that point.
     */
    private List<String> infoList = new ArrayList<String>();

    /**
     * Ids of entries already read. It may be the caller's own list, passed through the constructor
     * or setIsReadedList, in which case additions are visible to both sides.
     */
    private List<String> isReadedList = new ArrayList<String>();
    /**
     * Scratch flag for the row being built. getView resets it for every non-header row, so it
     * carries no meaning between calls.
     */
    private Boolean isReaded = false;

    public HomaGraffitiAdapter(Context contex, List<InformationClassifyEntity.ListBean> list, String cutType, View top, List<String> isReadedList) {
        // When null is passed, the empty default list is kept, so addReadedList still has a list
        // to append to.
        if (isReadedList != null) {
            this.isReadedList = isReadedList;
        }
        this.context = contex;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.cutType = cutType;
        imageLoader2 = ImageLoader.getInstance();
        options = KDApplication.getDioZiXunOptions();
        optionsBig = KDApplication.getDioZiXunBigOptions();
        viewTop = top;

        // Only the packageName of each returned PackageInfo is kept, in infoList, below.
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        infoList.clear();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Captured once, so a later change in display width does not resize thumbnails built by
        // this adapter.
        windowWidth = wm.getDefaultDisplay().getWidth();
        for (PackageInfo p : packs) {
            infoList.add(p.packageName);
        }
    }

    /**
     * Accepts null. In that case addReadedList ignores new ids and getView treats every entry as
     * unread.
     */
    public void setIsReadedList(List<String> list) {
        this.isReadedList = list;
    }

    /**
     * Null and empty ids are skipped, but a repeated id is appended again because there is no
     * contains check. The tint only appears the next time getView builds that entry's row.
     */
    public void addReadedList(String id) {
        if (id != null && id.length() > 0) {
            if (isReadedList != null) {
                isReadedList.add(id);
            }
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header. For example, five entries give six rows, and a null list
        // still gives one row, the header.
        return list == null ? 1 : (list.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // Maps the row position to list index position - 1, so position 3 returns list.get(2).
        return list == null ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself is used as the id, or 0 when the list is null.
        return list == null ? 0 : position;
    }

    /**
     * Looks up the boolean under the "activities_vote" group with the id appended to the key, so
     * id "12" reads key "is_activities_vote12". The same key is checked by both click listeners.
     */
    public boolean getIsVote(String id) {
        return UserInfoPreference.getBooleanNoLogin(context, "activities_vote", "is_activities_vote" + id);
    }

    /**
     * Most branches inflate a fresh row on every call. convertView is never returned as is;
     * show_type 2 and unknown show types get an invisible row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (position == 0) {

            // The caller's header view is returned for position 0 whether or not convertView is
            // set.
            if (viewTop != null) {
                view = viewTop;
            } else {
                view = inflater.inflate(R.layout.invisible_entity, null);
            }

        } else {
            final InformationClassifyEntity.ListBean temp = list.get(position - 1);
            // Builds the display string for page views and writes it back into the bean, so every
            // branch below can read it through getPvstr. When pv is 0 or less, any earlier pvstr
            // on the bean is left unchanged.
            if (temp.getPv() > 0) {
                int tempvd = (int) temp.getPv();
                // Counts above 10000 are shown in units of ten thousand with one decimal and the 万
                // suffix. For example, 25340 becomes 2.534 and is formatted as "2.5万". Exactly
                // 10000 stays "10000".
                if (tempvd > 10000) {
                    DecimalFormat dfs = new DecimalFormat(".0");
                    float tempp = (float) (tempvd / 10000.0);
                    temp.setPvstr(dfs.format(tempp) + "万");
                } else if (tempvd > 0) {
                    temp.setPvstr(tempvd + "");
                }
            }
            TextView titleView = null;
            int type = temp.getShow_type();
            // This flag is a field, so it must be cleared here; otherwise the read state of the
            // previous row would carry over.
            isReaded = false;
            // An entry counts as read when either its id or its gid is in the list.
            if (isReadedList != null
                    && isReadedList.size() > 0
                    && (isReadedList
                    .contains(temp.getId()) || isReadedList
                    .contains(temp.getGid()))) {
                isReaded = true;
            }

            // show_type -1 and 0 skip the type-specific layouts and fall through to the chain
            // based on cutType and image URLs. Every other value is handled inside this block.
            if (type != -1 && type != 0) {
                if (type == 1) {

                    view = inflater.inflate(R.layout.mainframe_info_photo_entity, null);
                    titleView = (TextView) view.findViewById(R.id.mainframe_info_photo_title);
                    TextView top = (TextView) view.findViewById(R.id.mainframe_info_photo_top);
                    // Type 1 rows carry a fixed tag text and no time or page-view line, unlike
                    // type 3.
                    top.setText("涂墙");
                    top.setVisibility(View.VISIBLE);
                    titleView.setText(temp.getTitle());

                    // The comment badge is shown only for a positive count. Otherwise it keeps the
                    // visibility set in the layout.
                    if (temp.getCc() > 0) {
                        LinearLayout llv = (LinearLayout) view
                                .findViewById(R.id.mainframe_photo_comment_ll);
                        llv.setVisibility(View.VISIBLE);
                        TextView tvs = (TextView) view
                                .findViewById(R.id.mainframe_comment_text);
                        tvs.setText(temp.getCc() + "");
                    }

                    List<String> list = temp.getImg();

                    ImageView mImagePhoto1 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv1);
                    ImageView mImagePhoto2 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv2);
                    ImageView mImagePhoto3 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv3);

                    // The subtraction and division by 3 are done in int before the float
                    // conversion. For a width of 1080, 1028 / 3 gives 342, and the height becomes
                    // (int)(342 × 0.75) = 256.
                    float w = (windowWidth - 52) / 3;
                    // One LayoutParams object is applied to all three image views, so they always
                    // share the same size.
                    ViewGroup.LayoutParams lp = mImagePhoto1.getLayoutParams();
                    lp.height = (int) (w * 0.75);
                    lp.width = (int) w;
                    mImagePhoto1.setLayoutParams(lp);
                    mImagePhoto2.setLayoutParams(lp);
                    mImagePhoto3.setLayoutParams(lp);
                    // Shows one thumbnail per image URL, up to three. Image views beyond the
                    // number of URLs keep their layout visibility.
                    setPhoto(list, mImagePhoto1, mImagePhoto2, mImagePhoto3);
                } else if (type == 2) {
                    // No data is bound for this type, so an invisible row is shown.
                    view = inflater.inflate(R.layout.invisible_entity, null);
                } else if (type == 3) {
                    // Same photo layout as type 1 but without the tag, and with the optional
                    // page-view count and time added.
                    view = inflater.inflate(R.layout.mainframe_info_photo_entity, null);
                    titleView = (TextView) view.findViewById(R.id.mainframe_info_photo_title);
                    titleView.setText(temp.getTitle());

                    if (temp.getCc() > 0) {
                        LinearLayout llv = (LinearLayout) view
                                .findViewById(R.id.mainframe_photo_comment_ll);
                        llv.setVisibility(View.VISIBLE);
                        TextView tvs = (TextView) view
                                .findViewById(R.id.mainframe_comment_text);
                        tvs.setText(temp.getCc() + "");
                    }

                    if (temp.getPvstr() != null && temp.getPvstr().length() > 0) {
                        LinearLayout llv = (LinearLayout) view
                                .findViewById(R.id.mainframe_comment_page_views_ll);
                        llv.setVisibility(View.VISIBLE);
                        TextView tvs = (TextView) view
                                .findViewById(R.id.mainframe_comment_page_views_text);
                        tvs.setText(temp.getPvstr());
                    }
                    // An empty time leaves the time view at its layout visibility. getTime is
                    // called without a null check.
                    if (temp.getTime().length() > 0) {
                        TextView time = (TextView) view.findViewById(R.id.mainframe_info_photo_time);
                        time.setVisibility(View.VISIBLE);
                        time.setText(temp.getTime());
                    }
                    List<String> list = temp.getImg();

                    ImageView mImagePhoto1 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv1);
                    ImageView mImagePhoto2 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv2);
                    ImageView mImagePhoto3 = (ImageView) view.findViewById(R.id.friendcircle_micro_images_iv3);

                    float w = (windowWidth - 52) / 3;
                    ViewGroup.LayoutParams lp = mImagePhoto1.getLayoutParams();
                    lp.height = (int) (w * 0.75);
                    lp.width = (int) w;
                    mImagePhoto1.setLayoutParams(lp);
                    mImagePhoto2.setLayoutParams(lp);
                    mImagePhoto3.setLayoutParams(lp);
                    setPhoto(list, mImagePhoto1, mImagePhoto2, mImagePhoto3);
                } else {
                    // show types 10 and 40 get a plain text entry, other types get an invisible row
                    if (type == 10 || type == 40) {
                        // Titles for types 10 and 40 are never tinted, because the flag is forced
                        // to false before the tint check at the end of getView.
                        isReaded = false;
                        // A new row is inflated here and stored in the convertView parameter. The
                        // recycled view passed in is discarded, as in every other branch.
                        convertView = inflater.inflate(R.layout.mainframe_info_new_entity,
                                null);
                        titleView = (TextView) convertView.findViewById(R.id.mainframe_info_entity_title);
                        TextView timeView = (TextView) convertView
                                .findViewById(R.id.mainframe_info_entity_time);
                        titleView.setText(temp.getTitle());
                        timeView.setText(temp.getTime());
                        convertView.findViewById(R.id.mainframe_info_rl_image).setVisibility(
                                View.GONE);
                    } else {
                        convertView = inflater.inflate(R.layout.invisible_entity, null);
                    }
                    view = convertView;
                }
            } else if ("guanfang".equals(cutType)) {
                // On the "guanfang" tab every entry uses the text layout with its image container
                // hidden. Only the video marker depends on the entry's type.
                view = inflater.inflate(R.layout.mainframe_info_new_entity,
                        null);
                titleView = (TextView) view.findViewById(R.id.mainframe_info_entity_title);

                TextView timeView = (TextView) view
                        .findViewById(R.id.mainframe_info_entity_time);
                ImageView image = (ImageView) view
                        .findViewById(R.id.mainframe_info_entity_image);

                if (temp.getCc() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_photo_comment_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_text);
                    tvs.setText(temp.getCc() + "");
                }
                if (temp.getPvstr() != null
                        && temp.getPvstr().length() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_comment_page_views_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_page_views_text);
                    tvs.setText(temp.getPvstr());
                }
                titleView.setText(temp.getTitle());
                timeView.setText(temp.getTime());

                M3GLOG.logD("", temp.getImageurl2(), "dev");
                view.findViewById(R.id.mainframe_info_rl_image).setVisibility(
                        View.GONE);

                // Entries whose type is "shipin" get the video marker made visible.
                if ("shipin".equals(temp.getType())) {
                    View videoMarker = view
                            .findViewById(R.id.mainframe_info_entity_image_vd);
                    videoMarker.setVisibility(View.VISIBLE);
                }
            } else if ("zuixin".equals(cutType) && "guanfang".equals(temp.getType())) {
                view = inflater.inflate(R.layout.mainframe_info_new_entity,
                        null);
                titleView = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                TextView timeView = (TextView) view
                        .findViewById(R.id.mainframe_info_entity_time);


                if (temp.getCc() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_photo_comment_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_text);
                    tvs.setText(temp.getCc() + "");
                }
                if (temp.getPvstr() != null
                        && temp.getPvstr().length() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_comment_page_views_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_page_views_text);
                    tvs.setText(temp.getPvstr());
                }
                titleView.setText(temp.getTitle());
                timeView.setText(temp.getTime());
                // 认为这是在最新界面
                view.findViewById(R.id.mainframe_info_rl_image).setVisibility(
                        View.GONE);
            } else if (temp.getImageurl() != null
                    && temp.getImageurl().length() > 0
                    && !"zuixin".equals(cutType)
                    && !"guanfang".equals(cutType)) {
                view = inflater.inflate(
                        R.layout.mainframe_activities_list_item, null);
                // 查找控件
                titleView = (TextView) view
                        .findViewById(R.id.mainframe_activities_list_item_title);
                TextView timeView = (TextView) view
                        .findViewById(R.id.mainframe_activities_list_item_lasttime);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.mainframe_activities_list_item_image);

                ImageView bag = (ImageView) view
                        .findViewById(R.id.mainframe_activities_sldjflsjdflsjd);

                TextView flag = (TextView) view
                        .findViewById(R.id.mainframe_activities_flag);

                try {
                    // M3GTime.isOnTime is consulted only when both times are positive. Otherwise
                    // the state stays 0 and the row shows the ended style.
                    int type1 = 0;
                    long stime = temp.getStime();
                    long etime = temp.getEtime();

                    if (stime > 0 && etime > 0) {
                        type1 = M3GTime.isOnTime(stime, etime);
                    }

                    // State 1 selects the underway drawables and state 2 the about-to-begin
                    // drawables. Every other value, including the default 0, falls to the ended
                    // drawables.
                    if (type1 == 1) {
                        bag.setImageResource(R.drawable.home_bg_underway2);
                        flag.setBackgroundResource(R.drawable.home_bg_underway1);
                        flag.setText("进行中");
                    } else if (type1 == 2) {
                        bag.setImageResource(R.drawable.home_bg_about_to_begin2);
                        flag.setBackgroundResource(R.drawable.home_bg_about_to_begin1);
                        flag.setText("准备中");
                    } else {
                        bag.setImageResource(R.drawable.home_bg_end2);
                        flag.setBackgroundResource(R.drawable.home_bg_end1);
                        flag.setText("已结束");
                    }
                } catch (Exception e1) {
                    // If anything here throws, the badge and flag keep the layout's default
                    // drawables and text.
                    e1.printStackTrace();
                }


                TextView mMainframeActivitiesVoteTextView = (TextView) view
                        .findViewById(R.id.activities_vote_number);

                ImageView mMainframeActivitiesVoteImageView = (ImageView) view
                        .findViewById(R.id.activities_btn_vote);
                LinearLayout llv = (LinearLayout) view.findViewById(R.id.activities_vote_layout);
                mMainframeActivitiesVoteTextView.setText(temp
                        .getVote()
                        + "");

                // The icon reflects the locally stored vote flag for this activity id, not the
                // server's count.
                if (!getIsVote(temp.getId())) {
                    mMainframeActivitiesVoteImageView
                            .setBackgroundResource(R.drawable.near_netbar_ic_praise_normal);
                } else {
                    mMainframeActivitiesVoteImageView
                            .setBackgroundResource(R.drawable.near_netbar_ic_praise_checked);
                }
                // The listener keeps the id and the count and icon views, so the vote request can
                // update this row after it completes.
                llv.setOnClickListener(new MyOnClickListener(temp.getId(),
                        mMainframeActivitiesVoteTextView,
                        mMainframeActivitiesVoteImageView));

                // The default activity icon is shown while the image loads and if loading fails.
                Glide.with(context).load(temp.getImageurl()).placeholder(R.drawable.activities_default_icon).error(R.drawable.activities_default_icon).into(imageView);

                titleView.setText(temp.getTitle());
                // The two timestamps are joined with a hyphen after the "活动时间：" label.
                timeView.setText("活动时间："
                        + M3GTime
                        .ConvertLongTimeFormatToDateTime(temp
                                .getStime())
                        + "-"
                        + M3GTime
                        .ConvertLongTimeFormatToDateTime(temp
                                .getEtime()));
            } else if (temp.getImageurl2() == null
                    || temp.getImageurl2().length() <= 0) {
                view = inflater.inflate(R.layout.mainframe_info_new_entity,
                        null);
                titleView = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                TextView timeView = (TextView) view
                        .findViewById(R.id.mainframe_info_entity_time);
                if (temp.getCc() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_photo_comment_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_text);
                    tvs.setText(temp.getCc() + "");
                }
                if (temp.getPvstr() != null
                        && temp.getPvstr().length() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_comment_page_views_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_page_views_text);
                    tvs.setText(temp.getPvstr());
                }
                titleView.setText(temp.getTitle());
                timeView.setText(temp.getTime());
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.mainframe_info_entity_image);

                imageLoader2.displayImage("drawable://2130838477", imageView,
                        options);
                view.findViewById(R.id.mainframe_info_rl_image).setVisibility(
                        View.GONE);
            } else {
                // The remaining entries have a non-empty imageurl2, which Glide loads as the cover
                // image, with the default icon used as both placeholder and error image.
                view = inflater.inflate(R.layout.mainframe_info_new_entity,
                        null);
                titleView = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
                TextView timeView = (TextView) view
                        .findViewById(R.id.mainframe_info_entity_time);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.mainframe_info_entity_image);

                titleView.setText(temp.getTitle());
                if (temp.getCc() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_photo_comment_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_text);
                    tvs.setText(temp.getCc() + "");
                }
                if (temp.getPvstr() != null
                        && temp.getPvstr().length() > 0) {
                    LinearLayout llv = (LinearLayout) view
                            .findViewById(R.id.mainframe_comment_page_views_ll);
                    llv.setVisibility(View.VISIBLE);
                    TextView tvs = (TextView) view
                            .findViewById(R.id.mainframe_comment_page_views_text);
                    tvs.setText(temp.getPvstr());
                }
                timeView.setText(temp.getTime());

                Glide.with(context).load(temp.getImageurl2()).placeholder(R.drawable.new_default_icon).error(R.drawable.new_default_icon).into(imageView);

                if ("shipin".equals(temp.getType())) {
                    View videoMarker = view.findViewById(R.id.mainframe_info_entity_image_vd);
                    videoMarker.setVisibility(View.VISIBLE);
                }
            }
            // titleView is set in every branch except the invisible rows, so this check skips
            // those. The read tint applies to all other layouts that left isReaded true.
            if (titleView != null && isReaded) {
                titleView.setTextColor(context.getResources().getColor(
                        R.color.news_readed));
            }
        }

        return view;
    }

    /**
     * Caps the number of images at three, so five URLs show only the first three. Zero URLs leave
     * all three views as the layout defines them.
     */
    private void setPhoto(List<String> list, ImageView mImagePhoto1,
                          ImageView mImagePhoto2, ImageView mImagePhoto3) {
        int size = list.size();
        if (size > 3) {
            size = 3;
        }
        switch (size) {
            case 1:
                mImagePhoto1.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(list.get(0),
                        mImagePhoto1, KDApplication.getDioFriendcircleOptions());
                break;

            case 2:
                mImagePhoto1.setVisibility(View.VISIBLE);
                mImagePhoto2.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(
                        list.get(0), mImagePhoto1,
                        KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(
                        list.get(1), mImagePhoto2,
                        KDApplication.getDioFriendcircleOptions());
                break;

            case 3:
                mImagePhoto1.setVisibility(View.VISIBLE);
                mImagePhoto2.setVisibility(View.VISIBLE);
                mImagePhoto3.setVisibility(View.VISIBLE);
                imageLoader2.displayImage(
                        list.get(0), mImagePhoto1,
                        KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(
                        list.get(1), mImagePhoto2,
                        KDApplication.getDioFriendcircleOptions());
                imageLoader2.displayImage(
                        list.get(2), mImagePhoto3,
                        KDApplication.getDioFriendcircleOptions());
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * Linear search of the package names captured in the constructor. A null or blank package name
     * is reported as not installed.
     */
    private boolean isAppInstalled(String pkg) {
        // 与已安装应用的包名列表逐一比较
        if (pkg == null || pkg.trim().length() == 0) {
            return false;
        } else if (infoList != null) {
            for (String p : infoList) {
                if (p != null && pkg.equals(p)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * The clicked view's tag must hold a RecAppInfo, and a view with no tag is ignored. Web
     * entries open in InformationWebView with their link, name, description and icon. Installed
     * apps are launched through their launcher activity. Everything else opens AppDetailActivity3
     * with the app id.
     */
    private View.OnClickListener onOpenGameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            RecAppInfo recApp = (RecAppInfo) view.getTag();
            if (recApp != null) {
                if (recApp.isweb) {
                    Intent local = new Intent(context, InformationWebView.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("link", recApp.du);
                    bundle2.putString("title", recApp.name);
                    bundle2.putBoolean("iswebgame", true);
                    bundle2.putString("content", recApp.des);
                    bundle2.putString("img", recApp.icon);
                    local.putExtras(bundle2);
                    context.startActivity(local);
                } else {
                    // The installed check uses the package-name snapshot, so an app installed
                    // after the adapter was built goes to the detail page instead.
                    if (isAppInstalled(recApp.pkg)) {
                        try {
                            //一个应用包含很多Activity，怎么知道要启动哪个呢？
                            // 这里用queryIntentActivities获取该应用LAUNCHER的ResolveInfo
                            // 要启动的Activity的包名和类名用ComponentName对象表示
                            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                                    recApp.pkg, 0);
                            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
                            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                            // An ACTION_MAIN intent with the launcher category, limited to one
                            // package, matches only that app's launcher entries.
                            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                            resolveIntent.setPackage(packageinfo.packageName);
                            // 通过getPackageManager()的queryIntentActivities方法遍历
                            List<ResolveInfo> resolveinfoList = context.getPackageManager()
                                    .queryIntentActivities(resolveIntent, 0);

                            // If the package has no launcher activity, its detail page is opened.
                            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.get(0);
                            // Uses the first launcher match. When the package has no launcher
                            // activity, the list is empty and the detail page opens instead.
                            if (resolveinfo != null) {
                                // packagename = 参数packname
                                String packageName = resolveinfo.activityInfo.packageName;
                                // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
                                String className = resolveinfo.activityInfo.name;
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                ComponentName cn = new ComponentName(packageName, className);

                                intent.setComponent(cn);
                                // FLAG_ACTIVITY_NEW_TASK allows the launch even when the context
                                // is not an Activity, and it starts the other app in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, AppDetailActivity3.class);
                                intent.putExtra("appid", recApp.id);
                                context.startActivity(intent);
                            }


                        } catch (Exception e) {
                            // getPackageInfo throws when the package is no longer present, for
                            // example if it was removed after the snapshot. The click then does
                            // nothing beyond printing the trace.
                            e.printStackTrace();
                        }

                    } else {
                        final String id = recApp.id;
                        Intent intent = new Intent(context,
                                AppDetailActivity3.class);
                        intent.putExtra("appid", id);
                        context.startActivity(intent);
                    }


                }
            }
        }
    };

    /**
     * Each activity row gets its own listener bound to that row's id and views. A click either
     * shows a toast when the stored vote flag is already set, or starts a vote request.
     */
    private class MyOnClickListener implements View.OnClickListener {
        String id;
        TextView tv;
        ImageView iv;
        private NetworkVoteManager nm;

        public MyOnClickListener(String id, TextView tv, ImageView iv) {
            this.id = id;
            this.tv = tv;
            this.iv = iv;
        }

        @Override
        public void onClick(View v) {
            // The local flag is the only guard, so a second click made before the first request
            // has stored the flag can start a second request.
            if (getIsVote(id)) {

                Toast.makeText(context, "您已经赞过该活动了，无需再赞！",
                        Toast.LENGTH_SHORT).show();
                return;

            } else {

                // The activity id is appended directly to the request's query string.
                String url = "https://news-app.example/index.php?c=mobile_interface&m=active_support&id="
                        + id;
                // Passes the count and icon views and the "activities_vote" group name, the same
                // group that getIsVote reads, so the request can update the row and the stored
                // flag.
                nm = new NetworkVoteManager(context, url, tv, id, iv,
                        "activities_vote");
                // The nm field is replaced on every click, so only the most recent request is kept
                // in the listener.
                nm.execute(new String[]{url});
            }

        }

    }

    /**
     * Behaves the same as MyOnClickListener, including the same preference group and the same
     * request, so an id voted through either listener counts as voted for both.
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
            if (getIsVote(id)) {

                Toast.makeText(context, "您已经赞过该活动了，无需再赞！",
                        Toast.LENGTH_SHORT).show();
                return;

            } else {

                String url = "https://news-app.example/index.php?c=mobile_interface&m=active_support&id="
                        + id;
                nm = new NetworkVoteManager(context, url, tv, id, iv,
                        "activities_vote");
                nm.execute(new String[]{url});
            }

        }

    }

}
