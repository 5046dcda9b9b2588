/*
 * Presents a bottom sheet where the user picks one of two card types, sets a count between 1 and
 * 5, and asks a remote service to exchange soldiers for those cards. The card choice and both
 * counts live in fields shared by the click listener, the request builder and the success dialog.
 * initExchange wires the views and enables the exchange button only when the host activity reports
 * at least 20000 soldiers, and the plus button likewise keeps count times 20000 within that
 * figure. A request disables the button; the task callback forwards the raw reply through
 * mHandler; praseExchangeOperate then parses it, refreshes the host's data or shows a toast, and
 * re-enables the button as the outcome allows.
 */
package com.dh.m3g.kdcamp;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;

public class ExchangeBottomSheet extends BottomSheetDialogFragment {

    /**
     * Log tag used by every M3GLOG call in this class.
     */
    private static String TAG = ExchangeBottomSheet.class.getSimpleName();
    private String bsTag;
    private KDCMainActivity mActivity;

    private RelativeLayout rlSoldierCardBox;
    private RelativeLayout rlGrainCardBox;
    private TextView tvExchangeTips;
    private TextView tvExchangeNumber;
    private Button btnMinus;
    private Button btnPlus;
    private Button btnExchange;

    /**
     * Each card type keeps its own count, so switching cards restores that type's last value; both
     * start at 1 and plus stops at the matching max of 5.
     */
    private int sCardNumber = 1;
    private int sCardNumberMax = 5;
    private int gCardNumber = 1;
    private int gCardNumberMax = 5;
    /**
     * True selects the soldier card (itemid 1 in the request), false selects the grain card
     * (itemid 2).
     */
    private boolean isSoldierCardChose = true;

    private static final int MSG_EXCHANGE_OPERATION = 1;
    /**
     * Snapshot of the host's soldier total, read in initExchange and refreshed after a successful
     * exchange; it limits both the plus button and whether exchanging is allowed.
     */
    private int mySoldierNum = 0;



    /**
     * Stores the tag in the arguments bundle under bsTag, so it survives fragment re-creation;
     * onCreateView reads it back.
     */
    public static ExchangeBottomSheet newInstance(String tag) {
        Bundle args = new Bundle();
        args.putString("bsTag", tag);
        ExchangeBottomSheet fragment = new ExchangeBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bsTag = getArguments().getString("bsTag");
        // The host must be a KDCMainActivity, because this cast fails otherwise and its
        // getMySoldier, updateMyInfo and initData are called later.
        mActivity = (KDCMainActivity) getActivity();
        View mView = inflater.inflate(R.layout.kdcamp_bottomsheet_exchange, container);
        initExchange(mView);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Supplies a KDCBottomSheetDialog built with this fragment's theme in place of the default
        // bottom sheet dialog.
        return new KDCBottomSheetDialog(getContext(), getTheme());
    }

    private void initExchange(View ExchangeView) {
        rlSoldierCardBox = (RelativeLayout)ExchangeView.findViewById(R.id.soldier_card_box);
        rlGrainCardBox = (RelativeLayout)ExchangeView.findViewById(R.id.grain_card_box);
        tvExchangeTips = (TextView)ExchangeView.findViewById(R.id.exchange_tips);
        tvExchangeNumber = (TextView)ExchangeView.findViewById(R.id.exchange_number);
        btnMinus = (Button)ExchangeView.findViewById(R.id.minus);
        btnPlus = (Button)ExchangeView.findViewById(R.id.plus);
        btnExchange = (Button)ExchangeView.findViewById(R.id.btn_exchange);

        rlSoldierCardBox.setOnClickListener(exchangeListenner);
        rlGrainCardBox.setOnClickListener(exchangeListenner);

        btnMinus.setOnClickListener(exchangeListenner);
        btnPlus.setOnClickListener(exchangeListenner);
        btnExchange.setOnClickListener(exchangeListenner);

        // The same 20000 check runs again after each successful exchange: below it, the tip shows
        // and the exchange button is greyed out and unclickable.
        mySoldierNum = mActivity.getMySoldier();
        if (mySoldierNum < 20000) {
            tvExchangeTips.setVisibility(View.VISIBLE);
            btnExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
            btnExchange.setClickable(false);
        } else {
            tvExchangeTips.setVisibility(View.GONE);
            btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            btnExchange.setClickable(true);
        }

    }

    /**
     * One listener serves all five clickable views and chooses its action by view id.
     */
    private View.OnClickListener exchangeListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.soldier_card_box:
                    rlSoldierCardBox.setBackgroundResource(R.mipmap.kdcamp_exchange_card_bg_on);
                    rlGrainCardBox.setBackgroundResource(R.mipmap.kdcamp_exchange_card_bg_off);
                    isSoldierCardChose = true;
                    // Shows the count kept for this card type. For example, after raising soldier
                    // to 3 and switching to grain at 1, coming back here shows 3 again.
                    tvExchangeNumber.setText(sCardNumber + "");
                    break;

                case R.id.grain_card_box:
                    rlSoldierCardBox.setBackgroundResource(R.mipmap.kdcamp_exchange_card_bg_off);
                    rlGrainCardBox.setBackgroundResource(R.mipmap.kdcamp_exchange_card_bg_on);
                    isSoldierCardChose = false;
                    tvExchangeNumber.setText(gCardNumber + "");
                    break;

                case R.id.minus:
                    // Highlights minus and dims plus to mark which button was pressed last; the
                    // count never drops below 1.
                    btnMinus.setBackgroundResource(R.drawable.selector_kdcamp_exchange_minus_btn);
                    btnPlus.setBackgroundResource(R.drawable.kdcamp_exchange_plus_off);
                    if (isSoldierCardChose) {
                        if (sCardNumber > 1) {
                            sCardNumber--;
                            tvExchangeNumber.setText(sCardNumber + "");
                        }
                    } else {
                        if (gCardNumber > 1) {
                            gCardNumber--;
                            tvExchangeNumber.setText(gCardNumber + "");
                        }
                    }
                    break;

                case R.id.plus:
                    btnMinus.setBackgroundResource(R.drawable.kdcamp_exchange_minus_off);
                    btnPlus.setBackgroundResource(R.drawable.selector_kdcamp_exchange_plus_btn);
                    if (isSoldierCardChose) {
                        // Two checks apply here. Reaching the max of 5 shows a toast, while a
                        // count needing more soldiers is refused silently: with mySoldierNum 45000
                        // and count 2, (2+1)*20000 = 60000 exceeds 45000, so the count stays 2.
                        if (sCardNumber < sCardNumberMax) {
                            if ((sCardNumber + 1) * 20000 <= mySoldierNum) {
                                sCardNumber++;
                                tvExchangeNumber.setText(sCardNumber + "");
                            }
                        } else {
                            Toast.makeText(mActivity, "每次最多兑换5个~", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (gCardNumber < gCardNumberMax) {
                            if ((gCardNumber + 1) * 20000 <= mySoldierNum) {
                                gCardNumber++;
                                tvExchangeNumber.setText(gCardNumber + "");
                            }
                        } else {
                            Toast.makeText(mActivity, "每次最多兑换5个~", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.btn_exchange:
                    // Both branches make the same call; requestExchangeOperation itself picks the
                    // card type from isSoldierCardChose.
                    if (isSoldierCardChose) {
                        requestExchangeOperation();
                    } else {
                        requestExchangeOperation();
                    }
                    break;
            }
        }
    };

    /**
     * Builds the request from the selected card's item id and count, then starts a
     * GetKDCRequestTask. It disables the button until praseExchangeOperate decides whether to
     * re-enable it.
     */
    private void requestExchangeOperation() {
        String exChangeUrl = "";
        if (isSoldierCardChose) {
            exChangeUrl = "http://www.camp-service.example/minigame/ajax/RecruitHander.ashx?action=item&itemid=1&itemnum=" + sCardNumber;
        } else {
            exChangeUrl = "http://www.camp-service.example/minigame/ajax/RecruitHander.ashx?action=item&itemid=2&itemnum=" + gCardNumber;
        }
        M3GLOG.logD(TAG, "游戏道具兑换接口url=" + exChangeUrl);
        GetKDCRequestTask exchangeTask = new GetKDCRequestTask();
        exchangeTask.setRequestUrl(exChangeUrl);
        // The callback touches no views; it packs the raw reply into a Message so the handling
        // runs on the looper mHandler is bound to.
        exchangeTask.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_EXCHANGE_OPERATION;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

        exchangeTask.start();
        // Disabled once the task starts, so further taps cannot send a second exchange while one
        // is pending.
        btnExchange.setClickable(false);
        btnExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
    }


    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        private String result;
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_EXCHANGE_OPERATION:
                    result = bundle.getString("result");
                    M3GLOG.logW(TAG, "MSG_EXCHANGE_OPERATION:接口返回：result=" + result);
                    praseExchangeOperate(result);
                    break;
            }
        };
    };

    /**
     * Maps the server's resultCode to UI state. On a null reply Gson returns null, and on a
     * malformed reply it throws; either way control ends in the catch block with a generic failure
     * toast. Every path except success with too few soldiers re-enables the exchange button.
     */
    private void praseExchangeOperate(String result) {
        try {
            Gson exchangeGson = new Gson();
            CampUserBean exchangeBean = exchangeGson.fromJson(result, CampUserBean.class);
            int resultCode = exchangeBean.getResultCode();

            if (resultCode == 1) {
                // The success dialog is built here, before the counts are clamped below, so it
                // reports the amount that was requested.
                mActivity.updateMyInfo(exchangeBean.getUserInfo(), false);
                showExchageSuccessDialog(isSoldierCardChose);

                mySoldierNum = mActivity.getMySoldier();
                if (mySoldierNum < 20000) {
                    tvExchangeTips.setVisibility(View.VISIBLE);
                    btnExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
                    btnExchange.setClickable(false);
                } else {
                    tvExchangeTips.setVisibility(View.GONE);
                    btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
                    btnExchange.setClickable(true);
                    // Clamps each count to what the new total still allows. With 45000 left and a
                    // count of 4, 45000/20000 = 2, so the count becomes 2.
                    sCardNumber = Math.min(sCardNumber, mySoldierNum / 20000);
                    gCardNumber = Math.min(gCardNumber, mySoldierNum / 20000);
                    tvExchangeNumber.setText((isSoldierCardChose ? sCardNumber : gCardNumber) + "");
                }
            } else if (resultCode == -1) {
                Toast.makeText(mActivity, "士兵卡兑换失败，请重试", Toast.LENGTH_SHORT).show();
                btnExchange.setClickable(true);
                btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            } else if (resultCode == -2) {
                Toast.makeText(mActivity, "兵粮卡兑换失败，请重试", Toast.LENGTH_SHORT).show();
                btnExchange.setClickable(true);
                btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            } else if (resultCode == 88) {
                // Code 88 is logged as needing a new login, and the host's initData runs before
                // the toast.
                M3GLOG.logW(TAG, "游戏道具兑换resultCode=88，重新登录");
                mActivity.initData();
                Toast.makeText(mActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                btnExchange.setClickable(true);
                btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            } else {
                // Any other code shows the text the server supplied in resultInfo.
                Toast.makeText(mActivity, exchangeBean.getResultInfo(), Toast.LENGTH_SHORT).show();
                btnExchange.setClickable(true);
                btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            btnExchange.setClickable(true);
            btnExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
        }
    }

    /**
     * Shows a separate Dialog at the bottom of the window, full width, with 30dp side padding and
     * 50dp bottom padding. It reports the count of the card type named by soldierCard.
     */
    private void showExchageSuccessDialog(boolean soldierCard) {
        final Dialog exchangeDialog = new Dialog(mActivity, R.style.check_in_success_dialog);
        exchangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        exchangeDialog.setCanceledOnTouchOutside(true);

        Window window = exchangeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(mActivity, 30), 0, KDUtil.dp2px(mActivity, 30), KDUtil.dp2px(mActivity, 50));
        WindowManager.LayoutParams ll = window.getAttributes();
        ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(ll);
        View dialogView = inflater.inflate(R.layout.kdcamp_dialog_exchange, null);
        TextView tipsText = (TextView) dialogView.findViewById(R.id.tips_text);
        ImageView cardImg = (ImageView) dialogView.findViewById(R.id.card_img);
        Button okBtn = (Button) dialogView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.dismiss();
                // OK closes both the success dialog and this bottom sheet's own dialog.
                getDialog().dismiss();
            }
        });

        if (soldierCard) {
            cardImg.setBackgroundResource(R.mipmap.kdcamp_exchange_card_soldier);
            // The string resource is formatted with the count and the card name, then parsed as
            // HTML, so any markup in the resource renders as styled text.
            tipsText.setText(Html.fromHtml(getResources().getString(R.string.kdcamp_dialog_exchange_success, sCardNumber, "士兵卡")));
        } else {
            cardImg.setBackgroundResource(R.mipmap.kdcamp_exchange_card_grain);
            tipsText.setText(Html.fromHtml(getResources().getString(R.string.kdcamp_dialog_exchange_success, gCardNumber, "兵粮卡")));
        }
        window.setContentView(dialogView);
        exchangeDialog.show();
    }
}
