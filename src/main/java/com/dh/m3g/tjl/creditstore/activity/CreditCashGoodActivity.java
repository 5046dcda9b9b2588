/*
 * Runs the screen where a player spends store credit on one good for a chosen game account.
 * onCreate reads the good, game, account and credit balance from the launching Intent. It then
 * fills the views, picks the stored default area for this game and asks the server for a role in
 * that area. A quantity stepper is capped by stock, purchase limits and a per-order maximum, and
 * the shown total follows it. The buy button runs a chain of checks, then a confirmation dialog,
 * then the server request; a success updates stock and balance locally and recomputes the caps.
 * mAreaId and mCurCreditGameRole are shared by the checks and the asynchronous area and role
 * callbacks.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.entities.CreditGameArea;
import com.dh.m3g.tjl.creditstore.entities.CreditGameAreaList;
import com.dh.m3g.tjl.creditstore.entities.CreditGameRole;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.creditstore.entities.CreditPerGameTab;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditCashListener;
import com.dh.m3g.tjl.creditstore.listener.CreditGameRoleListener;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.AutoCalculateView;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.DialogNotice;
import com.dh.mengsanguoolex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CreditCashGoodActivity extends BaseActivity {
    /**
     * Intent extra keys the launching screen must fill; initIntent reads all five, and a missing
     * good ends the screen.
     */
    public static final String KEY_CREDIT_GOOD_INFO = "key_credit_good_info";
    public static final String KEY_CREDIT_GAME_ID = "key_credit_game_id";
    public static final String KEY_CREDIT_GAME_NAME = "key_credit_game_name";
    public static final String KEY_CREDIT_GAME_ACCOUNT_ID = "key_credit_game_account_id";
    public static final String KEY_CREDIT_GAME_ACCOUNT_INFO = "key_credit_game_account_info";


    ImageView credit_good_icon_imv;
    TextView credit_good_name_tv;
    TextView credit_good_remain_count_tv;
    TextView credit_good_tip_tv;
    TextView credit_good_limit_count_tv;
    AutoCalculateView credit_cash_count_autoview;
    TextView credit_cash_tatal_tv;
    Button credit_cash_game_btn;
    TextView areaTxt;

    /**
     * Largest quantity allowed for the next purchase, recomputed by initDisplayGoodCount; zero
     * blocks buying in isCanBuy.
     */
    private int maxBuyCount;
    /**
     * Zero means no area is chosen yet; set from the stored default area or from the area
     * fragment.
     */
    private int mAreaId;
    private int mGameId;
    private int mCreditAccount;
    private String mGameName;
    private String mAccountId;
    private CreditGoodInfo mGoodInfo;
    /**
     * Filled asynchronously by CreditGameRoleL and cleared on failure or area change, so it is
     * null while a role request is pending.
     */
    CreditGameRole mCurCreditGameRole;

    /**
     * Decoded once and reused as both the loading and error image for the good icon.
     */
    private Bitmap loadingDefImv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.creditstore_cash_good_layout);
        // initIntent must run before FindView, which reads mGoodInfo, mGameId and mAccountId.
        initIntent();
        FindView();
    }

    /**
     * Uses the activity price unless it is zero or below or CreditUtils reports the coupon
     * expired; e.g. price 100, activity 80, not expired gives 80, while activity 0 gives 100. A
     * null good gives 0, and break jumps past the activity price to the return.
     */
    private int getPrice() {
        int price = 0;

        do {
            if (mGoodInfo != null) {
                boolean isCreditCoupon = CreditUtils.isCouponExpired(mGoodInfo);
                if (mGoodInfo.getGoodActivityPrice() <= 0 || isCreditCoupon) {
                    price = mGoodInfo.getGoodPrice();

                    break;
                }

                price = mGoodInfo.getGoodActivityPrice();
            }
        } while (false);

        return price;
    }

    /**
     * On success the early return skips the toast; a missing good or any exception while reading
     * extras shows a toast and finishes the screen.
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            mGameId = intent.getIntExtra(KEY_CREDIT_GAME_ID, 0);
            mGameName = intent.getStringExtra(KEY_CREDIT_GAME_NAME);
            mAccountId = intent.getStringExtra(KEY_CREDIT_GAME_ACCOUNT_ID);
            mCreditAccount = intent.getIntExtra(KEY_CREDIT_GAME_ACCOUNT_INFO, 0);
            Serializable serializable = intent.getSerializableExtra(KEY_CREDIT_GOOD_INFO);
            if (serializable != null) {
                mGoodInfo = (CreditGoodInfo) serializable;

                return;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        UIHelper.ShowToast(this, "获取商品信息出错，请刷新后再试");
        finish();
    }

    private void FindView() {

        credit_good_icon_imv = (ImageView) findViewById(R.id.credit_good_icon_imv);
        credit_good_name_tv = (TextView) findViewById(R.id.credit_good_name_tv);
        credit_good_remain_count_tv = (TextView) findViewById(R.id.credit_good_remain_count_tv);
        credit_good_tip_tv = (TextView) findViewById(R.id.credit_good_tip_tv);
        credit_good_limit_count_tv = (TextView) findViewById(R.id.credit_good_limit_count_tv);

        credit_cash_count_autoview = (AutoCalculateView) findViewById(R.id.credit_cash_count_autoview);
        credit_cash_tatal_tv = (TextView) findViewById(R.id.credit_cash_tatal_tv);
        credit_cash_game_btn = (Button) findViewById(R.id.credit_cash_game_btn);

        areaTxt = (TextView) findViewById(R.id.game_area_txtv);
        Button areaModifyBtn = (Button) findViewById(R.id.area_modify_btn);
        areaModifyBtn.setOnClickListener(new OnBtnClickL());

        // Without a good the remaining binding is skipped; finish was already requested in
        // initIntent.
        if (mGoodInfo == null) {
            return;
        }

        // If several lists share this game id, the last match's default area wins.
        ArrayList<CreditGameAreaList> creditGameAreaLists = CreditUtils.initDefaultArea(this, Integer.valueOf(mAccountId));
        CreditGameArea defaultGameArea = null;
        if (creditGameAreaLists != null && creditGameAreaLists.size() > 0) {
            for (CreditGameAreaList creditGameAreaList : creditGameAreaLists) {
                if (creditGameAreaList.getGame().getGameTypeId() == mGameId) {
                    defaultGameArea = creditGameAreaList.getDefaultGameArea();
                }
            }
        }

        int gameAeraId = 0;
        if (defaultGameArea != null) {
            gameAeraId = defaultGameArea.getGameAeraId();
            mAreaId = gameAeraId;
        }
        // The role is requested only when area, game and account are all set; otherwise the role
        // is cleared and the unbound-area text shown.
        if (gameAeraId > 0
                && mGameId > 0
                && mAccountId != null) {

            //根据GameAeraId获得CreditGameRole
            HttpCreditHelper.getCreditGameRoleByAreaId(this, mGameId, mAccountId, gameAeraId,
                    new CreditGameRoleL());

            areaTxt.setText(defaultGameArea.getGameAeraName());

        } else {
            mCurCreditGameRole = null;
            areaTxt.setText(R.string.bind_area_null);
        }

        credit_good_name_tv.setText(mGoodInfo.getGoodName());
        // The placeholder is decoded again only if it was never made or has been recycled.
        if (this.loadingDefImv == null || this.loadingDefImv.isRecycled()) {
            this.loadingDefImv = BitmapFactory.decodeResource(this.getResources(), R.drawable.credit_store_good_def_icon);
        }
        // A remote icon is loaded only when the URL passes isPicUrl; otherwise the placeholder is
        // shown directly.
        if (StringUtil.isPicUrl(mGoodInfo.getGoodIconUrl())) {
            FinalBitmap.create(this).display(credit_good_icon_imv
                    , mGoodInfo.getGoodIconUrl()
                    , this.loadingDefImv, this.loadingDefImv);
        } else {
            credit_good_icon_imv.setImageBitmap(this.loadingDefImv);
        }
        credit_good_tip_tv.setText(mGoodInfo.getGoodTips());

        initDisplayGoodCount();

        credit_cash_game_btn.setOnClickListener(new OnBtnClickL());
    }

    /**
     * Runs at start and after every successful purchase, so the labels, stepper cap and total
     * always reflect the current mGoodInfo.
     */
    private void initDisplayGoodCount() {
        credit_good_remain_count_tv.setText(String.format(getString(R.string._credit_good_remain_count_), mGoodInfo.getGoodRemainCount()));

        if (mGoodInfo.getGoodLimitBuyCount() > 0) {
            credit_good_limit_count_tv.setVisibility(View.VISIBLE);
            credit_good_limit_count_tv.setText(String.format(getString(R.string._credit_good_limit_count_),
                    mGoodInfo.getGoodLimitBuyCount(), mGoodInfo.getGoodLimitHadBuyCount()));
        } else {
            credit_good_limit_count_tv.setVisibility(View.GONE);
        }

        maxBuyCount = 0;
        // A per-order maximum of zero is treated as one.
        if (mGoodInfo.getGoodBuyMaxCount() == 0) {
            mGoodInfo.setGoodBuyMaxCount(1);
        }
        // With a limit, the cap is the smallest of stock, remaining limit and per-order max: stock
        // 10, limit 5, bought 3, max 4 gives min(min(10, 2), 4) = 2. Without a limit, stock 10 and
        // max 4 give 4.
        if (mGoodInfo.getGoodLimitBuyCount() > 0) {
            maxBuyCount = Math.min(
                    Math.min(mGoodInfo.getGoodRemainCount(), mGoodInfo.getGoodLimitBuyCount() - mGoodInfo.getGoodLimitHadBuyCount()),
                    mGoodInfo.getGoodBuyMaxCount());
        } else {
            maxBuyCount = Math.min(
                    mGoodInfo.getGoodRemainCount(),
                    mGoodInfo.getGoodBuyMaxCount());
        }
        credit_cash_count_autoview.setMaxCount(maxBuyCount);
        // Starts at one when anything can be bought, else zero so the total shows 0.
        int defCount = maxBuyCount > 0 ? 1 : 0;
        credit_cash_count_autoview.setDefCount(defCount);
        credit_cash_count_autoview.setAutoCalculateListener(new AutoCalculateViewChangedL());

        initCreditTotal(defCount);
    }

    /**
     * Total shown is price times count, e.g. 80 × 3 = 240.
     */
    private void initCreditTotal(int count) {
        int total = 0;

        total = getPrice() * count;
        credit_cash_tatal_tv.setText(String.valueOf(total));
    }

    /**
     * Checks run in order stock cap, count, balance, area, role; the first failure shows its own
     * toast and stops, so one tap gives at most one message.
     */
    private void cashGood() {

        do {
            if (!isCanBuy()) {
                break;
            }

            if (!isSetCurBuyCount()) {
                break;
            }

            if (!isCreditEnough()) {
                break;
            }

            if (!isChooseAreaId()) {
                break;
            }

            if (!isChooseRoleId()) {
                break;
            }

            Log.d("开始购买");
            final DialogNotice dialogNotice = new DialogNotice(
                    this, DialogNotice.DialogNoticeMode.TwoBtn, true);
            dialogNotice.setTitlText("积分购买确认信息");

            // Count and total are fixed when the dialog is built; the confirm button sends this
            // count even if the stepper changes later.
            final int _buyCount = credit_cash_count_autoview.getCurCount();
            final int totalPrice = getPrice() * _buyCount;
            dialogNotice.setContentText(String.format(getString(R.string._cash_good_tip_), totalPrice, _buyCount, mGoodInfo.getGoodName()));
            dialogNotice.setBtn01ClickListener(R.string.cancle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialogNotice.closeDialog();
                }
            });
            dialogNotice.setBtn02ClickListener(R.string.sure, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogNotice.closeDialog();
                    // The order carries the chosen area and the role's game user id; CreditCashL
                    // receives the count so it can apply it locally.
                    HttpCreditHelper.cashGoodbyCredit(CreditCashGoodActivity.this, mGameId
                            , mAccountId, mAreaId, mCurCreditGameRole.getGameUserId(), mGoodInfo.getGoodId()
                            , _buyCount, new CreditCashL(_buyCount));

                }
            });

            dialogNotice.show();

        } while (false);
    }

    private boolean isCanBuy() {
        boolean isCan = maxBuyCount > 0;

        if (!isCan) {
            UIHelper.ShowToast(this, "无法继续购买该商品");
        }

        return isCan;
    }

    private boolean isSetCurBuyCount() {
        boolean isSet = credit_cash_count_autoview.getCurCount() > 0;

        if (!isSet) {
            UIHelper.ShowToast(this, "购买商品的数量至少需要1个");
        }

        return isSet;
    }

    /**
     * Example: price 80, count 3 needs 240, so a balance of 200 fails.
     */
    private boolean isCreditEnough() {
        // Compared against the balance passed in the Intent under KEY_CREDIT_GAME_ACCOUNT_INFO,
        // less what this screen has spent since.
        boolean isEnough = getPrice() * credit_cash_count_autoview.getCurCount() <= mCreditAccount;

        if (!isEnough) {
            UIHelper.ShowToast(this, "积分不足，无法继续购买商品");
        }

        return isEnough;
    }

    /**
     * Area id comes from the stored default area or from the area fragment's confirmation.
     */
    private boolean isChooseAreaId() {
        boolean isChoose = mAreaId > 0;

        if (!isChoose) {
            UIHelper.ShowToast(this, "请先选择游戏大区");
        }

        return isChoose;
    }

    /**
     * A tap before the role response arrives, or after it failed, stops here.
     */
    private boolean isChooseRoleId() {
        boolean isChoose = mCurCreditGameRole != null;

        if (!isChoose) {
            UIHelper.ShowToast(CreditCashGoodActivity.this, "此大区无角色，请确认");
        }

        return isChoose;
    }

    /**
     * Opens CreditGameAreaFragment with a one-entry map from good id to this game, the account id
     * and open_mode 0; an account id of zero or below shows an error toast instead.
     */
    private void bindGameArea() {
        CreditPerGameTab curGame = new CreditPerGameTab();
        curGame.setGameTypeId(mGameId);
        curGame.setGameName(mGameName);

        LinkedHashMap curGoodMap = new LinkedHashMap(1);
        curGoodMap.put(mGoodInfo.getGoodId(), curGame);

        int accountId = Integer.valueOf(mAccountId);
        if (accountId > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_name_map", curGoodMap);
            bundle.putInt("account_id", accountId);
            bundle.putInt("open_mode", 0);
            CreditGameAreaFragment creditGameAreaFragment = CreditGameAreaFragment.newInstance(bundle);

            creditGameAreaFragment.setOnBindDefaultAreaCompleteListener(new CreditGameAreaFragment.OnBindDefaultAreaCompleteListener() {
                @Override
                public void onComFirmed(int gameId, CreditGameArea gameArea) {
                    // Confirmations for other games or area ids not above zero are ignored; the
                    // role is cleared before the new request so a purchase cannot use the previous
                    // area's role while it is pending.
                    if (gameId == mGameId && gameArea.getGameAeraId() > 0) {
                        areaTxt.setText(gameArea.getGameAeraName());
                        mAreaId = gameArea.getGameAeraId();
                        mCurCreditGameRole = null;
                        HttpCreditHelper.getCreditGameRoleByAreaId(CreditCashGoodActivity.this, mGameId,
                                mAccountId, mAreaId, new CreditGameRoleL());
                    }
                }
            });

            creditGameAreaFragment.show(getSupportFragmentManager(), "modify_game_area");
        } else {
            UIHelper.ShowToast(CreditCashGoodActivity.this, R.string.game_area_get_error);
        }
    }

    /**
     * One listener serves both the buy and area buttons and dispatches on view id.
     */
    class OnBtnClickL implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.credit_cash_game_btn:
                    cashGood();
                    break;

                case R.id.area_modify_btn:
                    bindGameArea();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Count changes refresh the total; a refused increment past maxBuyCount shows a limit toast.
     */
    class AutoCalculateViewChangedL implements AutoCalculateView.IAutoCalculateListener {

        @Override
        public void OnChangedCount(int count) {

            initCreditTotal(count);
        }

        @Override
        public void OnAutoCalculate(AutoCalculateView.AutoCalculateErr err) {
            if (err == AutoCalculateView.AutoCalculateErr.canNotAddCount) {
                UIHelper.ShowToast(CreditCashGoodActivity.this, "本次购买数量已达上限");
            }
        }

    }

    /**
     * Keeps the count that was sent so OnSuccess can subtract it from stock and balance.
     */
    class CreditCashL extends
            CreditCashListener {
        private int _bugCount;

        public CreditCashL(int buyCount) {
            _bugCount = buyCount;
        }

        @Override
        public void OnSuccess(Integer count) {
            super.OnSuccess(count);

            // Local stock, bought count and balance are adjusted by the amount sent, then the caps
            // and total are recomputed from them.
            mGoodInfo.setGoodRemainCount(mGoodInfo.getGoodRemainCount() - _bugCount);
            mGoodInfo.setGoodLimitHadBuyCount(mGoodInfo.getGoodLimitHadBuyCount() + _bugCount);
            mCreditAccount -= getPrice() * _bugCount;
            initDisplayGoodCount();

            // Puts the updated good into the shared per-game cache so other screens see the new
            // counts.
            boolean isReplace = CreditGameFragmentGoodCache
                    .getInstance().replaceCreditGoodInfoByGameId(mGameId, mGoodInfo);
            if (isReplace) {
                CreditGameFragmentGoodCache
                        .getInstance().get(mGameId);
            }
            UIHelper.ShowToast(CreditCashGoodActivity.this, "订单提交成功");
        }

        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);

            // Codes -99 and -101 get a fixed generic message; any other failure shows the server's
            // message.
            if (errorNo == -99 || errorNo == -101) {
                UIHelper.ShowToast(CreditCashGoodActivity.this, "兑换过程中发生未知错误,请稍后再试");
            } else {
                UIHelper.ShowToast(CreditCashGoodActivity.this, strMsg);
            }
        }

    }

    /**
     * On success the first role in the list becomes the purchase role; on failure the role is
     * cleared and the area text reset, while mAreaId is kept, so isChooseRoleId blocks buying
     * until a role arrives.
     */
    class CreditGameRoleL extends CreditGameRoleListener {

        @Override
        public void OnSuccess(List<CreditGameRole> creditGameRoleList) {
            super.OnSuccess(creditGameRoleList);

            mCurCreditGameRole = creditGameRoleList.get(0);
            Log.d(creditGameRoleList.toString());
        }

        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);

            Log.i(strMsg);
            mCurCreditGameRole = null;
            areaTxt.setText(R.string.bind_area_null);
            UIHelper.ShowToast(CreditCashGoodActivity.this, R.string.game_role_get_error);
        }

    }
}
