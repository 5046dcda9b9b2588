/*
 * Callback that passes an arbitrary object back when a button is clicked.
 */
package com.dh.m3g.tjl.myinterface;


public interface IBtnClickCallBack {
    void onBtnClickCallBack(Object object);
}
