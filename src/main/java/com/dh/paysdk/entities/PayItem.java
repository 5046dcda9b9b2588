package com.dh.paysdk.entities;

import java.io.Serializable;

/**
 * A way to pay that the pay server offers for an order (PayListDialog lists them).
 */
public class PayItem implements Serializable {
    /** The server's command for this way to pay; "-1" while the server is busy. */
    public String cmd;
    public String payname;
    public String info;
    public String imgurl;
}
