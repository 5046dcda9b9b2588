/*
 * Checks each touch on a TextView with spanned text for a ClickableSpan under the finger. On a
 * span it consumes the touch and fires the span's click on release. Elsewhere it returns false so
 * the touch goes on to other handlers. It keeps no state of its own, so one instance serves every
 * view.
 */
package com.dh.mengsanguoolex.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表项中带链接的文字：触到 ClickableSpan 时由它处理点击，触到普通文字时不消费，点击交给列表项。
 * 作为 TextView 的 OnTouchListener 使用。
 */
public class FixedMovementMethod extends LinkMovementMethod implements View.OnTouchListener {

    private static FixedMovementMethod sInstance;

    public static FixedMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new FixedMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        int action = event.getAction();
        // Only down and up are looked at; moves, cancels and other actions are left unconsumed
        // here.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns the touch point into layout coordinates by removing the padding and adding the
        // scroll, e.g. a touch at x 50 with 10 px left padding and no scroll is x 40 in the
        // layout.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        // Returning true on DOWN claims the gesture; the click is fired only on UP, and only on
        // the first span found at that offset.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        }
        return true;
    }
}
