/*
 * Shows one user's game record (nickname, server area, equipment score, level and seven
 * achievement percentages) and keeps a second, off-screen copy of the same data for sharing as an
 * image. initView inflates that copy into shareGQView, and both public update methods write every
 * value twice, once to the on-screen widgets and once to the matching ids in shareGQView. The
 * update methods must therefore run after initView. The share button renders shareGQView to a
 * JPEG, so whatever the last update wrote there is what gets shared. The hook entry and the share
 * button start hidden and appear only after updateBaseGameInfo receives non-null data.
 */
package com.dh.mengsanguoolex.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.friendcircle.ShareImageActivity;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.ViewToImage;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.ui.hook.HookMainActivity;
import com.dh.mengsanguoolex.utils.DHLoggerUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RCopyFragment extends BaseFragment {
    /**
     * Log tag string; not referenced by the code below.
     */
    private final String TAG = "RCopyFragment";

    private User mUser;//当前展示的用户

    /**
     * Container for the hook entry; hidden in initView and by clearView, and shown by
     * updateBaseGameInfo only when the shown user's uid equals the logged-in user's uid.
     */
    RelativeLayout boxWantHookRl;
    /**
     * Share button; visible only while non-null base info is displayed, so the share copy is
     * rendered only after it has been filled.
     */
    ImageView ivShare;

    ImageView btnWantHookIv;
    TextView tvNick, tvArea, tvLevel, tvEquipNum;

    LinearLayout acheveBox1, acheveBox2, acheveBox3, acheveBox4, acheveBox5, acheveBox6, acheveBox7;
    TextView mapNameTv2, mapNameTv3, mapNameTv4, mapNameTv5, mapNameTv6, mapNameTv7;
    /**
     * Per-achievement widgets, indexed 1 to 7 to match the AC01Rate to AC07Rate values; for each
     * index either the percent text or the finish icon is visible, never both after an update.
     */
    TextView mapPercentTv1, mapPercentTv2, mapPercentTv3, mapPercentTv4, mapPercentTv5, mapPercentTv6, mapPercentTv7;
    ImageView mapFinishIv1, mapFinishIv2, mapFinishIv3, mapFinishIv4, mapFinishIv5, mapFinishIv6, mapFinishIv7;
    ProgressBar mapProgressbar1, mapProgressbar2, mapProgressbar3, mapProgressbar4, mapProgressbar5, mapProgressbar6, mapProgressbar7;

    TextView tvMapNameTv1;

    /**
     * Off-screen view inflated from the share layout with no parent; never attached to the window,
     * it is only measured and drawn into a bitmap when the share button is clicked.
     */
    private View shareGQView;

    @Override
    protected void initView(View view) {
        ivShare.setVisibility(View.GONE);
        boxWantHookRl.setVisibility(View.GONE);

        // Inflated with a null root, so layout params from the XML root are not applied; the
        // bitmap conversion supplies the width instead.
        shareGQView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_view_to_share_guanqia, null);

        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_copy;
    }

    @Override
    protected void lazyLoadData() {

    }

    private void initListener() {
        // Records an analytics event and a click log before opening the hook screen; SINGLE_TOP
        // reuses an existing instance when it is already at the top of the task.
        btnWantHookIv.setOnClickListener((v) -> {
            Intent it = new Intent(getContext(), HookMainActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Map<String, String> data = new HashMap<String, String>();
            data.put("type", "click_in");
            MobclickAgent.onEvent(getContext(), "hookAssistant", data);
            DHLoggerUtils.kdClickAgent(getActivity(), "kd_hook", "kd_hook_scan");
            startActivity(it);
        });

        ivShare.setOnClickListener((v) -> {
            // No user means no nickname for the share screen, so the click does nothing until
            // updateBaseGameInfo has stored one.
            if (null == mUser) {
                return;
            }
            Intent it = new Intent(getContext(), ShareImageActivity.class);
            it.putExtra("nick", mUser.getNick());
            if (null != shareGQView) {
                // Draws the off-screen share view at the full screen width; if no bitmap reference
                // comes back, neither the file is written nor the activity started.
                final WeakReference<Bitmap> bitmapWeakReference = ViewToImage.convertViewToBitmap(shareGQView, ScreenUtils.getScreenWidth());
                if (null != bitmapWeakReference) {
                    final FileCache fileCache = new FileCache(getContext());
                    // Writes the bitmap as a quality-100 JPEG to a fresh cache file named with the
                    // current millisecond timestamp, so repeated shares do not overwrite each
                    // other's file.
                    String path = M3GImageThumbnail.saveBitmap(bitmapWeakReference.get(), fileCache
                            .getWMForwardingFile("temp" + System.currentTimeMillis() + ".jpg", ".jpg").getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
                    // The bitmap is handed over through a static setter rather than the Intent,
                    // while only the saved file path travels as an extra.
                    ShareImageActivity.setBitmap(bitmapWeakReference);
                    it.putExtra("path", path);
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Creates a bare fragment with no arguments; all displayed data comes from the update methods.
     */
    public static RCopyFragment getInstance() {
        RCopyFragment rCopyFragment = new RCopyFragment();
        return rCopyFragment;
    }

    /**
     * Writes the nickname and area to both the screen and the share copy; shareGQView and area
     * must be non-null, since neither is checked here.
     */
    public void updateGameNickAndArea(String gameNick, String area) {
        // A null nickname is treated as empty, so an empty string is shown rather than failing on
        // length().
        if (gameNick == null) {
            gameNick = "";
        }
        int length = gameNick.length();
        // Names of 14 or more characters are cut to their first 12 plus "..", giving 14
        // characters; for example a 15-character name becomes 12 characters followed by "..",
        // while a 13-character name is kept whole.
        if (length >= 14) {
            gameNick = gameNick.substring(0, 12) + "..";
        }
        gameNick = StringUtil.getUsefulString(gameNick);
        if (tvNick != null) tvNick.setText(gameNick);
        // The share copy is updated even when tvNick is null, so the shared image can carry the
        // name before the on-screen view exists.
        TextView tvNickshare = ((TextView) shareGQView.findViewById(R.id.share_nick));
        tvNickshare.setText(gameNick);

        // A non-empty area is wrapped in parentheses, e.g. "East" becomes "(East)"; an empty area
        // clears both text views so an old value does not remain.
        if (area.length() > 0) {
            area = "(" + area + ")";
            if (tvArea != null) tvArea.setText(area);
            TextView tvAreashare = ((TextView) shareGQView.findViewById(R.id.share_area));
            tvAreashare.setText(area);
        } else {
            if (tvArea != null) tvArea.setText("");
            TextView tvAreashare = ((TextView) shareGQView.findViewById(R.id.share_area));
            tvAreashare.setText("");
        }
    }

    /**
     * Stores the user first and refreshes the share avatar and sex icon even when baseInfo is
     * null, then fills or resets the record. Any exception is caught and printed, so a failure
     * partway leaves the widgets written before it updated and the rest unchanged.
     */
    public void updateBaseGameInfo(KDM3GBaseInfo baseInfo, User user) {
        mUser = user;
        updateShareUserInfo();
        try {
            if (baseInfo != null) {
                // The raw equipment score string is parsed to an int and then turned back into
                // text, so the displayed value is always a plain integer.
                String score = "" + StringUtil.StringConvertToInt(baseInfo.getEquipScore());
                tvEquipNum.setText(score);
                TextView tvEquipshare = ((TextView) shareGQView.findViewById(R.id.share_equip_num));
                tvEquipshare.setText(score);
                String score2 = "" + baseInfo.getScore();
                // Level text is the score prefixed with "LV", e.g. a score of 25 shows "LV25".
                tvLevel.setText("LV" + score2);
                TextView tvLevelshare = ((TextView) shareGQView.findViewById(R.id.share_level));
                tvLevelshare.setText("LV" + score2);

                // Showing the share button only here ensures shareGQView has been filled before it
                // can be rendered.
                ivShare.setVisibility(View.VISIBLE);
                if (KDUserManager.loginUser != null && mUser != null && mUser.getUid() != null) {
                    if (mUser.getUid().equals(KDUserManager.loginUser.getUid())) {
                        // 仅在查看自己的资料时显示挂机入口
                        boxWantHookRl.setVisibility(View.VISIBLE);
                    }
                }

                // The seven rates below follow one pattern: parse the rate to an int; at 100 or
                // more show the finish icon and hide the percent text; otherwise show "n%", grey
                // when n is 0 and the darker color for any other value, and hide the icon. The
                // progress bar always receives the parsed value, so 100 fills it completely.
                int acheve01 = 0, acheve02 = 0, acheve03 = 0, acheve04 = 0, acheve05 = 0, acheve06 = 0, acheve07 = 0;
                // Boxes 4 to 7 of the share copy are forced visible each time data arrives; boxes
                // 1 to 3 keep whatever visibility the layout gives them.
                shareGQView.findViewById(R.id.userinfo_acheve_box4).setVisibility(View.VISIBLE);
                shareGQView.findViewById(R.id.userinfo_acheve_box5).setVisibility(View.VISIBLE);
                shareGQView.findViewById(R.id.userinfo_acheve_box6).setVisibility(View.VISIBLE);
                shareGQView.findViewById(R.id.userinfo_acheve_box7).setVisibility(View.VISIBLE);
                acheve01 = StringUtil.StringConvertToInt(baseInfo.getAC01Rate());
                // Example: a rate of "100" shows the finish icon only, "45" shows dark "45%" with
                // the bar at 45, and "0" shows grey "0%" with an empty bar.
                if (acheve01 >= 100) {
                    mapFinishIv1.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv1).setVisibility(View.VISIBLE);
                    mapPercentTv1.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv1).setVisibility(View.GONE);
                } else {
                    mapPercentTv1.setText(acheve01 + "%");
                    mapPercentTv1.setVisibility(View.VISIBLE);
                    TextView mapPercentTv1Sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv1));
                    mapPercentTv1Sc.setText(acheve01 + "%");
                    mapPercentTv1Sc.setVisibility(View.VISIBLE);
                    // Zero uses the same grey that clearView applies, so an empty achievement
                    // looks the same whether it came from data or from a reset.
                    if (acheve01 == 0) {
                        mapPercentTv1.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv1Sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv1.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv1Sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv1).setVisibility(View.GONE);
                    mapFinishIv1.setVisibility(View.GONE);
                }
                // Set outside the if/else so the bar tracks the value in both the finished and
                // unfinished cases.
                mapProgressbar1.setProgress(acheve01);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar1)).setProgress(acheve01);


                // Second achievement, handled exactly as the first, with its own ids in the share
                // copy.
                acheve02 = StringUtil.StringConvertToInt(baseInfo.getAC02Rate());
                if (acheve02 >= 100) {
                    mapFinishIv2.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv2).setVisibility(View.VISIBLE);
                    mapPercentTv2.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv2).setVisibility(View.GONE);
                } else {
                    mapPercentTv2.setText(acheve02 + "%");
                    mapPercentTv2.setVisibility(View.VISIBLE);
                    TextView mapPercentTv2sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv2));
                    mapPercentTv2sc.setText(acheve02 + "%");
                    mapPercentTv2sc.setVisibility(View.VISIBLE);
                    if (acheve02 == 0) {
                        mapPercentTv2.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv2sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv2.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv2sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv2).setVisibility(View.GONE);
                    mapFinishIv2.setVisibility(View.GONE);
                }
                mapProgressbar2.setProgress(acheve02);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar2)).setProgress(acheve02);


                // Third achievement, same threshold at 100 and the same grey-for-zero rule.
                acheve03 = StringUtil.StringConvertToInt(baseInfo.getAC03Rate());
                if (acheve03 >= 100) {
                    mapFinishIv3.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv3).setVisibility(View.VISIBLE);
                    mapPercentTv3.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv3).setVisibility(View.GONE);
                } else {
                    mapPercentTv3.setText(acheve03 + "%");
                    mapPercentTv3.setVisibility(View.VISIBLE);
                    TextView mapPercentTv3sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv3));
                    mapPercentTv3sc.setText(acheve03 + "%");
                    mapPercentTv3sc.setVisibility(View.VISIBLE);
                    if (acheve03 == 0) {
                        mapPercentTv3.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv3sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv3.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv3sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv3).setVisibility(View.GONE);
                    mapFinishIv3.setVisibility(View.GONE);
                }
                mapProgressbar3.setProgress(acheve03);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar3)).setProgress(acheve03);


                // Fourth achievement; its share-copy box was made visible above.
                acheve04 = StringUtil.StringConvertToInt(baseInfo.getAC04Rate());
                if (acheve04 >= 100) {
                    mapFinishIv4.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv4).setVisibility(View.VISIBLE);
                    mapPercentTv4.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv4).setVisibility(View.GONE);
                } else {
                    mapPercentTv4.setText(acheve04 + "%");
                    mapPercentTv4.setVisibility(View.VISIBLE);
                    TextView mapPercentTv4sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv4));
                    mapPercentTv4sc.setText(acheve04 + "%");
                    mapPercentTv4sc.setVisibility(View.VISIBLE);
                    if (acheve04 == 0) {
                        mapPercentTv4.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv4sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv4.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv4sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv4).setVisibility(View.GONE);
                    mapFinishIv4.setVisibility(View.GONE);
                }
                mapProgressbar4.setProgress(acheve04);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar4)).setProgress(acheve04);


                // Fifth achievement, same pattern as the others.
                acheve05 = StringUtil.StringConvertToInt(baseInfo.getAC05Rate());
                if (acheve05 >= 100) {
                    mapFinishIv5.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv5).setVisibility(View.VISIBLE);
                    mapPercentTv5.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv5).setVisibility(View.GONE);
                } else {
                    mapPercentTv5.setText(acheve05 + "%");
                    mapPercentTv5.setVisibility(View.VISIBLE);
                    TextView mapPercentTv5sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv5));
                    mapPercentTv5sc.setText(acheve05 + "%");
                    mapPercentTv5sc.setVisibility(View.VISIBLE);
                    if (acheve05 == 0) {
                        mapPercentTv5.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv5sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv5.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv5sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv5).setVisibility(View.GONE);
                    mapFinishIv5.setVisibility(View.GONE);
                }
                mapProgressbar5.setProgress(acheve05);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar5)).setProgress(acheve05);


                // Sixth achievement, same pattern as the others.
                acheve06 = StringUtil.StringConvertToInt(baseInfo.getAC06Rate());
                if (acheve06 >= 100) {
                    mapFinishIv6.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv6).setVisibility(View.VISIBLE);
                    mapPercentTv6.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv6).setVisibility(View.GONE);
                } else {
                    mapPercentTv6.setText(acheve06 + "%");
                    mapPercentTv6.setVisibility(View.VISIBLE);
                    TextView mapPercentTv6sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv6));
                    mapPercentTv6sc.setText(acheve06 + "%");
                    mapPercentTv6sc.setVisibility(View.VISIBLE);
                    if (acheve06 == 0) {
                        mapPercentTv6.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv6sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv6.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv6sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv6).setVisibility(View.GONE);
                    mapFinishIv6.setVisibility(View.GONE);
                }
                mapProgressbar6.setProgress(acheve06);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar6)).setProgress(acheve06);


                // Seventh and last achievement, same pattern as the others.
                acheve07 = StringUtil.StringConvertToInt(baseInfo.getAC07Rate());
                if (acheve07 >= 100) {
                    mapFinishIv7.setVisibility(View.VISIBLE);
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv7).setVisibility(View.VISIBLE);
                    mapPercentTv7.setVisibility(View.GONE);
                    shareGQView.findViewById(R.id.userinfo_map_percent_tv7).setVisibility(View.GONE);
                } else {
                    mapPercentTv7.setText(acheve07 + "%");
                    mapPercentTv7.setVisibility(View.VISIBLE);
                    TextView mapPercentTv7sc = ((TextView) shareGQView.findViewById(R.id.userinfo_map_percent_tv7));
                    mapPercentTv7sc.setText(acheve07 + "%");
                    mapPercentTv7sc.setVisibility(View.VISIBLE);
                    if (acheve07 == 0) {
                        mapPercentTv7.setTextColor(Color.rgb(179, 179, 179));
                        mapPercentTv7sc.setTextColor(Color.rgb(179, 179, 179));
                    } else {
                        mapPercentTv7.setTextColor(Color.rgb(32, 52, 88));
                        mapPercentTv7sc.setTextColor(Color.rgb(32, 52, 88));
                    }
                    shareGQView.findViewById(R.id.userinfo_map_finish_iv7).setVisibility(View.GONE);
                    mapFinishIv7.setVisibility(View.GONE);
                }
                mapProgressbar7.setProgress(acheve07);
                ((ProgressBar) shareGQView.findViewById(R.id.userinfo_map_progressbar7)).setProgress(acheve07);
            } else {
                // Null data resets only the on-screen widgets; the share copy keeps its old
                // values, but the share button is hidden so they cannot be rendered.
                clearView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the avatar and sex icon in the share copy only; it does nothing until both a user and
     * the inflated share view exist.
     */
    private void updateShareUserInfo() {
        if (mUser != null && shareGQView != null) {
            ImageView ivFortuneScRole = shareGQView.findViewById(R.id.friendcircle_home_title_avatar_share_fb);
            // The avatar loads asynchronously through the image loader with the application's
            // circular avatar options, so it may not have arrived yet if sharing happens
            // immediately.
            ImageLoader.getInstance().displayImage(mUser.getAvatar(), ivFortuneScRole, KDApplication.dioCircleAvatarOptions);
            ImageView ivSex = shareGQView.findViewById(R.id.friendcircle_home_title_sex_share_fb);
            // Only the exact value "M" selects the boy icon; any other value, including null, gets
            // the girl icon.
            if ("M".equals(mUser.getSex())) {
                ivSex.setImageResource(R.drawable.zone_ic_boy);
            } else {
                ivSex.setImageResource(R.drawable.zone_ic_girl);
            }
        }
    }

    /**
     * Puts the on-screen record into its empty state: no score or level text, share and hook
     * entries hidden, finish icons hidden, every percent shown as grey "0%" and every bar at 0,
     * the same look a rate of 0 produces in updateBaseGameInfo.
     */
    private void clearView() {
        tvEquipNum.setText("");
        tvLevel.setText("");
        ivShare.setVisibility(View.GONE);
        boxWantHookRl.setVisibility(View.GONE);
        mapFinishIv1.setVisibility(View.GONE);
        mapFinishIv2.setVisibility(View.GONE);
        mapFinishIv3.setVisibility(View.GONE);
        mapFinishIv4.setVisibility(View.GONE);
        mapFinishIv5.setVisibility(View.GONE);
        mapFinishIv6.setVisibility(View.GONE);
        mapFinishIv7.setVisibility(View.GONE);
        mapPercentTv1.setText("0%");
        mapPercentTv1.setTextColor(Color.rgb(179,179,179));
        mapPercentTv1.setVisibility(View.VISIBLE);
        mapPercentTv2.setText("0%");
        mapPercentTv2.setTextColor(Color.rgb(179,179,179));
        mapPercentTv2.setVisibility(View.VISIBLE);
        mapPercentTv3.setText("0%");
        mapPercentTv3.setTextColor(Color.rgb(179,179,179));
        mapPercentTv3.setVisibility(View.VISIBLE);
        mapPercentTv4.setText("0%");
        mapPercentTv4.setTextColor(Color.rgb(179,179,179));
        mapPercentTv4.setVisibility(View.VISIBLE);
        mapPercentTv5.setText("0%");
        mapPercentTv5.setTextColor(Color.rgb(179,179,179));
        mapPercentTv5.setVisibility(View.VISIBLE);
        mapPercentTv6.setText("0%");
        mapPercentTv6.setTextColor(Color.rgb(179,179,179));
        mapPercentTv6.setVisibility(View.VISIBLE);
        mapPercentTv7.setText("0%");
        mapPercentTv7.setTextColor(Color.rgb(179,179,179));
        mapPercentTv7.setVisibility(View.VISIBLE);
        mapProgressbar1.setProgress(0);
        mapProgressbar2.setProgress(0);
        mapProgressbar3.setProgress(0);
        mapProgressbar4.setProgress(0);
        mapProgressbar5.setProgress(0);
        mapProgressbar6.setProgress(0);
        mapProgressbar7.setProgress(0);
    }
}
