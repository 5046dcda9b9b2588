/*
 * Bottom-sheet dialog fragment shown over KDCMainActivity and created through newInstance, which
 * puts a tag in its arguments. onCreateView reads that tag, keeps the host activity and inflates
 * the mission layout. A reply arriving on mHandler as MSG_GAME_ACTIVI_UPDATE is parsed by
 * praseUpdateGameDate. Depending on the result code, the parse shows toasts, updates the host's
 * user info or makes the host reload its data. The dialog itself is a KDCBottomSheetDialog that
 * uses the fragment's theme.
 */
package com.dh.m3g.kdcamp;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;

public class MissionBottomSheet extends BottomSheetDialogFragment {

    private final static int MSG_GAME_ACTIVI_UPDATE = 1;

    private TextView btnGameActiviUpdate;

    private KDCMainActivity mActivity;

    private String bsTag;

    private static String TAG = "MissionBottomSheet";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires the arguments bundle set by newInstance; a fragment built any other way has no
        // arguments and fails here.
        bsTag = getArguments().getString("bsTag");
        // The cast requires the host to be a KDCMainActivity, because the parse calls updateMyInfo
        // and initData on it.
        mActivity = (KDCMainActivity) getActivity();

        View bs = inflater.inflate(R.layout.kdcamp_bottomsheet_mission, container);
        initMission(bs);
        return bs;
    }

    private void initMission(View bs) {
    }

    /**
     * Code 1 and code 2 each show one toast and return. Code 88 shows the retry toast and then,
     * after the break, a second toast with resultInfo. Any other code shows only the trailing
     * resultInfo toast. A parse failure is printed and shows nothing.
     */
    private void praseUpdateGameDate(String result) {
        try {
            Gson gson = new Gson();
            CampUserBean bean = gson.fromJson(result, CampUserBean.class);
            switch (bean.getResultCode()) {
                case 1: //兑换成功
                    Toast.makeText(mActivity, bean.getResultInfo(), Toast.LENGTH_SHORT).show();
                    //更新用户信息
                    mActivity.updateMyInfo(bean.getUserInfo(), false);
                    // Returns so the trailing toast below is not shown a second time; every code
                    // except 1 and 2 reaches it.
                    return;
                case 2:
                    //成就积分不足
                    Toast.makeText(mActivity, bean.getResultInfo(), Toast.LENGTH_SHORT).show();
                    btnGameActiviUpdate.setBackgroundResource(R.drawable.shape_kdcamp_camp_action_enable_btn);
                    btnGameActiviUpdate.setClickable(false);
                    return;
                // Code 88 makes the host run initData again before the user is told to retry.
                case 88:
                    M3GLOG.logW(TAG, "游戏道具兑换resultCode=88，重新登录");
                    mActivity.initData();
                    Toast.makeText(mActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            Toast.makeText(mActivity, bean.getResultInfo(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A Handler created without a Looper is bound to the thread that builds the fragment, so
     * handleMessage runs there; the reply is read from the "result" key of the message data.
     */
    private Handler mHandler = new Handler() {
        private String result;

        public void handleMessage(final Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_GAME_ACTIVI_UPDATE:
                    result = bundle.getString("result");
                    M3GLOG.logW(TAG, "MSG_GAME_ACTIVI_UPDATE:接口返回：result=" + result);
                    praseUpdateGameDate(result);
                    break;
            }
        }
    };

    /**
     * Stores the tag in the arguments bundle so onCreateView can read it, including after the
     * fragment is recreated.
     */
    public static MissionBottomSheet newInstance(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("bsTag", tag);
        MissionBottomSheet fragment = new MissionBottomSheet();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog with KDCBottomSheetDialog while keeping the fragment's
        // theme.
        return new KDCBottomSheetDialog(getContext(), getTheme());
    }
}
