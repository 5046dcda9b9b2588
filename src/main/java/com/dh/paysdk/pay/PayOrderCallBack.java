/*
 * Turns the server's order-confirmation reply into a PayManager result. JSON with Result equal to
 * 1 is a success; anything else, unparsable text, or a transport failure becomes a failure.
 */
package com.dh.paysdk.pay;

import android.content.Context;

import com.dh.framework.exception.DHException;
import com.dh.paysdk.support.http.PayBaseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class PayOrderCallBack extends PayBaseCallback {
	private PayManager payManager;

	PayOrderCallBack(PayManager payManager, Context context) {
		super(context);

		this.payManager = payManager;
	}

	@Override
	public final void onResult(String param) {
		super.onResult(param);

		try {
			JSONObject object = new JSONObject(param);
			// optInt yields 0 when Result is missing, so a reply of {} counts as failure.
			if (object.optInt("Result") == 1) {
				payManager.onPaySuccess(param);
			} else {
				payManager.onPayFailure(param);
			}
		} catch (JSONException e) {
			new DHException(e).log();
			payManager.onPayFailure(param);
		}
	}

	@Override
    public final void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);

        this.payManager.onPayFailure("Throwable: " + t
        								+ ", errorNo: " + errorNo
        								+ ", strMsg: " + strMsg);
    }

}
