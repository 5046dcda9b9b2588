// Stand-in for com.baidu.mapapi.map.PopupClickListener of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
