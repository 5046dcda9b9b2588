/*
 * Holds the set of endpoint URLs the pay code is configured with, as a serializable bean extending
 * ObjectJson, with one plain string field plus getter and setter per endpoint and no checks.
 * PayManager reads sdkcp_ordercallback to confirm an order with the server. PayDialog reads
 * actionurl to recognise a finished pay page and alipay_callback_url to post Alipay results. Any
 * field may be null when it was never set.
 */
package com.dh.paysdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class PayAPIListInfo extends ObjectJson {

    /**
     * Kept fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private static final long serialVersionUID = 8043523815733874794L;

    private String sdkcp_actionurl;// sdk向cp请求接口
    private String sdkcp_ordercallback;// 订单成功回调
    /**
     * PayDialog's close handler compares this with the base of each closing URL; a match that also
     * has a back parameter counts as a finished payment.
     */
    private String actionurl;
    private String alipay_callback_url;
    private String other_game_url;
    private String cp_actionurl;
    private String pay_start_url;

    public String getSdkcp_actionurl() {
        return sdkcp_actionurl;
    }

    public void setSdkcp_actionurl(String sdkcp_actionurl) {
        this.sdkcp_actionurl = sdkcp_actionurl;
    }

    public String getSdkcp_ordercallback() {
        return sdkcp_ordercallback;
    }

    public void setSdkcp_ordercallback(String sdkcp_ordercallback) {
        this.sdkcp_ordercallback = sdkcp_ordercallback;
    }

    public String getActionurl() {
        return actionurl;
    }

    public void setActionurl(String actionurl) {
        this.actionurl = actionurl;
    }

    public String getAlipay_callback_url() {
        return alipay_callback_url;
    }

    public void setAlipay_callback_url(String alipay_callback_url) {
        this.alipay_callback_url = alipay_callback_url;
    }

    public String getOther_game_url() {
        return other_game_url;
    }

    public void setOther_game_url(String other_game_url) {
        this.other_game_url = other_game_url;
    }

    public String getCp_actionurl() {
        return cp_actionurl;
    }

    public void setCp_actionurl(String cp_actionurl) {
        this.cp_actionurl = cp_actionurl;
    }

    public String getPay_start_url() {
        return pay_start_url;
    }

    public void setPay_start_url(String pay_start_url) {
        this.pay_start_url = pay_start_url;
    }

}
