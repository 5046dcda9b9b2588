/*
 * Screen for setting, verifying or changing the gesture password, with the mode taken from an
 * intent extra (verify by default). Each finished gesture increases setting_gesture_count and goes
 * to the handler for the current mode, or to the error handler. Setting mode needs two matching
 * gestures before it saves the key. Change mode first checks the old gesture and then runs the
 * setting flow. Too many wrong gestures set a stored lockout that hides the pad and forces account
 * verification through LoginActivity. A successful verification clears all stored gesture data.
 */
package com.dh.m3g.tjl.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.dialog.DialogAccountList;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.util.MyCircle;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.GestureLockView;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 设置手势密码界面
 */
public class GestureLockActivity extends BaseActivity {
    /**
     * Mode values read from KEY_ACTIVITY_LOCK_STATE; any other value leaves the prompt text and
     * key unset in initView.
     */
    public static final int Setting_Gesture_Lock_State = 1;
    public static final int Verify_Gesture_Lock_State = 2;
    public static final int Change_Gesture_Lock_State = 3;
    public static final String KEY_ACTIVITY_LOCK_STATE = "KEY_ACTIVITY_LOCK_STATE";

    private int activity_lock_state = Verify_Gesture_Lock_State;

    private GestureLockView gv_thumbnail; // 顶部显示手势局部图控件
    private GestureLockView gv; // 手势空间
    private TextView gv_tv, gv_forget_pw; // 提示文本，忘记密码
    private Animation animation; // 动画效果
    /**
     * Counts finished gestures. In setting mode it tracks the first and second entry; elsewhere it
     * is the number of failed attempts checked against _MAX_ERR_COUNT_.
     */
    private int setting_gesture_count = 0; // 设置手势次数
    private String setting_key = "";
    /**
     * Turns true in change mode once the old gesture has matched; later gestures then go through
     * the setting flow.
     */
    private boolean bVerfiyGesturePw = false;

    /**
     * The fourth wrong gesture triggers the lockout.
     */
    private static final int _MAX_ERR_COUNT_ = 4; // 最大输入错误次数
    private static final int RequestCode_verity_login = 3001; // 返回码---验证密码

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock_setting_layout);
        initIntent();
        FindView();

        // The lockout is stored, so it survives a restart: the pad stays hidden and account
        // verification opens immediately.
        if (AppConfig.getInstance(this).getBool("gesture_lock")) {
            gv_tv.setTextColor(getResources().getColor(R.color.redff2d2a));
            gv_tv.setText(R.string._tjl_lock_must_verify_);
            forget_gesture_pw();
            gv.setVisibility(View.GONE);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            this.activity_lock_state = intent.getIntExtra(KEY_ACTIVITY_LOCK_STATE, Verify_Gesture_Lock_State);
        }
    }

    private void FindView() {
        gv_thumbnail = (GestureLockView) findViewById(R.id.gv_thumbnail);
        gv_thumbnail.setPaintLineWidth(3);
        gv = (GestureLockView) findViewById(R.id.gv);
        gv_tv = (TextView) findViewById(R.id.gv_tv);
        gv_forget_pw = (TextView) findViewById(R.id.gv_forget_pw);
        gv_forget_pw.setOnClickListener(new OnViewClickListening());
        gv.setOnGestureFinishListener(new OnGestureFinishListening());
        // A horizontal shake of ±10 px, 50 ms per pass, played 11 times (the first play plus 10
        // repeats) in alternating directions, about 550 ms in all.
        animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(10);
        animation.setRepeatMode(Animation.REVERSE);
        initView();
    }

    private void initView() {
        if (this.activity_lock_state == Setting_Gesture_Lock_State) {
            gv_tv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
            gv_tv.setText(R.string._setting_gesture_lock_pw_1_);
            gv_tv.setVisibility(View.VISIBLE);
            gv.setIsSettingKey(true);
        } else if (this.activity_lock_state == Verify_Gesture_Lock_State) {
            gv_tv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
            gv_tv.setVisibility(View.VISIBLE);
            gv_tv.setText(R.string._verity_gesture_pw_);
            // In verify and change modes the stored key is given to the pad, which decides whether
            // a gesture succeeded.
            setting_key = AppConfig.getInstance(this).getString("gesturelockkey");
            gv.setKey(setting_key);
        } else if (this.activity_lock_state == Change_Gesture_Lock_State) {
            gv_tv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
            gv_tv.setText(R.string._input_former_gesture_pw_);
            gv_tv.setVisibility(View.VISIBLE);
            setting_key = AppConfig.getInstance(this).getString("gesturelockkey");
            gv.setKey(setting_key);
        }
    }

    /**
     * 设置手势密码
     */
    private void setting_gesture_lock_pw(String key) {
        // First entry: the key is remembered and the user is asked to draw it again.
        if (setting_gesture_count == 1) {
            setting_key = key;
            gv_tv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
            gv_tv.setText(R.string.__setting_gesture_lock_pw_2_);
            gv_tv.setVisibility(View.VISIBLE);
        } else if (setting_gesture_count == 2) {
            // Second entry: a match saves the key and finishes with RESULT_OK. A mismatch resets
            // the count to 0, so the next gesture counts as a new first entry.
            if (setting_key.equals(key)) {
                AppConfig.getInstance(this).setBool("issettinggesturelock", true);
                AppConfig.getInstance(this).setString("gesturelockkey", key);
                this.setResult(Activity.RESULT_OK);
                this.finish();
            } else {
                gv_tv.setTextColor(getResources().getColor(R.color.redff2d2a));
                gv_tv.setText(R.string._input_two_gesture_pw_defferent_);
                gv_tv.startAnimation(animation);
                setting_gesture_count = 0;
            }
        }
    }

    /**
     * 校验手势密码
     */
    private void verify_gesture_lock_pw(String key) {
        // The key isn't checked here; a success callback means the pad already matched it against
        // the stored key.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * 修改手势密码
     */
    private void change_gesture_lock_pw(String key) {
        // First success in change mode confirms the old gesture. The count goes back to 0 and the
        // pad switches to taking a new key, so the next two gestures follow the setting flow.
        if (!bVerfiyGesturePw) {
            bVerfiyGesturePw = true;
            setting_gesture_count = 0;
            gv.setIsSettingKey(true);
            gv_tv.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
            gv_tv.setText(R.string._setting_gesture_lock_pw_1_);
            gv_tv.setVisibility(View.VISIBLE);
        } else {
            setting_gesture_lock_pw(key);
        }
    }

    private void err_input_gesture_pw(int error, int length) {
        gv_tv.setVisibility(View.VISIBLE);
        // -1000 is the error for a gesture that is too short. The count is decremented again, so
        // this try isn't counted as an attempt.
        if (error == -1000) {
            gv_tv.setTextColor(getResources().getColor(R.color.redff2d2a));
            gv_tv.setText(getString(R.string._err_gesture_length_1_) + length + getString(R.string.__err_gesture_length_2_));
            setting_gesture_count--;
        } else {
            // Example: after three wrong gestures the count is 3 and the text shows 4 - 3 = 1
            // attempt left; the fourth wrong gesture reaches 4 and locks.
            if (setting_gesture_count >= _MAX_ERR_COUNT_) {
                gv_tv.setTextColor(getResources().getColor(R.color.redff2d2a));
                gv_tv.setText(R.string._tjl_lock_must_verify_);
                forget_gesture_pw();
                gv.setVisibility(View.GONE);
                AppConfig.getInstance(this).setBool("gesture_lock", true);
            } else {
                gv_tv.setTextColor(getResources().getColor(R.color.redff2d2a));
                gv_tv.setText(getResources().getString(R.string._err_gesture_had_input_time_) + (_MAX_ERR_COUNT_ - setting_gesture_count)
                        + getResources().getString(R.string._time_count_));
                gv_tv.startAnimation(animation);
            }
        }
    }

    /**
     * 忘记手势密码
     */
    private void forget_gesture_pw() {
        // The account the user picks in the dialog is passed to OnClickItemCallbackListening,
        // which starts the login check.
        DialogAccountList dialogAccountList = DialogAccountList.newInstance(this, new OnClickItemCallbackListening());
        dialogAccountList.setTitleText(R.string._choose_account_login_verfiy);
        dialogAccountList.openDialog();
    }

    /**
     * 还原手势数据
     */
    private void clear_gesture_data() {
        // Turns the gesture lock off, empties the stored key and lifts the lockout.
        AppConfig.getInstance(this).setBool("issettinggesturelock", false);
        AppConfig.getInstance(this).setString("gesturelockkey", "");
        AppConfig.getInstance(this).setBool("gesture_lock", false);
    }

    /***
     * 
     * 接收返回码
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case RequestCode_verity_login: {
            // A successful account login clears all gesture data and finishes with RESULT_OK. A
            // cancelled or failed one sets RESULT_CANCELED and leaves the screen open.
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                {
                    gv.setVisibility(View.VISIBLE);
                    clear_gesture_data();
                    finish();
                }
            } else
                this.setResult(Activity.RESULT_CANCELED);
            break;
        }
        default:
            break;
        }
    }

    class OnGestureFinishListening implements GestureLockView.OnGestureFinishListener {

        @Override
        public void OnGestureFinish(Boolean isSuccess, String key, int error, int length) {
            // Increased before the branch, so the mode handlers and the error handler all see a
            // count that includes the current gesture.
            setting_gesture_count++;
            if (isSuccess) {
                switch (activity_lock_state) {
                case Setting_Gesture_Lock_State:
                    setting_gesture_lock_pw(key);
                    break;
                case Verify_Gesture_Lock_State:
                    verify_gesture_lock_pw(key);
                    break;
                case Change_Gesture_Lock_State:
                    change_gesture_lock_pw(key);
                    break;
                default:
                    break;
                }
            } else {
                err_input_gesture_pw(error, length);
            }
        }

        @Override
        public void OnOutPutThumbnail(MyCircle[] touchedCycles, List<Integer> lineCycles, boolean showTouched, String key, boolean State, boolean isContinue) {
            // Copies the pad's touch state to the small preview view and asks it to redraw, so the
            // preview follows the current gesture.
            if (gv_thumbnail != null) {
                gv_thumbnail.setIsSettingKey(showTouched);
                gv_thumbnail.setKey(key);
                gv_thumbnail.setResult(State);
                gv_thumbnail.setCanContinue(isContinue);
                gv_thumbnail.setLinedCycles(lineCycles);
                gv_thumbnail.setTouchedCycles(touchedCycles);
                gv_thumbnail.postInvalidate();
            }
        }
    }

    class OnViewClickListening implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.gv_forget_pw:
                forget_gesture_pw();
                break;
            default:
                break;
            }
        }

    }

    class OnClickItemCallbackListening implements IBtnClickCallBack {

        @Override
        public void onBtnClickCallBack(Object object) {
            if (object == null) {
                return;
            }

            // The item's string form is passed as the account to check; LoginType 3 selects the
            // password-verification login.
            String strObjet = object.toString();
            Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
            intent.putExtra("LoginType", 3);// 用户验证密码方式
            intent.putExtra("LoginAccount", strObjet); // 点击的帐号
            startActivityForResult(intent, RequestCode_verity_login);
        }

    }
}
