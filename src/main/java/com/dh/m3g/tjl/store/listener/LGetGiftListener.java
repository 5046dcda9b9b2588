/*
 * Receiver for a CodeInfo result; both the success and failure methods are empty and ignore their
 * arguments.
 */
package com.dh.m3g.tjl.store.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.store.entities.CodeInfo;

public class LGetGiftListener implements IObjectListening<CodeInfo> {
    @Override
    public void OnSuccess(CodeInfo t) {

    }

    @Override
    public void OnFailure(int statecode, String msg) {

    }
}
