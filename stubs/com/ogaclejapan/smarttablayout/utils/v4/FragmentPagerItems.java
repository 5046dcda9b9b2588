// Stand-in for com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems of SmartTabLayout (support-library build), which no registry serves: the pages of a
// FragmentPagerItemAdapter.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {
    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
