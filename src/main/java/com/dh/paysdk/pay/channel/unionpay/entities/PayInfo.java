package com.dh.paysdk.pay.channel.unionpay.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The union-pay order that the pay server answers: the banks to choose from, where their icons
 * are, and the address that the chosen bank is added to.
 */
public class PayInfo implements Serializable {
    public ArrayList<BankInfo> banklist;
    public String bankimgurl;
    public String redicurl;

    @Override
    public String toString() {
        return "PayInfo [banks=" + (banklist == null ? 0 : banklist.size()) + ", redicurl=" + redicurl + "]";
    }
}
