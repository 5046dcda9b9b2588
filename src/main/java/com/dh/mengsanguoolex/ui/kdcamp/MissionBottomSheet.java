/*
 * Shows weekly mission progress from the host CampMainActivity's recruitInfo in a bottom sheet,
 * and opens a treasure dialog from a tag image. Progress is read once, when the view is built, so
 * later changes to recruitInfo are not reflected until the sheet is created again.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.CampRecruitBean;
import com.dh.mengsanguoolex.ui.dialog.BaseBottomSheetDialog;

public class MissionBottomSheet extends BottomSheetDialogFragment {
    private static String TAG = "MissionBottomSheet";
    private String bsTag;
    private ImageView ivWeekMissionTag;
    private CampMainActivity mActivity;
    private TextView tvWeekMissionTips;
    private TextView tvWeekMissionTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BaseBottomSheetDialog(getContext(), getTheme());
    }

    /**
     * Needs arguments from newInstance and a CampMainActivity host; the mission view is filled
     * before it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.bsTag = getArguments().getString("bsTag");
        this.mActivity = (CampMainActivity) getActivity();
        View view = inflater.inflate(R.layout.camp_bottomsheet_mission, container);
        initMission(view);
        return view;
    }

    private void initMission(View view) {
        this.tvWeekMissionTitle = (TextView) view.findViewById(R.id.item2_title);
        this.tvWeekMissionTips = (TextView) view.findViewById(R.id.item2_tips);
        this.ivWeekMissionTag = (ImageView) view.findViewById(R.id.temp_item2_tag);
        // Tapping the tag image is the only interaction wired here; it opens the treasure dialog.
        this.ivWeekMissionTag.setOnClickListener(v -> {
            showAllTreasureDialog();
        });
        // If recruitInfo is null, the title and tip keep their layout values. Otherwise negative
        // counts are clamped to 0 and shown against 16, and the tip switches at 16. Example: -2
        // shows as 0/16 with the second tip text, while 20 shows as 20/16 with the first.
        CampRecruitBean resultBean = this.mActivity.recruitInfo;
        if (resultBean != null) {
            int taskNumber = resultBean.getOverNumber();
            if (taskNumber < 0) {
                taskNumber = 0;
            }
            this.tvWeekMissionTitle.setText(String.format("每周任务(%d/16)", Integer.valueOf(taskNumber)));
            if (taskNumber >= 16) {
                this.tvWeekMissionTips.setText(",奖励周任务宝箱(已发放)");
            } else {
                this.tvWeekMissionTips.setText(",奖励周任务宝箱(未发放)");
            }
        }
    }

    /**
     * Builds a centered, untitled, full-width dialog with 10dp side padding and no window
     * animation around a static layout. No listeners are attached, so it closes by touching
     * outside or with back.
     */
    private void showAllTreasureDialog() {
        Dialog dialog = new Dialog(this.mActivity, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this.mActivity);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this.mActivity, 10.0f), 0, KDUtil.dp2px(this.mActivity, 10.0f), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(inflater.inflate(R.layout.camp_dialog_mission_week_treasure, null));
        dialog.show();
    }

    /**
     * Stores bsTag under the key that onCreateView reads back, so instances must be made here.
     */
    public static MissionBottomSheet newInstance(String bsTag) {
        Bundle args = new Bundle();
        args.putString("bsTag", bsTag);
        MissionBottomSheet fragment = new MissionBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }
}
