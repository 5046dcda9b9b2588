/*
 * Shows a clear icon as the right compound drawable while the text is non-empty and the mark is
 * enabled, and treats a release over that icon as clearing. updateClear alone decides the icon; it
 * runs at construction, after each text change and when visibility is switched.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** A text field with a clear mark on its right while it holds text; touching the mark empties it. */
public class EdittextCanClear extends EditText {
    private final Drawable mClear;
    /**
     * Even when true, the icon appears only while there is text.
     */
    private boolean mRightVisible = true;

    public EdittextCanClear(Context context) {
        this(context, null);
    }

    public EdittextCanClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables does not size drawables itself, so the bounds are set once here to
        // the icon's natural size.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = mRightVisible && getText() != null && getText().length() > 0;
        // Left, top and bottom (indices 0, 1 and 3) are passed back unchanged, so only the right
        // drawable changes.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    /** Shows or hides the clear mark. */
    public void setRightVisibility(boolean visible) {
        mRightVisible = visible;
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon shows, and getTotalPaddingRight
        // includes its width, so only a release in that strip clears; e.g. width 400 with total
        // right padding 60 needs x above 340.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
