/*
 * Implements the avatar object listener with empty callbacks, so success, download and failure
 * events are all received and ignored.
 */
package com.dh.m3g.tjl.main.center.listener;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.main.center.entity.Avatar;

import java.io.File;

public class LAvatorListener implements IObjectListening<Avatar> {

    @Override
    public void OnSuccess(Avatar object) {

    }

    public void OnDownloaded(File file) {

    }

    @Override
    public void OnFailure(int code, String message) {

    }
}
