/*
 * Shows the daily check-in result as a dialog. The constructor keeps the reward entity, and
 * onCreate inflates the layout, binds the views through ButterKnife, sizes the window and then
 * fills the views from that entity. The first reward in the list drives the daily section: its
 * image, quality border, name with count and a multiplier badge. A second reward, if present,
 * drives the cumulative section; otherwise that section shows how many more check-ins remain.
 * Clicks on the confirm button reach onViewClicked through the generated binding and are passed on
 * to the registered OnActionCallback.
 */
package com.dh.m3g.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dh.m3g.entity.DailySignEntity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.util.Calendar;
import java.util.List;

/**
 * 每日签到界面
 */
public class DailySignDialog extends Dialog {
    private static final String TAG = "DailySignDialog";
    /**
     * These view fields are filled by the generated binding during ButterKnife.bind in onCreate,
     * and they are null before that and after unbind.
     */
    ImageView ivDailyQualityBg;
    ImageView ivDailyProps;
    TextView tvDailyPropsName;
    TextView tvCritNum;
    LinearLayout critBox;
    ImageView ivCumulativeQualityBg;
    ImageView ivCumulativeProps;
    TextView tvCumulativeTips;

    private DailySignEntity entity;
    public OnActionCallback btnCallback;
    /**
     * Read only by getYearAndMouth; it holds the moment the dialog object was created.
     */
    public Calendar calStartDate = Calendar.getInstance();

    public DailySignDialog(Context context, DailySignEntity entity) {
        super(context, R.style.KDM3G_Dialog_dark);
        this.entity = entity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_sign);
        // Binding must come before praseCheckInData below, because it is what assigns the view
        // fields used there.
        ButterKnife.bind(this);

        Window m_window = this.getWindow();
        m_window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = m_window.getAttributes();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The dialog width is 90% of the screen width, truncated: a 1080-pixel screen gives 972.
        attributes.width = (int) (screenWidth * 0.9f);
        m_window.setAttributes(attributes);
        m_window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

        praseCheckInData(entity);
    }

    private String getYearAndMouth() {
        // Calendar.MONTH is zero-based, so one is added. A value below 10 is zero-padded, so month
        // index 2 yields "03", and the result is the four-digit year followed by that.
        int month = calStartDate.get(Calendar.MONTH) + 1;
        String mon = "";
        if (month < 10) {
            mon = "0" + month;
        } else {
            mon = month + "";
        }

        M3GLOG.logI(TAG, "YYYYMM=" + calStartDate.get(Calendar.YEAR) + mon);
        return calStartDate.get(Calendar.YEAR) + "" + mon;
    }

    private void praseCheckInData(DailySignEntity entity) {
        try {
            List<DailySignEntity.RewardsBean> rewards = entity.getRewards();
            // An absent or empty list leaves every view as inflated from the layout.
            if (rewards == null || rewards.size() < 1) {
                return;
            }

            DailySignEntity.RewardsBean dailyReward = null;
            DailySignEntity.RewardsBean cumulativeReward = null;
            // Only sizes 1 and 2 are handled. Three or more rewards leave both null, so the daily
            // section is not filled and the cumulative section shows the remaining-days tip.
            if(rewards.size() == 1) {
                dailyReward = rewards.get(0);
            } else if(rewards.size() == 2) {
                dailyReward = rewards.get(0);
                cumulativeReward = rewards.get(1);
            }

            if(dailyReward != null) { // 每日奖励
                String propsPath = NetResources.GoodsPath + dailyReward.getId() + ".jpg";
                GlideImageLoader.load(getContext(), "http://app.game.example/h5/msdata/msimg/border/level_" + dailyReward.getQuality() + "@2x.png", ivDailyQualityBg);
                GlideImageLoader.loadWithHolderNoAnimation(getContext(), propsPath, ivDailyProps, R.color.game_sign_no_check,R.color.game_sign_no_check);
                // The count is appended as name*count only when it is above one, so a count of 1
                // shows the bare name.
                if(dailyReward.getCount() > 1) {
                    tvDailyPropsName.setText(dailyReward.getName() + "*" + dailyReward.getCount());
                } else {
                    tvDailyPropsName.setText(dailyReward.getName());
                }

                // The multiplier badge shows only when getMultipe() exceeds 1; otherwise critBox
                // is removed from the layout with GONE.
                int critNum = dailyReward.getMultipe();
                if(critNum > 1) {
                    critBox.setVisibility(View.VISIBLE);
                    tvCritNum.setText("" + critNum);
                } else {
                    critBox.setVisibility(View.GONE);
                }

            }

            if(cumulativeReward != null) { // 累计奖励
                String propsPath = NetResources.GoodsPath + cumulativeReward.getId() + ".jpg";
                GlideImageLoader.load(getContext(), "http://app.game.example/h5/msdata/msimg/border/level_" + cumulativeReward.getQuality() + "@2x.png", ivCumulativeQualityBg);
                GlideImageLoader.loadWithHolderNoAnimation(getContext(), propsPath, ivCumulativeProps,R.color.game_sign_no_check, R.color.game_sign_no_check);
                if(cumulativeReward.getCount() > 1) {
                    tvCumulativeTips.setText(cumulativeReward.getName() + "*" + cumulativeReward.getCount() );
                } else {
                    tvCumulativeTips.setText(cumulativeReward.getName());
                }
            } else { // 提示累计几天领取累计奖励
                // This is the number of check-ins left until the next cumulative reward, on a
                // cycle of three. A getCd() of 7 gives 7 % 3 = 1 and so 2, while 6 gives 0 and so
                // a full 3. The number is formatted into the string resource, which is then
                // rendered as HTML.
                int leftCumulativeCount = 3 - entity.getCd() % 3;
                tvCumulativeTips.setText(Html.fromHtml(getContext().getResources().getString(R.string.daily_sign_cumulative_tips, leftCumulativeCount)));
            }

        } catch (Exception e) {
            e.printStackTrace();
            M3GLOG.logE(TAG, "praseCheckInData::error=" + e.toString());
        }
    }

    /**
     * Invoked by the generated binding's click listener. Only the confirm button is handled, and
     * nothing happens while no callback is set.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (btnCallback != null) {
                    btnCallback.clickClose();
                }
                break;
        }
    }

    public void setOnActionCallback(OnActionCallback callback) {
        this.btnCallback = callback;
    }

    public interface OnActionCallback {
        void clickClose();
    }

}
