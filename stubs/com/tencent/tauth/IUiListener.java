// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (sign-in and share through the QQ app on a phone): only what the tree calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
