/*
 * Renders credit-store goods in a RecyclerView, choosing for each row between the activity price
 * and the regular price, an expiry line, and one of two icon slots depending on whether the good
 * is a coupon. Each holder looks up its views once. Every bind resets the visibilities it touches,
 * so recycled rows carry no state from a previous good.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.creditstore.utils.CreditUtils;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CreditGoodsAdapter extends RecyclerView.Adapter {
    /**
     * Left null by the no-argument constructor, in which case getItemCount reports 0 rows.
     */
    private List<CreditGoodInfo> mCreditGoodInfos;
    /**
     * Taken from the parent in onCreateViewHolder, so binding and setIcon rely on a holder having
     * been created first.
     */
    private Context mContext;

    public CreditGoodsAdapter() {

    }

    public CreditGoodsAdapter(List<CreditGoodInfo> creditGoodInfos) {
        mCreditGoodInfos = creditGoodInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.creditstore_goods_list_item, parent, false);
        return new CreditGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CreditGoodsHolder) {
            CreditGoodsHolder creditGoodsHolder = (CreditGoodsHolder) holder;
            CreditGoodInfo item = mCreditGoodInfos.get(position);
            if (item != null) {
                creditGoodsHolder.credit_good_name_tv.setText(item.getGoodName());
                boolean isPriceExpired = CreditUtils.isCouponExpired(item);
                // The activity price counts only when it is above 0 and CreditUtils reports it
                // unexpired; otherwise the regular price is shown, and the original-price text and
                // its red line are cleared.
                if (item.getGoodActivityPrice() > 0 && !isPriceExpired) {
                    // Prints the activity price as a decimal integer, with the regular price
                    // beside it after the original-price label.
                    String priceStr = String.format("%1$d", item.getGoodActivityPrice());
                    creditGoodsHolder.credit_good_price_tv.setText(priceStr);
                    creditGoodsHolder.credit_good_original_price_tv.setText("原价: " + String.valueOf(item.getGoodPrice()));
                    creditGoodsHolder.redLine.setVisibility(View.VISIBLE);
                } else {
                    String priceStr = String.format("%1$d", item.getGoodPrice());
                    creditGoodsHolder.credit_good_price_tv.setText(priceStr);
                    creditGoodsHolder.credit_good_original_price_tv.setText("");
                    creditGoodsHolder.redLine.setVisibility(View.GONE);
                }
                // Expiry text prefers the activity price's close time, then the close time of a
                // timed purchase limit, and is otherwise empty.
                if (item.getGoodActivityPrice() > 0 && !isPriceExpired) {
                    creditGoodsHolder.credit_good_close_time_tv.setVisibility(View.VISIBLE);
                    String timeStr = String.format(mContext.getString(R.string._credit_activity_close_time_), CreditUtils.formatTime(item.getGoodActivityPriceCloseTime()));
                    creditGoodsHolder.credit_good_close_time_tv.setText(timeStr);
                } else {
                    if (item.isGoodLimitBuyIsTime()) {
                        creditGoodsHolder.credit_good_close_time_tv.setVisibility(View.VISIBLE);
                        String timeStr = String.format(mContext.getString(R.string._credit_limit_good_close_time_), CreditUtils.formatTime(item.getGoodLimitBuyCloseTime()));
                        creditGoodsHolder.credit_good_close_time_tv.setText(timeStr);
                    } else {
                        creditGoodsHolder.credit_good_close_time_tv.setText("");
                    }
                }

                // Coupon status picks the icon view and overrides the close-time visibility set
                // above: coupons always show it, and other goods always hide it. For example, a
                // non-coupon with a live activity price shows both prices but no close time.
                boolean isCoupon = CreditUtils.isCoupon(item);
                if (isCoupon) {
                    creditGoodsHolder.credit_good_mark_icon_imv.setVisibility(View.VISIBLE);
                    creditGoodsHolder.credit_good_icon_normal_imv.setVisibility(View.GONE);
                    creditGoodsHolder.credit_good_close_time_tv.setVisibility(View.VISIBLE);
                    setIcon(item.getGoodIconUrl(), creditGoodsHolder.credit_good_icon_imv);
                } else {
                    // Both icon slots are set on every bind: coupons use the marked icon view and
                    // hide the normal one, and other goods do the reverse.
                    creditGoodsHolder.credit_good_mark_icon_imv.setVisibility(View.GONE);
                    creditGoodsHolder.credit_good_icon_imv.setVisibility(View.GONE);
                    creditGoodsHolder.credit_good_close_time_tv.setVisibility(View.GONE);
                    setIcon(item.getGoodIconUrl(), creditGoodsHolder.credit_good_icon_normal_imv);
                }
            }

        }
    }

    /**
     * The view is made visible first. An image is only loaded when isPicUrl accepts the URL;
     * otherwise the view's image is cleared, so a recycled row shows no other good's icon.
     */
    private void setIcon(String url, View imv) {
        imv.setVisibility(View.VISIBLE);
        if (StringUtil.isPicUrl(url)) {
            FinalBitmap.create(mContext).display(imv, url);
        } else if (imv instanceof ImageView) {
            ((ImageView) imv).setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        if (mCreditGoodInfos != null)
            return mCreditGoodInfos.size();
        else
            return 0;
    }


    /**
     * Holds a row's views, looked up once when the holder is built; the mark icon is only shown or
     * hidden, so it is kept as a plain View.
     */
    public static class CreditGoodsHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView credit_good_icon_imv;
        private ImageView credit_good_icon_normal_imv;
        private View credit_good_mark_icon_imv;
        private TextView credit_good_name_tv;
        private TextView credit_good_price_tv;
        private TextView credit_good_original_price_tv;
        private TextView credit_good_close_time_tv;
        private ImageView redLine;

        public CreditGoodsHolder(View view) {
            super(view);
            this.view = view;
            credit_good_icon_imv = (ImageView) view.findViewById(R.id.credit_good_icon_imv);
            credit_good_icon_normal_imv = (ImageView) this.view.findViewById(R.id.credit_good_icon_normal_imv);
            credit_good_mark_icon_imv = this.view.findViewById(R.id.credit_good_mark_icon_imv);
            credit_good_name_tv = (TextView) this.view.findViewById(R.id.credit_good_name_tv);
            credit_good_price_tv = (TextView) this.view.findViewById(R.id.credit_good_price_tv);
            credit_good_original_price_tv = (TextView) this.view.findViewById(R.id.credit_good_original_price_tv);
            credit_good_close_time_tv = (TextView) this.view.findViewById(R.id.credit_good_close_time_tv);
            redLine = (ImageView) this.view.findViewById(R.id.red_line);
        }


    }
}
