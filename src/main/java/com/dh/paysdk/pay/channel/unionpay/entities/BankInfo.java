package com.dh.paysdk.pay.channel.unionpay.entities;

import java.io.Serializable;

/**
 * A bank of the union-pay bank list: its id (also its icon's name), name and card type.
 */
public class BankInfo implements Serializable {
    public String id;
    public String name;
    /** "1" for one card type, the other types grouped apart in the list. */
    public String type;
}
