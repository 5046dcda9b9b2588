/*
 * Untyped callback that casts each success result to String and hands it to handleResult, which
 * subclasses override; failures are ignored.
 */
package com.dh.paysdk.listening;

import com.dh.emulatorsdk.callback.EmulatorCallback;

public class PayStringListening implements EmulatorCallback {

    @Override
    public void OnSuccess(Object resultCode) {
        handleResult((String) resultCode);
    }

    @Override
    public void OnFailure(int errorNo, String msg) {

    }

    public void handleResult(String resultCode) {

    }

}
