// Stand-in for com.tencent.smtt.export.external.interfaces.IX5WebChromeClient of the Tencent X5
// web view SDK (which downloads its native core on a phone): only what the tree calls.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
