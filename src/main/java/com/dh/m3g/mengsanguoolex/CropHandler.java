package com.dh.m3g.mengsanguoolex;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dh.m3g.crop.CropController;

/**
 * The crop screen's handler (ACropImageActivity): shows its progress bar while the CropController
 * works (MSG_BUSY) and hides it again (MSG_DONE).
 */
class CropHandler extends Handler {

    private final ACropImageActivity activity;

    CropHandler(ACropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressBar == null) {
            return;
        }
        if (msg.what == CropController.MSG_BUSY) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else if (msg.what == CropController.MSG_DONE) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
