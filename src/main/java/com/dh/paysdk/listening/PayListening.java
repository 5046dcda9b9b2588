/*
 * Pay result callback whose handlers do nothing; subclasses override OnSuccess and OnFailure to
 * react to dialog results.
 */
package com.dh.paysdk.listening;

import com.dh.emulatorsdk.callback.EmulatorCallback;
import com.dh.paysdk.entities.PayCallBackInfo;

public class PayListening implements EmulatorCallback<PayCallBackInfo> {

    @Override
    public void OnSuccess(PayCallBackInfo param) {
    }

    @Override
    public void OnFailure(int errorNo, String strMsg) {

    }
}
