/*
 * Stand-in for the Tencent X5 web view's extension (com.tencent.smtt), which runs only on a phone with
 * the X5 core. The stand-in web view has no X5 core, so it hands out no extension (null).
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
