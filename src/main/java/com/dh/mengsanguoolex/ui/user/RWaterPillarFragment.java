/*
 * Shows a player's record section as three categories (clothes, treasure, armour) of up to five
 * item icons each, and mirrors the same data into an off-screen layout that can be rendered to a
 * JPEG and handed to ShareImageActivity. initView must run first: it inflates that share layout,
 * wires the click listeners and builds itemImageViews in the same slot order as recordImages. The
 * host then pushes data through updateGameNickAndArea, updateBaseGameInfo and updateWaterPillar,
 * and all three write into the share layout. updateWaterPillar parses the record JSON into
 * mRecordInfo, which the icon clicks and the "more" buttons later read to open detail pages or the
 * full item list.
 */
package com.dh.mengsanguoolex.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDM3GRecordInfo;
import com.dh.m3g.common.User;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.friendcircle.ShareImageActivity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.RecordSLZItemListActivity;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RWaterPillarFragment extends BaseFragment {
    private final String TAG = "RWaterPillarFragment";

    /**
     * Holds the parsed record after a successful updateWaterPillar and is reset to null when
     * parsing fails. SLZOnClick returns early while it is null, and OpenSLZActivity only
     * serializes it into the launch bundle when it is non-null.
     */
    public KDM3GRecordInfo mRecordInfo = null;

    @BindView(R.id.userinfo_record_tv_equip_num)
    TextView tvEquipNum;
    @BindView(R.id.userinfo_record_tv_nick)
    TextView tvRecordNick;
    @BindView(R.id.userinfo_record_tv_level)
    TextView tvRecordLevel;
    @BindView(R.id.userinfo_record_iv_record_img)
    ImageView ivRecodeImg;
    @BindView(R.id.userinfo_record_clothes_ll)
    LinearLayout clothesLl;
    @BindView(R.id.userinfo_record_treasure_ll)
    LinearLayout treasureLl;
    @BindView(R.id.userinfo_record_armour_ll)
    LinearLayout armourLl;
    @BindView(R.id.userinfo_record_clothes_tv)
    TextView clothesTv;
    @BindView(R.id.userinfo_record_treasure_tv)
    TextView treasureTv;
    @BindView(R.id.userinfo_record_armour_tv)
    TextView armourTv;
    @BindView(R.id.userinfo_record_clothes_num_tv)
    TextView clothesNumTv;
    @BindView(R.id.userinfo_record_treasure_num_tv)
    TextView treasureNumTv;
    @BindView(R.id.userinfo_record_armour_num_tv)
    TextView armourNumTv;
    @BindView(R.id.userinfo_record_clothes_rl)
    RelativeLayout clothesMoreRl;
    @BindView(R.id.userinfo_record_treasure_rl)
    RelativeLayout treasureMoreRl;
    @BindView(R.id.userinfo_record_armour_rl)
    RelativeLayout armourMoreRl;
    @BindView(R.id.userinfo_record_clothes_iv_more)
    ImageView clothesMoreIv;
    @BindView(R.id.userinfo_record_treasure_iv_more)
    ImageView treasureMoreIv;
    @BindView(R.id.userinfo_record_armour_iv_more)
    ImageView armourMoreIv;

    @BindView(R.id.userinfo_record_clothes_iv1)
    ImageView clothesIv1;
    @BindView(R.id.userinfo_record_clothes_iv2)
    ImageView clothesIv2;
    @BindView(R.id.userinfo_record_clothes_iv3)
    ImageView clothesIv3;
    @BindView(R.id.userinfo_record_clothes_iv4)
    ImageView clothesIv4;
    @BindView(R.id.userinfo_record_clothes_iv5)
    ImageView clothesIv5;

    @BindView(R.id.userinfo_record_treasure_iv1)
    ImageView treasureIv1;
    @BindView(R.id.userinfo_record_treasure_iv2)
    ImageView treasureIv2;
    @BindView(R.id.userinfo_record_treasure_iv3)
    ImageView treasureIv3;
    @BindView(R.id.userinfo_record_treasure_iv4)
    ImageView treasureIv4;
    @BindView(R.id.userinfo_record_treasure_iv5)
    ImageView treasureIv5;

    @BindView(R.id.userinfo_record_armour_iv1)
    ImageView armourIv1;
    @BindView(R.id.userinfo_record_armour_iv2)
    ImageView armourIv2;
    @BindView(R.id.userinfo_record_armour_iv3)
    ImageView armourIv3;
    @BindView(R.id.userinfo_record_armour_iv4)
    ImageView armourIv4;
    @BindView(R.id.userinfo_record_armour_iv5)
    ImageView armourIv5;

    /**
     * Fifteen view ids in three groups of five: slots 0-4 are clothes, 5-9 treasure and 10-14
     * armour. The ids are looked up inside shareSLZView, so that layout must reuse these ids.
     * Index i here must match index i of itemImageViews.
     */
    private int[] recordImages = {
            R.id.userinfo_record_clothes_iv1, R.id.userinfo_record_clothes_iv2, R.id.userinfo_record_clothes_iv3, R.id.userinfo_record_clothes_iv4, R.id.userinfo_record_clothes_iv5,
            R.id.userinfo_record_treasure_iv1, R.id.userinfo_record_treasure_iv2, R.id.userinfo_record_treasure_iv3, R.id.userinfo_record_treasure_iv4, R.id.userinfo_record_treasure_iv5,
            R.id.userinfo_record_armour_iv1, R.id.userinfo_record_armour_iv2, R.id.userinfo_record_armour_iv3, R.id.userinfo_record_armour_iv4, R.id.userinfo_record_armour_iv5
    };
    /**
     * Filled in initView in the same order as recordImages, so one slot index addresses both the
     * visible icon and its copy in the share layout.
     */
    private List<ImageView> itemImageViews = new ArrayList<>();

    @BindView(R.id.userinfo_record_iv_record_share)
    ImageView ivRecordShare;

    /**
     * Inflated with no parent, so it is never shown on screen; it is kept up to date beside the
     * visible views and converted to a bitmap when the share button is tapped.
     */
    private View shareSLZView;
    /**
     * Set by updateWaterPillar; the share click does nothing while it is null.
     */
    private User mUser;

    /**
     * Plain construction with no arguments bundle; all data arrives later through the public
     * update methods.
     */
    public static RWaterPillarFragment getInstance() {
        RWaterPillarFragment instance = new RWaterPillarFragment();
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_water_pillar;
    }

    /**
     * Left empty because the host pushes data in through updateWaterPillar and the other update
     * methods.
     */
    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initView(View rootView) {
        // Starting state: the "more" buttons and the share button stay hidden until
        // updateWaterPillar finds a non-empty category list.
        clothesMoreIv.setVisibility(View.GONE);
        treasureMoreIv.setVisibility(View.GONE);
        armourMoreIv.setVisibility(View.GONE);
        ivRecordShare.setVisibility(View.GONE);

        // Must happen before any update method runs, because each of them calls findViewById on
        // this view.
        shareSLZView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_view_to_share_shuilingzhu, null);
        initListener();

        // The add order fixes the slot numbering (clothes 0-4, treasure 5-9, armour 10-14) that
        // updateWaterPillar and SLZOnClick rely on.
        itemImageViews.add(clothesIv1);
        itemImageViews.add(clothesIv2);
        itemImageViews.add(clothesIv3);
        itemImageViews.add(clothesIv4);
        itemImageViews.add(clothesIv5);

        itemImageViews.add(treasureIv1);
        itemImageViews.add(treasureIv2);
        itemImageViews.add(treasureIv3);
        itemImageViews.add(treasureIv4);
        itemImageViews.add(treasureIv5);

        itemImageViews.add(armourIv1);
        itemImageViews.add(armourIv2);
        itemImageViews.add(armourIv3);
        itemImageViews.add(armourIv4);
        itemImageViews.add(armourIv5);
    }

    /**
     * The three "more" buttons pass types 1, 2 and 3, which OpenSLZActivity matches to the
     * clothes, treasure and armour rows.
     */
    private void initListener() {
        clothesMoreIv.setOnClickListener((View view) -> OpenSLZActivity(1));
        treasureMoreIv.setOnClickListener((View view) -> OpenSLZActivity(2));
        armourMoreIv.setOnClickListener((View view) -> OpenSLZActivity(3));

        // Renders shareSLZView at the screen width into a bitmap, saves it as a JPEG at quality
        // 100 into the cache, and hands ShareImageActivity both the saved path and the bitmap
        // reference. Nothing is started if the user is unset, the share view is null or the
        // conversion returns null.
        ivRecordShare.setOnClickListener((View view) -> {
            if (mUser == null) {
                return;
            }
            Intent intent = new Intent(getContext(), ShareImageActivity.class);
            intent.putExtra("nick", mUser.getNick());
            if (shareSLZView != null) {
                WeakReference<Bitmap> bitmapWeakReference = ViewToImage.convertViewToBitmap(shareSLZView, ScreenUtils.getScreenWidth());
                if (bitmapWeakReference == null) {
                    return;
                }
                FileCache mFileCache = new FileCache(getContext());
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // The current time in milliseconds goes into the name ("temp" + millis + ".jpg"),
                // so successive shares write separate files.
                String path = mFileCache.getWMForwardingFile("temp" + System.currentTimeMillis() + ".jpg", ".jpg").getAbsolutePath();
                String savedPath = M3GImageThumbnail.saveBitmap(bitmapWeakReference.get(), path, format, 100);
                // Handed over through a static setter rather than the intent, since a Bitmap is
                // not put into the extras.
                ShareImageActivity.setBitmap(bitmapWeakReference);
                intent.putExtra("path", savedPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Writes the nick into the share layout only. The area text is set only when it is non-empty,
     * so an empty string leaves whatever area was shown before.
     */
    public void updateGameNickAndArea(String nick, String areaName) {
        ((TextView) shareSLZView.findViewById(R.id.share_nick)).setText(nick);
        if (areaName.length() > 0) {
            ((TextView) shareSLZView.findViewById(R.id.share_area)).setText(areaName);
        }
    }

    /**
     * Builds the level label as "LV" plus the score, e.g. a score of 12 gives "LV12". A null info
     * blanks the label instead of keeping the old one.
     */
    public void updateBaseGameInfo(KDM3GBaseInfo baseInfo) {
        if (baseInfo != null) {
            String level = "LV" + baseInfo.getScore();
            ((TextView) shareSLZView.findViewById(R.id.share_level)).setText(level);
        } else {
            ((TextView) shareSLZView.findViewById(R.id.share_level)).setText("");
        }
    }

    /**
     * Stores the user and refreshes the share avatar and sex before parsing, so that part updates
     * even when the result is null or unparsable. On success the three categories are filled by
     * the same routine with slot offsets 0, 5 and 10. On failure a default header is shown, the
     * rows are hidden and mRecordInfo is cleared. Any exception is printed and swallowed, which
     * can leave the views partly updated.
     */
    public void updateWaterPillar(String result, User user) {
        mUser = user;

        updateShareUserInfo();

        try {
            KDM3GRecordInfo recordInfo = new KDM3GRecordInfo();
            if (result != null && recordInfo.initDataFromJson(result)) {
                KDLog.d(TAG, "updateWaterPillar() -> result::" + result);
                mRecordInfo = recordInfo;
                // The header image URL is built from the record's title icon name.
                String recodeImgUrl = "http://app.example/h5/msdata/msimg/level/" + recordInfo.SLTitleIcon + ".png";
                GlideImageLoader.load(getContext(), recodeImgUrl, ivRecodeImg);
                tvEquipNum.setVisibility(View.VISIBLE);
                tvEquipNum.setText(recordInfo.SLScore);
                tvRecordNick.setText(recordInfo.SLTitle);

                ((TextView) shareSLZView.findViewById(R.id.share_record_title)).setText(recordInfo.SLTitle);
                ((TextView) shareSLZView.findViewById(R.id.share_equip_num)).setText(recordInfo.SLScore);

                // Stays 0 when the list is null or empty, so the counter then reads "0/total".
                int slHeroCount = 0;
                if (recordInfo.SLHeroCountList != null && recordInfo.SLHeroCountList.size() > 0) {
                    clothesLl.setVisibility(View.VISIBLE);
                    clothesMoreIv.setVisibility(View.VISIBLE);

                    slHeroCount = recordInfo.SLHeroCountList.size();
                    // Only the first five items get a slot. With 3 items, i = 0..2 are filled and
                    // i = 3 and 4 fail the test (4 > 3, 5 > 3) and are hidden. With 7 items, all
                    // five slots are filled.
                    for (int i = 0; i < 5; i++) {
                        if (i + 1 > slHeroCount) {
                            shareSLZView.findViewById(recordImages[i]).setVisibility(View.GONE);
                            itemImageViews.get(i).setVisibility(View.GONE);
                        } else {
                            String level = recordInfo.SLHeroCountList.get(i).Level;
                            String icon = recordInfo.SLHeroCountList.get(i).Icon;
                            String id = recordInfo.SLHeroCountList.get(i).Id;
                            itemImageViews.get(i).setVisibility(View.VISIBLE);
                            // Slots 0-4 fall below the i >= 5 test in setRecordImage, so these
                            // clothes icons get no click listener there.
                            setRecordImage(itemImageViews.get(i), level, icon, i);

                            // When more than five items exist, the share copy of the last slot
                            // shows a "more" marker instead of the fifth item. The on-screen fifth
                            // slot still shows the item.
                            if (slHeroCount > 5 && i == 4) {
                                ImageView imageView = shareSLZView.findViewById(recordImages[i]);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.ic_more_gray);
                            } else {
                                setRecordImage(shareSLZView.findViewById(recordImages[i]), level, icon, i);
                            }
                        }
                    }

                    // Any non-empty category shows the share button. The empty-category branches
                    // do not hide it, so if all three lists are empty it keeps its earlier state.
                    ivRecordShare.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the whole row is enough on screen. The share layout has no such row,
                    // so its five slots are hidden one by one.
                    clothesLl.setVisibility(View.GONE);
                    clothesMoreIv.setVisibility(View.GONE);
                    for (int i = 0; i < 5; i++) {
                        shareSLZView.findViewById(recordImages[i]).setVisibility(View.GONE);
                    }
                }
                // The first number is the full list size, not the number of slots shown: a list of
                // 7 with a total of 20 reads "7/20".
                clothesNumTv.setText(slHeroCount + "/" + recordInfo.SLHeroCount);

                ((TextView) shareSLZView.findViewById(R.id.userinfo_record_clothes_num_tv)).setText(slHeroCount + "/" + recordInfo.SLHeroCount);

                int slzscCount = 0;
                if (recordInfo.SLSCCountList != null && recordInfo.SLSCCountList.size() > 0) {
                    treasureLl.setVisibility(View.VISIBLE);
                    treasureMoreIv.setVisibility(View.VISIBLE);

                    slzscCount = recordInfo.SLSCCountList.size();
                    for (int i = 0; i < 5; i++) {
                        if (i + 1 > slzscCount) {
                            // Offset 5 maps treasure item i to slots 5-9. The rest of the logic
                            // matches the clothes block.
                            shareSLZView.findViewById(recordImages[i + 5]).setVisibility(View.GONE);
                            itemImageViews.get(i + 5).setVisibility(View.GONE);

                        } else {
                            String level = recordInfo.SLSCCountList.get(i).Level;
                            String icon = recordInfo.SLSCCountList.get(i).Icon;
                            String id = recordInfo.SLSCCountList.get(i).Id;

                            itemImageViews.get(i + 5).setVisibility(View.VISIBLE);
                            setRecordImage(itemImageViews.get(i + 5), level, icon, i + 5);

                            if (slzscCount > 5 && i == 4) {
                                ImageView imageView = shareSLZView.findViewById(recordImages[i + 5]);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.ic_more_gray);
                            } else {
                                // Slots 5 and up also get SLZOnClick inside setRecordImage, so the
                                // share copies carry the listener and tag too.
                                setRecordImage(shareSLZView.findViewById(recordImages[i + 5]), level, icon, i + 5);
                            }
                        }
                    }

                    ivRecordShare.setVisibility(View.VISIBLE);
                } else {
                    treasureLl.setVisibility(View.GONE);
                    treasureMoreIv.setVisibility(View.GONE);
                    for (int i = 0; i < 5; i++) {
                        shareSLZView.findViewById(recordImages[i + 5]).setVisibility(View.GONE);
                    }
                }
                treasureNumTv.setText(slzscCount + "/" + recordInfo.SLSCCount);
                ((TextView) shareSLZView.findViewById(R.id.userinfo_record_treasure_num_tv)).setText(slzscCount + "/" + recordInfo.SLSCCount);

                // Armour uses offset 10, i.e. slots 10-14, with the same show, hide and
                // "more"-marker rules.
                int slDCount = 0;
                if (recordInfo.SLDCountList != null && recordInfo.SLDCountList.size() > 0) {
                    armourLl.setVisibility(View.VISIBLE);
                    armourMoreIv.setVisibility(View.VISIBLE);

                    slDCount = recordInfo.SLDCountList.size();
                    for (int i = 0; i < 5; i++) {
                        if (i + 1 > slDCount) {
                            shareSLZView.findViewById(recordImages[i + 10]).setVisibility(View.GONE);
                            itemImageViews.get(i + 10).setVisibility(View.GONE);

                        } else {
                            String level = recordInfo.SLDCountList.get(i).Level;
                            String icon = recordInfo.SLDCountList.get(i).Icon;
                            String id = recordInfo.SLDCountList.get(i).Id;

                            itemImageViews.get(i + 10).setVisibility(View.VISIBLE);
                            setRecordImage(itemImageViews.get(i + 10), level, icon, i + 10);

                            if (slDCount > 5 && i == 4) {
                                ImageView imageView = shareSLZView.findViewById(recordImages[i + 10]);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.ic_more_gray);
                            } else {
                                setRecordImage(shareSLZView.findViewById(recordImages[i + 10]), level, icon, i + 10);
                            }
                        }
                    }

                    ivRecordShare.setVisibility(View.VISIBLE);
                } else {
                    armourLl.setVisibility(View.GONE);
                    armourMoreIv.setVisibility(View.GONE);
                    for (int i = 0; i < 5; i++) {
                        shareSLZView.findViewById(recordImages[i + 10]).setVisibility(View.GONE);
                    }
                }
                armourNumTv.setText(slDCount + "/" + recordInfo.SLDCount);
                ((TextView) shareSLZView.findViewById(R.id.userinfo_record_armour_num_tv)).setText(slDCount + "/" + recordInfo.SLDCount);
            } else {
                // Failure path: a fixed default header image loaded with ImageLoader rather than
                // Glide, plus a fixed default title. The share layout is not touched here, so it
                // keeps the last successful record.
                String recodeImgUrl = "http://app.example/h5/msdata/msimg/level/SLI01.png";
                ImageLoader.getInstance().displayImage(recodeImgUrl, ivRecodeImg);
                tvEquipNum.setVisibility(View.GONE);
                tvRecordNick.setText("初出茅庐");
                tvRecordLevel.setVisibility(View.GONE);
                ivRecordShare.setVisibility(View.GONE);
                clothesLl.setVisibility(View.GONE);
                treasureLl.setVisibility(View.GONE);
                armourLl.setVisibility(View.GONE);
                clothesNumTv.setText("");
                treasureNumTv.setText("");
                armourNumTv.setText("");

                clothesMoreIv.setVisibility(View.GONE);
                treasureMoreIv.setVisibility(View.GONE);
                armourMoreIv.setVisibility(View.GONE);
                // Clearing this makes SLZOnClick ignore taps and makes OpenSLZActivity launch
                // without a recordInfo extra.
                mRecordInfo = null;
            }
        } catch (Exception e) {
            // Errors are only printed; the caller gets no signal that the update stopped midway.
            e.printStackTrace();
        }
    }

    /**
     * Avatar and sex both come from mUser.
     * Any value other than "M", including null, shows the girl icon.
     */
    private void updateShareUserInfo() {
        // Before initView assigns shareSLZView, or when no user is set, this does nothing. The
        // avatar is loaded with the app's shared circle-avatar display options.
        if (mUser != null && shareSLZView != null) {
            ImageView mFacebookAvatarIv = shareSLZView.findViewById(R.id.friendcircle_home_title_avatar_share_fb);
            ImageLoader.getInstance().displayImage(mUser.getAvatar(), mFacebookAvatarIv, KDApplication.dioCircleAvatarOptions);

            ImageView mSexIv = shareSLZView.findViewById(R.id.friendcircle_home_title_sex_share_fb);
            String userSex = mUser.getSex();
            if ("M".equals(userSex)) {
                mSexIv.setImageResource(R.drawable.zone_ic_boy);
            } else {
                mSexIv.setImageResource(R.drawable.zone_ic_girl);
            }
        }
    }

    /**
     * Slots 5 and above get their slot index as a tag and the SLZOnClick listener, so treasure and
     * armour icons open a detail page. The item icon is fetched asynchronously and set as the
     * view's background. The level border is loaded into the image source, so it draws over the
     * icon. If the icon load fails, the image source falls back to a default drawable.
     */
    private void setRecordImage(ImageView iv, String level, String icon, int i) {
        if (i >= 5) {
            iv.setTag(i);
            iv.setOnClickListener(SLZOnClick);
        }
        iv.setVisibility(View.VISIBLE);
        String urlRecord = "http://app.example/h5/msdata/msimg/" + icon + ".jpg";
        ImageLoader.getInstance().loadImage(urlRecord, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iv.setImageResource(R.drawable.bg_moren_recode);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // isAdded guards getResources, which needs the fragment to be attached when this
                // late callback fires.
                if (isAdded()) {
                    // The background comes from a second, synchronous fetch of the same URL rather
                    // than from the loadedImage argument.
                    Bitmap loadBitmap = ImageLoader.getInstance().loadImageSync(urlRecord);
                    Drawable dra = new BitmapDrawable(getResources(), loadBitmap);
                    iv.setBackgroundDrawable(new BitmapDrawable(loadBitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        if (!level.equals("level_0")) {
            String levelBorder = "http://app.example/h5/msdata/msimg/border/" + level + "@2x.png";
            ImageLoader.getInstance().displayImage(levelBorder, iv);
        }
    }

    /**
     * The view tag is the slot index 0-14. Slots 0-4 read the hero list directly, 5-9 read the
     * treasure list at tag minus 5, and 10-14 read the armour list at tag minus 10. A tag of 12,
     * for example, opens armour item 2 with the armour-detail title. The chosen item's id and icon
     * go into the detail page URL, which opens in InformationWebView.
     */
    private View.OnClickListener SLZOnClick = new View.OnClickListener() {

        // Kept as a field and replaced on each click; nothing else reads it.
        private Intent intent;

        @Override
        public void onClick(View v) {
            if (mRecordInfo == null) {
                return;
            }
            int position = (int) v.getTag();
            String defaultTilte = "";
            String defaultUrl = "";
            if (position <= 4) {
                //position 0-4
                if (mRecordInfo.SLHeroCountList == null || mRecordInfo.SLHeroCountList.size() == 0 || position > mRecordInfo.SLHeroCountList.size()) {
                    return;
                }
                defaultUrl = "http://app.example/h5/msdata/slz/index.html?id=" + mRecordInfo.SLHeroCountList.get(position).Id + "&icon=" + mRecordInfo.SLHeroCountList.get(position).Icon;
                defaultTilte = "英雄详情";
            } else if (position > 9) {
                //position 10-14
                if (mRecordInfo.SLDCountList == null || mRecordInfo.SLDCountList.size() == 0 || position - 10 > mRecordInfo.SLDCountList.size()) {
                    return;
                }
                position = position - 10;
                defaultUrl = "http://app.example/h5/msdata/slz/index.html?id=" + mRecordInfo.SLDCountList.get(position).Id + "&icon=" + mRecordInfo.SLDCountList.get(position).Icon;
                defaultTilte = "防具详情";
            } else {
                //position 5-9
                if (mRecordInfo.SLSCCountList == null || mRecordInfo.SLSCCountList.size() == 0 || position - 5 > mRecordInfo.SLSCCountList.size()) {
                    return;
                }
                position = position - 5;
                defaultUrl = "http://app.example/h5/msdata/slz/index.html?id=" + mRecordInfo.SLSCCountList.get(position).Id + "&icon=" + mRecordInfo.SLSCCountList.get(position).Icon;
                defaultTilte = "秘宝详情";
            }
            // Every branch that gets this far has built a non-empty URL; the early returns leave
            // it empty and never reach here.
            if (defaultUrl.length() > 0) {
                intent = new Intent(getContext(), InformationWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", defaultTilte);
                bundle.putString("link", defaultUrl);
                bundle.putString("noShare", "noShare");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Type 1, 2 or 3 selects the clothes, treasure or armour row. The launch is skipped when that
     * row is hidden, which happens after an empty list or a failed parse. The record travels as a
     * Gson JSON string under "recordInfo".
     */
    protected void OpenSLZActivity(int type) {
        if (type == 1 && clothesLl.getVisibility() == View.GONE) {
            return;
        } else if (type == 2 && treasureLl.getVisibility() == View.GONE) {
            return;
        } else if (type == 3 && armourLl.getVisibility() == View.GONE) {
            return;
        }
        Intent intent = new Intent(getContext(), RecordSLZItemListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (mRecordInfo != null) {
            String strJson = new Gson().toJson(mRecordInfo);
            bundle.putString("recordInfo", strJson);
        }
        // REORDER_TO_FRONT brings an existing instance of the list activity forward instead of
        // stacking a new one, and SINGLE_TOP reuses it when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
