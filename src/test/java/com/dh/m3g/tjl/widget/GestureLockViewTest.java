/*
 * Drives a laid-out GestureLockView with synthetic touch strokes and records what its finish
 * listener reports, first in setting mode and then in verify mode against a set key.
 */
package com.dh.m3g.tjl.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dh.m3g.tjl.util.MyCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The gesture lock's rule: a stroke of at least four points, and in verify mode the key set. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockViewTest {
    private GestureLockView view;
    /**
     * Boxed, so it stays null until the listener first fires; the listener overwrites these fields
     * on every call.
     */
    private Boolean success;
    private String key;
    private int error;

    @Before
    public void setUp() {
        view = new GestureLockView(RuntimeEnvironment.getApplication());
        // A 300 by 300 layout gives the 3 by 3 grid of 100-pixel cells that stroke() aims at.
        view.layout(0, 0, 300, 300);
        view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(Boolean isSuccess, String k, int e, int length) {
                success = isSuccess;
                key = k;
                error = e;
            }

            @Override
            public void OnOutPutThumbnail(MyCircle[] touched, List<Integer> lined, boolean showTouched, String k,
                                          boolean state, boolean isContinue) {
            }
        });
    }

    /** Strokes through the centres of the points, in order (grid of 100-pixel cells). */
    private void stroke(int... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Point n lies in column n % 3 and row n / 3, at the cell centre: point 5 is at (250,
            // 150).
            float x = 50 + 100 * (points[i] % 3);
            float y = 50 + 100 * (points[i] / 3);
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the stroke, and the listener's results are checked after it; its
        // position plays no part in these tests.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void settingTakesAStrokeOfFourPointsAndRefusesAShorterOne() {
        view.setIsSettingKey(true);
        stroke(0, 1, 2);
        assertFalse(success);
        // Three points are too few, so the stroke fails with error -1000; four points give the key
        // 0125, one digit per point in stroke order.
        assertEquals(-1000, error);
        stroke(0, 1, 2, 5);
        assertTrue(success);
        assertEquals("0125", key);
    }

    @Test
    public void verifyingTakesOnlyTheKeySet() {
        view.setKey("0125");
        stroke(0, 4, 8, 5);
        assertFalse(success);
        // With a key set, a four-point stroke through other points fails with error -1, and the
        // matching stroke succeeds.
        assertEquals(-1, error);
        stroke(0, 1, 2, 5);
        assertTrue(success);
    }
}
