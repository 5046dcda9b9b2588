/*
 * A checkbox whose clicks can be held back by a countdown widget. performClick asks the widget
 * whether a countdown is running: if so it blocks the toggle and reports the seconds left; if not
 * it starts a new countdown and lets the toggle go through. The widget's tick callback writes the
 * seconds left into mSecondsLeft, which performClick later reads. Both paths forward to the
 * listener given to setOnTimeListening.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch. After initIntervalTimeWidget, a turn starts a 20 s rest; a turn during the rest
 * is undone and the time listener's OnRunning gets the seconds left. setCheckedAndNoBroadcast shows
 * a state without calling the change listener.
 */
public class SwitchButton extends CheckBox {
    /**
     * Kept here because CheckBox offers no getter for its listener, and setCheckedAndNoBroadcast
     * must put it back after muting it.
     */
    private OnCheckedChangeListener mListener;
    private IntervalTimeWidget mWidget;
    private CsView.OnTimeListening mTimeListening;
    /**
     * Whole seconds from the last tick, truncated: 12,700 ms left stores 12. It stays 0 until the
     * first tick arrives.
     */
    private int mSecondsLeft;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedAndNoBroadcast(boolean checked) {
        // The listener is removed before setChecked; otherwise setChecked would fire it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    public IntervalTimeWidget initIntervalTimeWidget() {
        if (mWidget == null) {
            // The widget is built only once, so later calls return the same widget and never
            // attach a second listener.
            mWidget = new IntervalTimeWidget(20000, 1000);
            mWidget.setValid(true);
            mWidget.setListening(new IntervalTimeWidget.OnIntervalTimeWidgetListening() {
                @Override
                public void OnFinish() {
                    if (mTimeListening != null) {
                        mTimeListening.OnFinish(SwitchButton.this);
                    }
                }

                @Override
                public void OnTick(long millisUntilFinished) {
                    mSecondsLeft = (int) (millisUntilFinished / 1000);
                    if (mTimeListening != null) {
                        mTimeListening.OnTick(SwitchButton.this, millisUntilFinished);
                    }
                }
            });
        }
        return mWidget;
    }

    public void setOnTimeListening(CsView.OnTimeListening listening) {
        mTimeListening = listening;
    }

    @Override
    public boolean performClick() {
        // Without initIntervalTimeWidget, or while the widget is not valid, the click acts as a
        // plain CheckBox click.
        if (mWidget != null && mWidget.isValid()) {
            if (!mWidget.isOver()) {
                if (mTimeListening != null) {
                    mTimeListening.OnRunning(this, mSecondsLeft);
                }
                // Returning without super.performClick leaves the checked state unchanged and runs
                // no click listener.
                return true;
            }
            // The countdown starts before the toggle goes through, so each toggle that is let
            // through opens the next rest.
            mWidget.Start();
        }
        return super.performClick();
    }
}
