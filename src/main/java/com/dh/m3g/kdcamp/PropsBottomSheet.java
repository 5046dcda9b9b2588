/*
 * Shows a bottom sheet where the user can switch between a shop tab and an owned-items tab, pick
 * one of three prop kinds, and exchange tokens for a chosen amount of it. initDynamic copies the
 * current counts from the host activity and enables the exchange button only when at least one
 * token is held. The shared click listener records the picked kind in PROPS_TYPE, and the exchange
 * dialog sets exchangeNum within what the token count allows. Confirming starts a request whose
 * callback passes the raw reply to mHandler, which hands it to prasePropsExchange to refresh the
 * activity's cached data and the counts. The exchange button stays disabled from the moment a
 * request starts until a reply re-enables it.
 */
package com.dh.m3g.kdcamp;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.google.gson.Gson;

public class PropsBottomSheet extends BottomSheetDialogFragment {
    /**
     * Log tag for every M3GLOG call in this class.
     */
    private static String TAG = "PropsBottomSheet";
    /**
     * Host activity, cast in onCreateView; it is the source of every count read here and is told
     * to reload after an exchange.
     */
    private KDCMainActivity mActivity;
    //buttons
    private Button btnPropsStore;
    private Button btnPropsMy;
    private Button btnPropsExchange;
    //boxes
    private LinearLayout llShopPropsBox;
    private LinearLayout llMyPropsBox;
    //shop buttons
    private RelativeLayout rlShopRecruitCard;
    private RelativeLayout rlShopSupportCard;
    private RelativeLayout rlShopTouchGoldCard;
    //my cardnums
    private StrokeTextView tvMyRecruitCardNum;
    private StrokeTextView tvMySupportCardNum;
    private StrokeTextView tvMyTouchGoldCardNum;
    /**
     * Chosen quantity in the exchange dialog; reset to 1 each time the dialog opens and read by
     * requestPropsExchange when the user confirms.
     */
    private int exchangeNum = 1;//兑换数量
    /**
     * Selected prop kind: 1, 2 or 3 per the card cases below, sent to the server as exchangeid; it
     * keeps its value across dialogs.
     */
    private int PROPS_TYPE = 1;//默认选择招募令
    /**
     * Local copies of the activity's counts, filled in initDynamic and again after a successful
     * exchange; myToken bounds the plus button.
     */
    private int myToken = 0;
    private int myRecruit = 0;
    private int mySupport = 0;
    private int myTouchGold = 0;

    /**
     * Tag read from the arguments that newInstance stores.
     */
    private String bsTag;
    /**
     * Message code that mHandler dispatches on for exchange replies.
     */
    private static final int MSG_PROPS_EXCHANGE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments come from newInstance; without them, param is null and the next line
        // throws.
        Bundle param = getArguments();
        bsTag = param.getString("bsTag");
        mActivity = (KDCMainActivity) getActivity();
        View v = inflater.inflate(R.layout.kdcamp_bottomsheet_props,container);
        initDynamic(v);
        return v;
    }

    private void initDynamic(View v) {
        btnPropsStore = v.findViewById(R.id.props_store_btn);
        btnPropsMy = v.findViewById(R.id.props_my_btn);
        llShopPropsBox = v.findViewById(R.id.shop_props_box);
        llMyPropsBox = v.findViewById(R.id.my_props_box);
        rlShopRecruitCard = v.findViewById(R.id.shop_recruit_card_box);
        rlShopSupportCard = v.findViewById(R.id.shop_support_card_box);
        rlShopTouchGoldCard = v.findViewById(R.id.shop_touchGold_card_box);
        tvMyRecruitCardNum = v.findViewById(R.id.my_recruit_card_num);
        tvMySupportCardNum = v.findViewById(R.id.my_support_card_num);
        tvMyTouchGoldCardNum = v.findViewById(R.id.my_touchGold_card_num);
        btnPropsExchange = v.findViewById(R.id.props_exchange_btn);

        btnPropsStore.setOnClickListener(propsListenner);
        btnPropsMy.setOnClickListener(propsListenner);
        rlShopRecruitCard.setOnClickListener(propsListenner);
        rlShopSupportCard.setOnClickListener(propsListenner);
        rlShopTouchGoldCard.setOnClickListener(propsListenner);
        btnPropsExchange.setOnClickListener(propsListenner);

        // Counts are read once here; later changes in the activity only show up after a successful
        // exchange re-reads them.
        myToken = mActivity.getMyToken();
        myRecruit = mActivity.getMyRecruit();
        mySupport = mActivity.getMySupport();
        myTouchGold = mActivity.getMyTouchGold();
        tvMyRecruitCardNum.setText("" + myRecruit);
        tvMySupportCardNum.setText("" + mySupport);
        tvMyTouchGoldCardNum.setText("" + myTouchGold);

        // One token is the cheapest price of a single unit (kind 1 in the plus handler), so fewer
        // than one leaves the exchange button off.
        if (myToken >= 1) {
            btnPropsExchange.setClickable(true);
            btnPropsExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
        }else{
            btnPropsExchange.setClickable(false);
            btnPropsExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
        }

    }

    /**
     * One listener serves both tabs, the three shop cards and the exchange button, dispatching on
     * view id.
     */
    private View.OnClickListener propsListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The shop tab shows the shop box and the exchange button and hides the owned box;
                // each check changes visibility only when it is not already in the target state.
                case R.id.props_store_btn:
                    btnPropsMy.setBackgroundResource(R.drawable.kdcamp_props_my_btn_off);
                    btnPropsStore.setBackgroundResource(R.drawable.selector_kdcamp_props_store_btn);
                    if(btnPropsExchange.getVisibility() == View.INVISIBLE){
                        btnPropsExchange.setVisibility(View.VISIBLE);
                    }
                    if(llShopPropsBox.getVisibility() == View.GONE){
                        llShopPropsBox.setVisibility(View.VISIBLE);
                    }
                    if(llMyPropsBox.getVisibility() == View.VISIBLE){
                        llMyPropsBox.setVisibility(View.GONE);
                    }
                    break;
                // The owned-items tab uses INVISIBLE for the exchange button, so it keeps its
                // space, while the shop box uses GONE.
                case R.id.props_my_btn:
                    btnPropsStore.setBackgroundResource(R.drawable.kdcamp_props_store_btn_off);
                    btnPropsMy.setBackgroundResource(R.drawable.selector_kdcamp_props_my_btn);
                    if(btnPropsExchange.getVisibility() == View.VISIBLE){
                        btnPropsExchange.setVisibility(View.INVISIBLE);
                    }
                    if(llShopPropsBox.getVisibility() == View.VISIBLE){
                        llShopPropsBox.setVisibility(View.GONE);
                    }
                    if(llMyPropsBox.getVisibility() == View.GONE) {
                        llMyPropsBox.setVisibility(View.VISIBLE);
                    }
                    break;
                // Highlights only the tapped card and records its kind; the other two cases mirror
                // this with kinds 2 and 3.
                case R.id.shop_recruit_card_box:
                    rlShopRecruitCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_on);
                    rlShopSupportCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    rlShopTouchGoldCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    PROPS_TYPE = 1;
                    break;
                case R.id.shop_support_card_box:
                    rlShopSupportCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_on);
                    rlShopRecruitCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    rlShopTouchGoldCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    PROPS_TYPE = 2;
                    break;
                case R.id.shop_touchGold_card_box:
                    rlShopTouchGoldCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_on);
                    rlShopSupportCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    rlShopRecruitCard.setBackgroundResource(R.drawable.shape_kdcamp_props_card_bg_off);
                    PROPS_TYPE = 3;
                    break;
                // The dialog uses whichever kind was tapped last, or kind 1 if no card was tapped.
                case R.id.props_exchange_btn:
                    showExchangeDialog(PROPS_TYPE);
                    break;
            }
        }
    };


    /**
     * 道具兑换
     */
    private void showExchangeDialog(int type) {
        // Starts each dialog at one unit, whatever was chosen last time.
        exchangeNum = 1;
        final Dialog dgTips = new Dialog(mActivity, R.style.check_in_success_dialog);
        dgTips.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        dgTips.setCanceledOnTouchOutside(true);// 可直接点取消
        Window window = dgTips.getWindow();
        // 紧贴底部
        window.setGravity(Gravity.BOTTOM);
        // 动画
        window.setWindowAnimations(R.style.NoAnimationDialog);
        // The side padding of 30dp and bottom padding of 50dp, together with BOTTOM gravity and
        // MATCH_PARENT width, inset the dialog from the screen edges.
        window.getDecorView().setPadding(KDUtil.dp2px(mActivity, 30), 0, KDUtil.dp2px(mActivity, 30), KDUtil.dp2px(mActivity, 50));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View v = inflater.inflate(R.layout.kdcamp_dialog_props_exchange, null);
        TextView tvTipsTitle = v.findViewById(R.id.props_tips);
        TextView tvTitle = v.findViewById(R.id.props_title);
        final TextView tvExchangeNum = v.findViewById(R.id.exchange_number);
        final Button btnMinus = v.findViewById(R.id.minus);
        final Button btnPlus = v.findViewById(R.id.plus);
        // The type selects the title and tip text; any value other than 1 to 3 leaves the layout's
        // defaults.
        switch (type) {
            case 1:
                tvTitle.setText("招募令");
                tvTipsTitle.setText(R.string.kdcamp_dialog_props_exchange_recruit_tips);
                break;
            case 2:
                tvTitle.setText("援军令");
                tvTipsTitle.setText(R.string.kdcamp_dialog_props_exchange_support_tips);
                break;
            case 3:
                tvTitle.setText("摸金符");
                tvTipsTitle.setText(R.string.kdcamp_dialog_props_exchange_touchgold_tips);
                break;
        }

        // Minus never goes below one unit; it only swaps the button backgrounds when already at 1.
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMinus.setBackgroundResource(R.drawable.selector_kdcamp_exchange_minus_btn);
                btnPlus.setBackgroundResource(R.drawable.kdcamp_exchange_plus_off);
                if(exchangeNum > 1){
                    exchangeNum --;
                    tvExchangeNum.setText(""+exchangeNum);
                }
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMinus.setBackgroundResource(R.drawable.kdcamp_exchange_minus_off);
                btnPlus.setBackgroundResource(R.drawable.selector_kdcamp_exchange_plus_btn);
                // Cost per unit is 1 token for kind 1 and 4 tokens for kinds 2 and 3. For example,
                // with myToken = 9 and kind 2, going from 1 to 2 needs 9 >= 8, which passes, and
                // going from 2 to 3 needs 9 >= 12, which fails, so the maximum is 2.
                switch (type){
                    case 1:
                        if(myToken >= (exchangeNum+1) * 1){
                            exchangeNum ++;
                            tvExchangeNum.setText(""+exchangeNum);
                        }
                        break;
                    case 2:
                    case 3:
                        if(myToken >= (exchangeNum+1) * 4){
                            exchangeNum ++;
                            tvExchangeNum.setText(""+exchangeNum);
                        }
                        break;
                }

            }
        });
        // The request is started before the dialog is dismissed, and it reads PROPS_TYPE and
        // exchangeNum as they stand at this click.
        v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPropsExchange();
                dgTips.dismiss();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dgTips.dismiss();
            }
        });

        window.setContentView(v);
        dgTips.show();
    }

    /**
     * 请求兑换接口
     */
    private void requestPropsExchange() {
        // The query carries the selected kind as exchangeid and the chosen quantity as
        // exchangenum.
        String url = "http://www.portal.example/minigame/ajax/CommonHander.ashx?action=exchange&exchangeid=" + PROPS_TYPE + "&exchangenum=" + exchangeNum;
        M3GLOG.logD(TAG,"口袋军营道具兑换接口url=" + url);
        GetKDCRequestTask mGetMailTask = new GetKDCRequestTask();
        mGetMailTask.setRequestUrl(url);
        // The callback only copies the reply into a Message for mHandler, so all parsing and view
        // changes happen in handleMessage rather than in the callback.
        mGetMailTask.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_PROPS_EXCHANGE;
                Bundle bd = new Bundle();
                bd.putString("result", result);
                msg.setData(bd);
                mHandler.sendMessage(msg);
            }
        });
        mGetMailTask.start();
        // Disabling right after start blocks a second exchange until prasePropsExchange decides
        // whether to re-enable the button.
        btnPropsExchange.setClickable(false);
        btnPropsExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment; it handles
     * only MSG_PROPS_EXCHANGE and ignores other codes.
     */
    private Handler mHandler = new Handler() {
        private String result;

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_PROPS_EXCHANGE:
                    result = data.getString("result");
                    M3GLOG.logW(TAG,"MSG_PROPS_EXCHANGE:接口返回：result=" + result);
                    prasePropsExchange(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析道具兑换
     */
    private void prasePropsExchange(String result) {
        int resultCode;
        try {
            // Gson returns null for a null reply, and getResultCode would then throw; that
            // exception and malformed JSON both fall into the catch below.
            CampUserBean bean = (new Gson()).fromJson(result, CampUserBean.class);
            resultCode = bean.getResultCode();
            // Code 1 means success, 88 makes the activity reload its data, and any other code
            // shows the server's resultInfo text.
            if (resultCode == 1) {
                //兑换成功后更新缓存的用户数据
                mActivity.updateMyInfo(bean.getUserInfo(),false);

                myToken = mActivity.getMyToken();
                myRecruit = mActivity.getMyRecruit();
                mySupport = mActivity.getMySupport();
                myTouchGold = mActivity.getMyTouchGold();
                tvMyRecruitCardNum.setText("" + myRecruit);
                tvMySupportCardNum.setText("" + mySupport);
                tvMyTouchGoldCardNum.setText("" + myTouchGold);

                if (myToken >= 1) {
                    btnPropsExchange.setClickable(true);
                    btnPropsExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
                }else{
                    btnPropsExchange.setClickable(false);
                    btnPropsExchange.setBackgroundResource(R.drawable.kdcamp_exchange_btn_off);
                }


                //刷新”我的道具“
                btnPropsMy.performClick();

            } else if (resultCode == 88) {
                M3GLOG.logW(TAG,"口袋道具兑换resultCode=88，重新登录");
                // In this branch the exchange button is left disabled while the activity runs
                // initData.
                mActivity.initData();
                Toast.makeText(mActivity, "兑换失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, bean.getResultInfo(), Toast.LENGTH_SHORT).show();
                btnPropsExchange.setClickable(true);
                btnPropsExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            btnPropsExchange.setClickable(true);
            btnPropsExchange.setBackgroundResource(R.drawable.selector_kdcamp_exchange_btn);
        }
    }


    /**
     * Stores bsTag in the arguments bundle that onCreateView reads; use this instead of the bare
     * constructor.
     */
    public static PropsBottomSheet newInstance(String bsTag) {
        Bundle args = new Bundle();
        args.putString("bsTag", bsTag);
        PropsBottomSheet fragment = new PropsBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies KDCBottomSheetDialog with this fragment's theme as the dialog that hosts the sheet.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new KDCBottomSheetDialog(getContext(), getTheme());
    }
}
