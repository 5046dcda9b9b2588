// Stand-in for com.mabeijianxi.stickydotslib.view.StickyViewHelper of stickydotslib, which no
// registry serves: only what the tree calls. The draggable red dot is a phone gesture: it keeps
// the callbacks for a drag released in range, out of range, and back in range, and
// onRelease(outOfRange) runs the one that fits.
package com.mabeijianxi.stickydotslib.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class StickyViewHelper implements View.OnTouchListener {
    private Runnable inRangeUp;
    private Runnable outRangeUp;
    private Runnable out2InRangeUp;

    public StickyViewHelper(Context context, View view, int layoutId) {
        view.setOnTouchListener(this);
    }

    public void setViewInRangeUpRun(Runnable run) {
        inRangeUp = run;
    }

    public void setViewOutRangeUpRun(Runnable run) {
        outRangeUp = run;
    }

    public void setViewOut2InRangeUpRun(Runnable run) {
        out2InRangeUp = run;
    }

    public void onRelease(boolean outOfRange) {
        Runnable r = outOfRange ? outRangeUp : inRangeUp;
        if (r != null) {
            r.run();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
