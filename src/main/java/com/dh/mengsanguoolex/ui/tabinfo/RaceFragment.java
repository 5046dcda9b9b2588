/*
 * Supplies the fragment_info_race layout id to BaseFragment, while initView and lazyLoadData are
 * left empty, so the fragment binds no views and loads no data.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.view.View;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;

public class RaceFragment extends BaseFragment {

    public static RaceFragment getInstance(){
        RaceFragment raceFragment = new RaceFragment();
        return raceFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_race;
    }

    @Override
    protected void initView(View baseView) {

    }

    @Override
    protected void lazyLoadData() {

    }
}
