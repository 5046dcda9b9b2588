// Stand-in for com.tencent.mm.sdk.modelpay.PayReq of the old WeChat SDK API (com.tencent.mm.sdk), which no registry serves: only what the tree calls.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
