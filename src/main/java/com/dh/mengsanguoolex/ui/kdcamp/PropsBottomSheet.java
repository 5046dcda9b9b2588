/*
 * A bottom sheet with two panels: a shop panel, where the user picks one of two prop types and
 * trades tokens for a chosen quantity, and a "my props" panel, where the user applies an owned
 * card to the current recruitment. onCreateView binds the views and fills them from the host
 * CampMainActivity's userInfo and recruitInfo. Every tap goes through one shared listener, which
 * records the shop choice in PROPS_TYPE and the owned-card choice in currentOP. An exchange runs
 * showExchangeDialog then requestPropsExchange, and a use runs recruitOp then dealRecruitOperator.
 * On status 1000 both paths hand the returned data back to the host activity.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment only works inside CampMainActivity, because onCreateView casts the host to it. It
 * expects an arguments bundle, which newInstance supplies.
 */
public class PropsBottomSheet extends BottomSheetDialogFragment {
    private static String TAG = "PropsBottomSheet";
    /**
     * Host activity, set in onCreateView. It supplies userInfo, recruitInfo and the update
     * methods, and it is the lifecycle scope for both network calls.
     */
    private CampMainActivity mActivity;

    /**
     * Tag read from the "bsTag" argument that newInstance writes.
     */
    private String bsTag;

    //道具操作分类
    private static final int OP_RECRUIT = 2;
    /**
     * recruitOp sends OP_SUPPORT as request status 3 and OP_BUFF as request status 4.
     */
    private static final int OP_SUPPORT = 3;
    private static final int OP_BUFF = 4;
    /**
     * The owned card that the use button applies. updateMyPropsUI, the card taps and recruitOp set
     * it, and dealRecruitOperator reads it again when the response arrives to decide which
     * recruitInfo flag to check.
     */
    private int currentOP = OP_SUPPORT;

    /**
     * Quantity chosen in the exchange dialog. It is reset to 1 each time the dialog opens, never
     * goes below 1, and can only rise while myToken covers price times the new count.
     */
    private int exchangeNum = 1;
    //兑换道具类型
    private int PROPS_TYPE = 2;

    /**
     * Tab buttons that switch between llShopPropsBox and llMyPropsBox.
     */
    private Button btnPropsStore;
    private Button btnPropsMy;
    private LinearLayout llShopPropsBox;
    private LinearLayout llMyPropsBox;
    private RelativeLayout rlShopSupportCard;
    private RelativeLayout rlShopTouchGoldCard;
    private ImageView iconTipsSupport;
    private RelativeLayout tipsSupportMask;
    private ImageView iconTipsTouchGold;
    private RelativeLayout tipsTouchGoldCardMask;
    private Button btnPropsExchange;

    /**
     * Owned counts shown on the two cards, written as plain numbers by initSet.
     */
    private StrokeTextView tvMySupportCardNum;
    private StrokeTextView tvMyTouchGoldCardNum;
    private RelativeLayout rlMySupportCard;
    private RelativeLayout rlMyTouchGoldCard;
    private Button btnPropsUse;
    private View mySupportCardMask;
    private View myTouchGoldCardMask;

    /**
     * Copied from userInfo by initSet and left unchanged when userInfo is null. At the start a
     * null userInfo leaves myToken at 0, which keeps the exchange button disabled.
     */
    private int myToken = 0;
    private int mySupport = 0;
    private int myTouchGold = 0;
    private int myRecruit = 0;
    /**
     * Token cost of one prop. It decides whether the exchange button is enabled and caps the
     * quantity in the exchange dialog.
     */
    private int price = 6;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        bsTag = getArguments().getString("bsTag");
        mActivity = (CampMainActivity) getActivity();
        View view = inflater.inflate(R.layout.camp_bottomsheet_props, container);
        // Runs only after inflation, since initDynamic looks up every view in the inflated layout.
        initDynamic(view);

        return view;
    }

    /**
     * Binds every view and routes all clickable ones to the single propsListener. It finishes with
     * initSet, which needs all those fields already bound.
     */
    private void initDynamic(View view) {
        btnPropsStore = view.findViewById(R.id.props_store_btn);
        btnPropsMy = view.findViewById(R.id.props_my_btn);
        llShopPropsBox = view.findViewById(R.id.shop_props_box);
        llMyPropsBox = view.findViewById(R.id.my_props_box);
        rlShopSupportCard = view.findViewById(R.id.shop_support_card_box);
        rlShopTouchGoldCard = view.findViewById(R.id.shop_touchGold_card_box);
        btnPropsExchange = view.findViewById(R.id.props_exchange_btn);
        tvMySupportCardNum = view.findViewById(R.id.my_support_card_num);
        tvMyTouchGoldCardNum = view.findViewById(R.id.my_touchGold_card_num);
        rlMySupportCard = view.findViewById(R.id.my_support_card_box);
        rlMyTouchGoldCard = view.findViewById(R.id.my_touchGold_card_box);
        tipsSupportMask = view.findViewById(R.id.props_tips_mask_support);
        tipsTouchGoldCardMask = view.findViewById(R.id.props_tips_mask_touchGold);
        iconTipsSupport = view.findViewById(R.id.props_tips_icon_support);
        iconTipsTouchGold = view.findViewById(R.id.props_tips_icon_touchGold);
        mySupportCardMask = view.findViewById(R.id.support_card_mask);
        myTouchGoldCardMask = view.findViewById(R.id.touchGold_card_mask);
        btnPropsUse = view.findViewById(R.id.props_use_btn);

        btnPropsStore.setOnClickListener(propsListener);
        btnPropsMy.setOnClickListener(propsListener);
        rlShopSupportCard.setOnClickListener(propsListener);
        rlShopTouchGoldCard.setOnClickListener(propsListener);
        iconTipsSupport.setOnClickListener(propsListener);
        tipsSupportMask.setOnClickListener(propsListener);
        iconTipsTouchGold.setOnClickListener(propsListener);
        tipsTouchGoldCardMask.setOnClickListener(propsListener);
        btnPropsExchange.setOnClickListener(propsListener);
        rlMySupportCard.setOnClickListener(propsListener);
        rlMyTouchGoldCard.setOnClickListener(propsListener);
        btnPropsUse.setOnClickListener(propsListener);
        initSet();
    }

    //参数初始化
    private void initSet() {
        // Reads counts from the host rather than from this fragment. requestPropsExchange calls
        // this again after its host update calls so the sheet shows the new values.
        CampUserBean userInfo = mActivity.userInfo;
        if(userInfo != null) {
            myToken = userInfo.getAppToken();
            mySupport = userInfo.getSuppCardNum();
            myTouchGold = userInfo.getGoldCardNum();
        }
        tvMySupportCardNum.setText(mySupport + "");
        tvMyTouchGoldCardNum.setText(myTouchGold + "");
        updateMyPropsUI();

        // For example, myToken 5 with price 6 leaves the button grey and unclickable, while 6 or
        // more enables it.
        if(myToken >= price) {
            btnPropsExchange.setClickable(true);
            btnPropsExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
        }else {
            btnPropsExchange.setClickable(false);
            btnPropsExchange.setBackgroundResource(R.drawable.camp_exchange_btn_off);
        }
    }

    /**
     * Decides which owned cards can be used. It works from the static CAMPSTATUS and the
     * recruitInfo flags, where 1 means the card has already been applied.
     */
    private void updateMyPropsUI() {
        if(CampMainActivity.CAMPSTATUS == CampStatus.ONGOING && mActivity.recruitInfo != null) {
            int isSuppCard = mActivity.recruitInfo.getIsSuppCard();
            int isGoldCard = mActivity.recruitInfo.getIsGoldCard();
            // In this branch the masks block both cards and currentOP is left as it was, so only
            // the disabled use button stops a use.
            if(isSuppCard == 1 && isGoldCard == 1) {
                //两种道具均已使用，全部置灰且不可使用
                mySupportCardMask.setVisibility(View.VISIBLE);
                rlMySupportCard.setClickable(false);

                myTouchGoldCardMask.setVisibility(View.VISIBLE);
                rlMyTouchGoldCard.setClickable(false);

                btnPropsUse.setBackgroundResource(R.drawable.camp_use_btn_off);
                btnPropsUse.setClickable(false);

            }else {
                // At least one flag is not 1 here, so the use button is enabled and the branches
                // below preselect a card that is still available.
                btnPropsUse.setBackgroundResource(R.drawable.selector_camp_use_btn);
                btnPropsUse.setClickable(true);
                // For example, isSuppCard 1 and isGoldCard 0 masks the support card and preselects
                // the gold card with OP_BUFF.
                if (isSuppCard == 1 && isGoldCard == 0) {
                    //使用摸金符
                    //已使用过援军令，选中第二个，且第二个高亮
                    rlMySupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    mySupportCardMask.setVisibility(View.VISIBLE);
                    rlMySupportCard.setClickable(false);

                    myTouchGoldCardMask.setVisibility(View.GONE);
                    rlMyTouchGoldCard.setClickable(true);
                    rlMyTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    currentOP = OP_BUFF;
                }else if(isGoldCard == 1 && isSuppCard == 0){
                    //使用援军令
                    rlMyTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    myTouchGoldCardMask.setVisibility(View.VISIBLE);
                    rlMyTouchGoldCard.setClickable(false);

                    mySupportCardMask.setVisibility(View.GONE);
                    rlMySupportCard.setClickable(true);
                    rlMySupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    currentOP = OP_SUPPORT;
                }else {
                    //未使用任何buff
                    rlMyTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    // The final branch also takes any flag values other than the two mixed cases,
                    // and it defaults the selection to the support card.
                    myTouchGoldCardMask.setVisibility(View.GONE);
                    rlMyTouchGoldCard.setClickable(true);

                    mySupportCardMask.setVisibility(View.GONE);
                    rlMySupportCard.setClickable(true);
                    rlMySupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    currentOP = OP_SUPPORT;
                }
            }

        }else {
            //当前不在征召期，道具均不可使用
            mySupportCardMask.setVisibility(View.VISIBLE);
            // This branch runs when the status is not ONGOING or when recruitInfo is null.
            rlMySupportCard.setClickable(false);

            myTouchGoldCardMask.setVisibility(View.VISIBLE);
            rlMyTouchGoldCard.setClickable(false);

            btnPropsUse.setBackgroundResource(R.drawable.camp_use_btn_off);
            btnPropsUse.setClickable(false);
        }
    }

    /**
     * One handler serves every clickable view in the sheet and dispatches on the view id.
     */
    private View.OnClickListener propsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                //商店按钮
                case R.id.props_store_btn:
                    // The two tab buttons swap backgrounds, and each panel's visibility changes
                    // only when it is not already in the target state.
                    btnPropsMy.setBackgroundResource(R.drawable.camp_props_my_btn_off);
                    btnPropsStore.setBackgroundResource(R.drawable.selector_camp_props_store_btn);
                    if(llShopPropsBox.getVisibility() == View.GONE) {
                        llShopPropsBox.setVisibility(View.VISIBLE);
                    }
                    if(llMyPropsBox.getVisibility() == View.VISIBLE) {
                        llMyPropsBox.setVisibility(View.GONE);
                    }
                    break;
                case R.id.props_my_btn:
                    btnPropsStore.setBackgroundResource(R.drawable.camp_props_store_btn_off);
                    btnPropsMy.setBackgroundResource(R.drawable.selector_camp_props_my_btn);
                    if(llShopPropsBox.getVisibility() == View.VISIBLE) {
                        llShopPropsBox.setVisibility(View.GONE);
                    }
                    if(llMyPropsBox.getVisibility() == View.GONE) {
                        llMyPropsBox.setVisibility(View.VISIBLE);
                    }
                    // The my-props panel is recomputed every time it is shown, so it follows the
                    // host's current recruitInfo.
                    updateMyPropsUI();
                    break;
                case R.id.props_tips_icon_support:
                    // At most one tip mask is visible at a time, and tapping a mask hides it
                    // again.
                    tipsSupportMask.setVisibility(View.VISIBLE);
                    tipsTouchGoldCardMask.setVisibility(View.GONE);
                    break;
                case R.id.props_tips_mask_support:
                    tipsSupportMask.setVisibility(View.GONE);
                    break;
                case R.id.props_tips_icon_touchGold:
                    tipsSupportMask.setVisibility(View.GONE);
                    tipsTouchGoldCardMask.setVisibility(View.VISIBLE);
                    break;
                case R.id.props_tips_mask_touchGold:
                    tipsTouchGoldCardMask.setVisibility(View.GONE);
                    break;
                case R.id.shop_support_card_box:
                    // The shop choice is stored as PROPS_TYPE 2 or 3. It picks the dialog title
                    // and is sent as exchangeId.
                    rlShopSupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    rlShopTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    PROPS_TYPE = 2;
                    break;
                case R.id.shop_touchGold_card_box:
                    rlShopTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    rlShopSupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    PROPS_TYPE = 3;
                    break;
                case R.id.my_support_card_box:
                    // Card taps only move the highlight and currentOP. updateMyPropsUI makes a
                    // masked card unclickable, so an applied card cannot be selected this way.
                    rlMySupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    rlMyTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    currentOP = OP_SUPPORT;
                    break;
                case R.id.my_touchGold_card_box:
                    rlMySupportCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_off);
                    rlMyTouchGoldCard.setBackgroundResource(R.drawable.shape_camp_props_card_bg_on);
                    currentOP = OP_BUFF;
                    break;
                case R.id.props_exchange_btn:
                    // Passes the type selected at the time of the tap. The button is unclickable
                    // while tokens are below price and while an exchange is pending.
                    showExchangeDialog(PROPS_TYPE);
                    break;
                case R.id.props_use_btn:
                    //按照当前选中的道具使用
                    if(currentOP == OP_SUPPORT) {
                        //使用援军令
                        if(mActivity.userInfo == null) return;

                        // Checks the live count on userInfo rather than the cached mySupport. A
                        // zero or negative count shows a toast and sends no request, and a null
                        // userInfo makes the click do nothing.
                        int suppCardNum = mActivity.userInfo.getSuppCardNum();
                        if(suppCardNum <= 0) {
                            KDToast.showToast(mActivity,"援军令不足，请到商场购买~");
                            break;
                        }
                        // Sends the request only when at least one card is owned.
                        recruitOp(OP_SUPPORT);
                    }else if(currentOP == OP_BUFF) {
                        //使用摸金符
                        if(mActivity.userInfo == null) return;

                        // Applies the same live-count check to the gold card.
                        int goldCardNum = mActivity.userInfo.getGoldCardNum();
                        if(goldCardNum <= 0) {
                            KDToast.showToast(mActivity,"摸金符不足，请到商场购买~");
                            break;
                        }
                        recruitOp(OP_BUFF);
                    }
                    break;

            }
        }
    };

    //兑换道具的数量选择对话框
    private void showExchangeDialog(int type) {
        // Each dialog starts at one, whatever the last dialog ended on.
        exchangeNum = 1;
        // The dialog is built by hand: no title, it closes on an outside touch, it sits at the
        // bottom with no animation, it spans the full width, and it has 30dp side padding and 50dp
        // bottom padding.
        Dialog dialog = new Dialog(mActivity, R.style.KDM3G_Dialog_dark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(mActivity, 30), 0, KDUtil.dp2px(mActivity, 30), KDUtil.dp2px(mActivity, 50));
        WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    // 宽度
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;    // 高度
        window.setAttributes(p); //设置生效

        View view = inflater.inflate(R.layout.camp_dialog_props_exchange, null);
        TextView tvTips = view.findViewById(R.id.props_tips);
        TextView tvTitle = view.findViewById(R.id.props_title);
        TextView tvExchangeNum = view.findViewById(R.id.exchange_number);
        Button btnMinus = view.findViewById(R.id.minus);
        Button btnPlus = view.findViewById(R.id.plus);

        // Any type other than 2 or 3 keeps the layout's own title and tip texts.
        switch (type) {
            case 2:
                tvTitle.setText("援军令");
                tvTips.setText(R.string.camp_dialog_props_exchange_support_tips);
                break;
            case 3:
                tvTitle.setText("摸金符");
                tvTips.setText(R.string.camp_dialog_props_exchange_touchgold_tips);
                break;
            default:break;
        }

        // Minus stops at 1. It always moves the highlight to itself, even when the count cannot
        // drop.
        btnMinus.setOnClickListener(v -> {
            btnMinus.setBackgroundResource(R.drawable.selector_camp_exchange_minus_btn);
            btnPlus.setBackgroundResource(R.drawable.camp_exchange_plus_off);
            if(exchangeNum > 1) {
                exchangeNum -= 1;
                tvExchangeNum.setText(exchangeNum + "");
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnMinus.setBackgroundResource(R.drawable.camp_exchange_minus_off);
                btnPlus.setBackgroundResource(R.drawable.selector_camp_exchange_plus_btn);
                // Adds one only when the tokens cover the larger total. With myToken 20 and price
                // 6, the count goes from 1 to 2 (12), then to 3 (18), then stops, because 4 would
                // cost 24.
                if(type == 2 || type == 3) {
                    if(myToken >= price*(exchangeNum+1)) {
                        exchangeNum += 1;
                        tvExchangeNum.setText(exchangeNum + "");
                    }
                }

            }
        });

        // The request reads the PROPS_TYPE and exchangeNum fields, and the dialog closes right
        // away without waiting for the result.
        view.findViewById(R.id.btn_confirm).setOnClickListener((v) -> {
            requestPropsExchange();
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        // The content is set after the window attributes, and then the dialog is shown.
        window.setContentView(view);
        dialog.show();
    }

    //使用道具
    private void recruitOp(int operation) {
        // Stores the operation first so dealRecruitOperator sees it when the response arrives.
        // Only OP_SUPPORT and OP_BUFF are passed in, and any other value would leave body null.
        currentOP = operation;
        RequestBody body = null;
        switch (operation) {
            case OP_SUPPORT:
                //援军令buff
                body = getRecruitRequestBody(3);
                break;
            case OP_BUFF:
                //摸金符buff
                body = getRecruitRequestBody(4);
                break;
            default:break;
        }
        // Results are delivered through RxScheduler.Flo_io_main. AutoDispose drops the
        // subscription at the activity's ON_DESTROY, so the callbacks do not run after the host is
        // destroyed.
        RetrofitClient.getInstance().getMainApi().recruitOperator(body)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    try {
                        int statusCode = response.getStatus();
                        // Status 1000 passes the data to dealRecruitOperator, and 1002 calls
                        // startClearForLogin. Any other status shows the server message, while
                        // thrown exceptions and stream errors are only logged.
                        if(statusCode == 1000) {
                            KDLog.i(TAG,"道具"+currentOP+"使用 成功");
                            CampBaseResp baseResp = response.getData();
                            dealRecruitOperator(baseResp);
                        }else if(statusCode == 1002){
                            KDUtils.startClearForLogin(mActivity);
                        }else {
                            KDLog.i(TAG, "道具"+currentOP+"使用 失败 statusCode = "+statusCode);
                            String errorMsg = response.getMsg();
                            KDToast.showToast(mActivity,errorMsg);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        KDLog.e(TAG,"道具"+currentOP+"使用 异常 catch error = "+e.getMessage());
                    }
                },throwable -> {
                    KDLog.e(TAG,"道具"+currentOP+"使用 异常 throwable = "+throwable.getMessage());
                });
    }

    /**
     * Pushes the response into the host, then checks the recruitInfo flag that matches currentOP.
     * Only a flag of 1 shows the toast and dismisses the sheet, and only the support path also
     * calls updateCamp. Otherwise the sheet stays open without a message.
     */
    private void dealRecruitOperator(CampBaseResp baseResp) {
        mActivity.updateCampData(baseResp);
        mActivity.updateMyInfo();
        // If recruitInfo is still null after the update, there is no flag to check and the sheet
        // stays open.
        if(mActivity.recruitInfo == null) {
            return;
        }
        switch (currentOP) {
            case OP_SUPPORT:
                //援军令操作
                if(mActivity.recruitInfo.getIsSuppCard() == 1) {
                    KDToast.showToast(mActivity,"援军令使用成功！");
                    mActivity.updateCamp();
                    this.dismiss();
                }
                break;
            case OP_BUFF:
                //摸金符操作
                if(mActivity.recruitInfo.getIsGoldCard() == 1) {
                    KDToast.showToast(mActivity,"摸金符使用成功！");
                    this.dismiss();
                }
                break;
            default:break;
        }
    }

    /**
     * Builds a JSON body with status, os and version. If the JSON cannot be built, it returns
     * null.
     */
    private RequestBody getRecruitRequestBody(int status) {
        RequestBody body = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("status",status);
            jsonObject.put("os","android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    //兑换大本道具
    private void requestPropsExchange() {
        // The shared wait dialog is shown before the request and is closed again in every result
        // branch.
        WaitDialog.getInstance().show(mActivity);
        // The button stays disabled while the exchange is in flight so it cannot be sent twice.
        // Every branch except status 1002 re-enables it, and every branch closes the wait dialog.
        btnPropsExchange.setClickable(false);
        btnPropsExchange.setBackgroundResource(R.drawable.camp_exchange_btn_off);
        // The quantity sent is whatever the dialog's plus and minus buttons left in exchangeNum.
        RetrofitClient.getInstance().getMainApi().exchangeRecruitProps(getExchangeRequestBody(PROPS_TYPE,exchangeNum))
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    try {
                        int statusCode = response.getStatus();
                        if(statusCode == 1000) {
                            KDLog.i(TAG,"军营道具兑换 成功");
                            CampBaseResp baseResp = response.getData();
                            // The host is refreshed first so initSet re-reads the updated counts
                            // and tokens. The exchange button is then set clickable.
                            mActivity.updateCampData(baseResp);
                            mActivity.updateMyInfo();
                            //更新UI
                            initSet();
                            btnPropsExchange.setClickable(true);
                            btnPropsExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
                            WaitDialog.getInstance().dismiss();
                        }else if(statusCode == 1002){
                            // Status 1002 closes the wait dialog, leaves the exchange button
                            // disabled and calls startClearForLogin.
                            WaitDialog.getInstance().dismiss();
                            KDUtils.startClearForLogin(mActivity);
                        }else {
                            KDLog.i(TAG, "军营道具兑换 失败 statusCode = "+statusCode);
                            String errorMsg = response.getMsg();
                            KDToast.showToast(mActivity,errorMsg);
                            btnPropsExchange.setClickable(true);
                            btnPropsExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
                            WaitDialog.getInstance().dismiss();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        KDLog.e(TAG,"军营道具兑换 异常 catch error = "+e.getMessage());
                        btnPropsExchange.setClickable(true);
                        btnPropsExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
                        WaitDialog.getInstance().dismiss();
                    }
                },throwable -> {
                    KDLog.e(TAG,"军营道具兑换 异常 throwable = "+throwable.getMessage());
                    btnPropsExchange.setClickable(true);
                    btnPropsExchange.setBackgroundResource(R.drawable.selector_camp_exchange_btn);
                    WaitDialog.getInstance().dismiss();
                });
    }

    /**
     * For example, PROPS_TYPE 3 with a count of 2 gives exchangeId 3, exchangeNum 2, os android
     * and the app version name. A JSONException makes it return null.
     */
    private RequestBody getExchangeRequestBody(int toolId, int toolCount) {
        RequestBody body = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("exchangeId",toolId);
            jsonObject.put("exchangeNum",toolCount);
            jsonObject.put("os","android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

    /**
     * The tag goes into the fragment arguments, where onCreateView reads it as "bsTag".
     */
    public static PropsBottomSheet newInstance(String tag) {
        final Bundle args = new Bundle();
        args.putString("bsTag", tag);
        final PropsBottomSheet fragment = new PropsBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default bottom-sheet dialog with BaseBottomSheetDialog, built with this
        // fragment's theme.
        return new BaseBottomSheetDialog(getContext(), getTheme());
    }
}
