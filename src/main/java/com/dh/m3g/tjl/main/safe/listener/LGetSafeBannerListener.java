/*
 * Listener for the banner list whose OnSuccess and OnFailure bodies are empty, so a subclass
 * overrides only the callbacks it needs.
 */
package com.dh.m3g.tjl.main.safe.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.safe.entity.SafeBannerInfo;

import java.util.ArrayList;

public class LGetSafeBannerListener implements IObjectListening<ArrayList<SafeBannerInfo>> {
    @Override
    public void OnSuccess(ArrayList<SafeBannerInfo> result) {

    }
    @Override
    public void OnFailure(int errNo, String strMsg) {

    }
}
