package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/** One line of text that scrolls sideways while started. */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void init(String text) {
        setText(text);
    }

    /** Several messages, one after the other on the line. */
    public void init(List<String> texts) {
        setText(TextUtils.join("    ", texts));
    }

    public void startScroll() {
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
