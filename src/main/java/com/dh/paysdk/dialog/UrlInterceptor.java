package com.dh.paysdk.dialog;

/**
 * Asked when the user leaves the pay page (back key or close): true lets the dialog close.
 */
public interface UrlInterceptor {
    boolean isCloseUrl(String url);
}
