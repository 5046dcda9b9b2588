/*
 * Receiver for a list of BannerInfo results whose success and failure methods are both empty, so
 * every result is ignored unless overridden.
 */
package com.dh.m3g.tjl.store.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.store.entities.BannerInfo;

import java.util.ArrayList;

public class LGetAppBannerListener implements IObjectListening<ArrayList<BannerInfo>>{
    @Override
    public void OnSuccess(ArrayList<BannerInfo> t) {

    }

    @Override
    public void OnFailure(final int statecode, final String msg) {

    }
}
