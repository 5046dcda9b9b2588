/*
 * Lets the user turn reserve soldiers into soldier cards or grain cards and submit the exchange to
 * the server. One click listener serves the two card boxes, the minus and plus buttons and the
 * exchange button. The boxes pick which of two separate counters is active, minus and plus move
 * that counter within a limit set by mySoldierNum, and the exchange button posts the active card
 * type and count. initSet reads the reservist total from the host CampMainActivity to enable or
 * disable the exchange button, and it runs again after status 1000. Every response path closes the
 * wait dialog that is opened before the request.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampBaseResp;
import com.dh.mengsanguoolex.bean.net.CampUserBean;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.dialog.BaseBottomSheetDialog;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeBottomSheet extends BottomSheetDialogFragment {
    private static String TAG = "ExchangeBottomSheet";
    private String bsTag;
    private Button btnExchange;
    private Button btnMinus;
    private Button btnPlus;
    /**
     * Host activity, cast in onCreateView, so the sheet only works when shown from a
     * CampMainActivity. It supplies userInfo and receives the data refresh calls after an
     * exchange.
     */
    private CampMainActivity mActivity;
    private RelativeLayout rlGrainCardBox;
    private RelativeLayout rlSoldierCardBox;
    private TextView tvExchangeNumber;
    private TextView tvExchangeTips;
    /**
     * Separate counts for the soldier card and the grain card, each starting at 1. Switching boxes
     * shows the other counter without resetting either, and the exchange sends the one that
     * belongs to the selected card.
     */
    private int sCardNumber = 1;
    private int gCardNumber = 1;
    /**
     * Chooses which counter minus, plus and the exchange request act on; it starts on the soldier
     * card.
     */
    private boolean isSoldierCardChose = true;
    /**
     * Reservist total set by initSet; it stays 0 until userInfo is non-null, and it bounds both
     * counters at 20000 per card.
     */
    private int mySoldierNum = 0;
    /**
     * A single listener for all five clickable views, dispatched by view id; ids without a case do
     * nothing.
     */
    private View.OnClickListener exchangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_exchange:
                    ExchangeBottomSheet.this.requestExchangeOperation();
                    return;
                // Selecting a box swaps the two card backgrounds, flips isSoldierCardChose and
                // shows that card's own counter.
                case R.id.grain_card_box:
                    ExchangeBottomSheet.this.rlSoldierCardBox.setBackgroundResource(R.mipmap.camp_exchange_card_bg_off);
                    ExchangeBottomSheet.this.rlGrainCardBox.setBackgroundResource(R.mipmap.camp_exchange_card_bg_on);
                    ExchangeBottomSheet.this.isSoldierCardChose = false;
                    ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.gCardNumber + "");
                    return;
                // Minus highlights itself and dims plus, then decrements the active counter only
                // while it is above 1, so neither count drops below 1. At 1, only the button
                // backgrounds change.
                case R.id.minus:
                    ExchangeBottomSheet.this.btnMinus.setBackgroundResource(R.drawable.selector_camp_exchange_minus_btn);
                    ExchangeBottomSheet.this.btnPlus.setBackgroundResource(R.drawable.camp_exchange_plus_off);
                    if (ExchangeBottomSheet.this.isSoldierCardChose) {
                        if (ExchangeBottomSheet.this.sCardNumber > 1) {
                            --ExchangeBottomSheet.this.sCardNumber;
                            ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.sCardNumber + "");
                            return;
                        }
                        return;
                    } else if (ExchangeBottomSheet.this.gCardNumber > 1) {
                        --ExchangeBottomSheet.this.gCardNumber;
                        ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.gCardNumber + "");
                        return;
                    } else {
                        return;
                    }
                // Plus increments only when the next count still fits the reservists at 20000
                // each, and both card types are checked against mySoldierNum. Example: with 50000
                // reservists and a count of 1, (1+1)*20000 = 40000 fits and the count becomes 2.
                // The next click needs 60000, so the count stays at 2.
                case R.id.plus:
                    ExchangeBottomSheet.this.btnMinus.setBackgroundResource(R.drawable.camp_exchange_minus_off);
                    ExchangeBottomSheet.this.btnPlus.setBackgroundResource(R.drawable.selector_camp_exchange_plus_btn);
                    if (ExchangeBottomSheet.this.isSoldierCardChose) {
                        if ((ExchangeBottomSheet.this.sCardNumber + 1) * 20000 <= ExchangeBottomSheet.this.mySoldierNum) {
                            ++ExchangeBottomSheet.this.sCardNumber;
                            ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.sCardNumber + "");
                            return;
                        }
                        return;
                    } else if ((ExchangeBottomSheet.this.gCardNumber + 1) * 20000 <= ExchangeBottomSheet.this.mySoldierNum) {
                        ++ExchangeBottomSheet.this.gCardNumber;
                        ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.gCardNumber + "");
                        return;
                    } else {
                        return;
                    }
                case R.id.soldier_card_box:
                    ExchangeBottomSheet.this.rlSoldierCardBox.setBackgroundResource(R.mipmap.camp_exchange_card_bg_on);
                    ExchangeBottomSheet.this.rlGrainCardBox.setBackgroundResource(R.mipmap.camp_exchange_card_bg_off);
                    ExchangeBottomSheet.this.isSoldierCardChose = true;
                    ExchangeBottomSheet.this.tvExchangeNumber.setText(ExchangeBottomSheet.this.sCardNumber + "");
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Returns a BaseBottomSheetDialog built with this fragment's theme in place of the default
     * bottom sheet dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BaseBottomSheetDialog(getContext(), getTheme());
    }

    /**
     * getArguments() is dereferenced directly, so the sheet must come from newInstance. The views
     * are wired and initSet runs before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.bsTag = getArguments().getString("bsTag");
        this.mActivity = (CampMainActivity) getActivity();
        View view = inflater.inflate(R.layout.camp_bottomsheet_exchange, container);
        initExchange(view);
        return view;
    }

    /**
     * Looks up the views, binds every clickable one to exchangeListener, then applies the
     * reservist check.
     */
    private void initExchange(View view) {
        this.rlSoldierCardBox = (RelativeLayout) view.findViewById(R.id.soldier_card_box);
        this.rlGrainCardBox = (RelativeLayout) view.findViewById(R.id.grain_card_box);
        this.tvExchangeTips = (TextView) view.findViewById(R.id.exchange_tips);
        this.tvExchangeNumber = (TextView) view.findViewById(R.id.exchange_number);
        this.btnMinus = (Button) view.findViewById(R.id.minus);
        this.btnPlus = (Button) view.findViewById(R.id.plus);
        this.btnExchange = (Button) view.findViewById(R.id.btn_exchange);
        this.rlSoldierCardBox.setOnClickListener(this.exchangeListener);
        this.rlGrainCardBox.setOnClickListener(this.exchangeListener);
        this.btnMinus.setOnClickListener(this.exchangeListener);
        this.btnPlus.setOnClickListener(this.exchangeListener);
        this.btnExchange.setOnClickListener(this.exchangeListener);
        initSet();
    }

    /**
     * Reads reservists from the activity's userInfo. If userInfo is null, the previous
     * mySoldierNum is kept, which is 0 on first open. With fewer than 20000 not even one card is
     * affordable, so the tip is shown and the exchange button is disabled.
     */
    private void initSet() {
        CampUserBean userBean = this.mActivity.userInfo;
        if (userBean != null) {
            this.mySoldierNum = userBean.getReservists();
        }
        if (this.mySoldierNum >= 20000) {
            this.tvExchangeTips.setVisibility(View.GONE);
            this.btnExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
            this.btnExchange.setClickable(true);
            return;
        }
        this.tvExchangeTips.setVisibility(View.VISIBLE);
        this.btnExchange.setBackgroundResource(R.drawable.camp_exchange_btn_off);
        this.btnExchange.setClickable(false);
    }

    /**
     * Sends the soldier card as item 1 with sCardNumber and the grain card as item 2 with
     * gCardNumber. The wait dialog opens and the exchange button is made unclickable first, so a
     * second tap cannot start another request while this one runs.
     */
    private void requestExchangeOperation() {
        WaitDialog.getInstance().show(this.mActivity);
        switchExchangeBtn(false);
        int type;
        int num;
        if (this.isSoldierCardChose) {
            type = 1;
            num = this.sCardNumber;
        } else {
            type = 2;
            num = this.gCardNumber;
        }
        // The subscription is bound to the activity's ON_DESTROY through AutoDispose; once it is
        // disposed, neither consumer below is called.
        RetrofitClient.getInstance().getMainApi().exchangeGameProps(getRequestBody(type, num)).compose(RxScheduler.Flo_io_main()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.mActivity, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<BaseResp<CampBaseResp>>() {
            public void accept(BaseResp<CampBaseResp> baseResp) {
                try {
                    int statusCode = baseResp.getStatus();
                    switch (statusCode) {
                        // Status 1000 passes the returned data to the activity and refreshes its
                        // info, then shows the success dialog for the card and count just sent.
                        // initSet then re-reads userInfo to set the button state, taking the place
                        // of switchExchangeBtn(true).
                        case 1000:
                            KDLog.i(ExchangeBottomSheet.TAG, "游戏道具兑换 成功");
                            ExchangeBottomSheet.this.mActivity.updateCampData(baseResp.getData());
                            ExchangeBottomSheet.this.mActivity.updateMyInfo();
                            ExchangeBottomSheet.this.showExchangeSuccessDialog(ExchangeBottomSheet.this.isSoldierCardChose);
                            ExchangeBottomSheet.this.initSet();
                            WaitDialog.getInstance().dismiss();
                            return;
                        // Status 1002 closes the wait dialog and hands off to
                        // KDUtils.startClearForLogin, leaving the exchange button disabled.
                        case 1002:
                            WaitDialog.getInstance().dismiss();
                            KDUtils.startClearForLogin(ExchangeBottomSheet.this.mActivity);
                            return;
                        // Any other status shows the server message as a toast and re-enables the
                        // button so the user can retry.
                        default:
                            KDLog.i(ExchangeBottomSheet.TAG, "游戏道具兑换 失败 statusCode = " + statusCode);
                            String msg = baseResp.getMsg();
                            WaitDialog.getInstance().dismiss();
                            KDToast.showToast(ExchangeBottomSheet.this.mActivity, msg);
                            ExchangeBottomSheet.this.switchExchangeBtn(true);
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KDLog.e(ExchangeBottomSheet.TAG, "游戏道具兑换 异常 catch error = " + e.getMessage());
                    WaitDialog.getInstance().dismiss();
                    ExchangeBottomSheet.this.switchExchangeBtn(true);
                }
            }
        }, new Consumer<Throwable>() {
            // Request errors get the same recovery as a thrown exception, but no toast is shown.
            public void accept(Throwable throwable) {
                KDLog.e(ExchangeBottomSheet.TAG, "游戏道具兑换 异常 throwable = " + throwable.getMessage());
                WaitDialog.getInstance().dismiss();
                ExchangeBottomSheet.this.switchExchangeBtn(true);
            }
        });
    }

    /**
     * Serializes itemId, itemNum, a fixed os value and the app version name as a UTF-8 JSON body.
     * If put throws a JSONException, null is returned in place of a body.
     */
    private RequestBody getRequestBody(int type, int num) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("itemId", type);
            jsonObject.put("itemNum", num);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Keeps clickability and background in step: true sets the selector background, false sets the
     * off drawable.
     */
    private void switchExchangeBtn(boolean isClickable) {
        if (isClickable) {
            this.btnExchange.setClickable(true);
            this.btnExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
            return;
        }
        this.btnExchange.setClickable(false);
        this.btnExchange.setBackgroundResource(R.drawable.camp_exchange_btn_off);
    }

    /**
     * Shows a centered, untitled, full-width dialog with 30dp side padding. It picks the card
     * image and success text from isSoldierCard and that card's current count. Its OK button
     * closes both this dialog and the bottom sheet's own dialog.
     */
    private void showExchangeSuccessDialog(boolean isSoldierCard) {
        final Dialog mDialog = new Dialog(this.mActivity, R.style.KDM3G_Dialog_dark);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this.mActivity);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this.mActivity, 30.0f), 0, KDUtil.dp2px(this.mActivity, 30.0f), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.camp_dialog_exchange, null);
        TextView tvTipsText = (TextView) view.findViewById(R.id.tips_text);
        ImageView ivCardImg = (ImageView) view.findViewById(R.id.card_img);
        ((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                ExchangeBottomSheet.this.getDialog().dismiss();
            }
        });
        if (isSoldierCard) {
            ivCardImg.setBackgroundResource(R.mipmap.camp_exchange_card_soldier);
            // The resource string is formatted with the count and card name, then passed through
            // Html.fromHtml before display.
            tvTipsText.setText(Html.fromHtml(getResources().getString(R.string.camp_dialog_exchange_success, Integer.valueOf(this.sCardNumber), "士兵卡")));
        } else {
            ivCardImg.setBackgroundResource(R.mipmap.camp_exchange_card_grain);
            tvTipsText.setText(Html.fromHtml(getResources().getString(R.string.camp_dialog_exchange_success, Integer.valueOf(this.gCardNumber), "兵粮卡")));
        }
        window.setContentView(view);
        mDialog.show();
    }

    /**
     * Stores bsTag under the key that onCreateView reads back. Creating the sheet with the plain
     * constructor leaves getArguments() null there.
     */
    public static ExchangeBottomSheet newInstance(String bsTag) {
        Bundle args = new Bundle();
        args.putString("bsTag", bsTag);
        ExchangeBottomSheet fragment = new ExchangeBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }
}
