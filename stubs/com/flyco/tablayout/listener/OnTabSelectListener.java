// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener of FlycoTabLayout (support-library build), which no registry serves.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
