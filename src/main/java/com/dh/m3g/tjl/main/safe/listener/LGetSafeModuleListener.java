/*
 * Listener for the module list whose OnSuccess and OnFailure bodies are empty, so a subclass
 * overrides only the callbacks it needs.
 */
package com.dh.m3g.tjl.main.safe.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.safe.entity.SafeModuleInfo;

import java.util.ArrayList;

public class LGetSafeModuleListener implements IObjectListening<ArrayList<SafeModuleInfo>> {
    @Override
    public void OnSuccess(ArrayList<SafeModuleInfo> result) {

    }
    @Override
    public void OnFailure(int errNo, String strMsg) {

    }
}
