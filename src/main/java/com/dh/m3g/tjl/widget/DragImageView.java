/*
 * Makes an image view that the user drags within screen bounds and that snaps to a side when
 * released. init stores the display size and installs a touch listener. ACTION_DOWN records the
 * finger's raw position, each ACTION_MOVE moves the view through layout() by the finger's
 * movement, clamped to the screen, and ACTION_UP runs disposeDockEvent with the current DockType.
 * Unlike plain layout() moves, the docked left and top are also written into the margin layout
 * params, so a later layout pass can keep the position.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DragImageView extends ImageView {
    private int screenWidth;
    private int screenHeight;

    public enum DockType {
        Dock_Left,
        Dock_Right,
        Dock_Auto_Left_Right,
        Dock_No
    }

    /**
     * By default the view snaps to the nearer side; Dock_No keeps the release position, although
     * the margins are still updated.
     */
    private DockType dockType = DockType.Dock_Auto_Left_Right;

    public DockType getDockType() {
        return dockType;
    }

    public void setDockType(DockType dt) {
        dockType = dt;
    }

    public DragImageView(Context context) {
        super(context);
        init();
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom limit is 50 pixels above the display height.
        screenHeight = dm.heightPixels - 50;
        // Returning true for every event makes this listener consume all touches, so ImageView's
        // own onTouchEvent never runs. lastX and lastY persist in the anonymous class between
        // events.
        setOnTouchListener(new OnTouchListener() {
            int lastX;
            int lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();// event.getRawX();是实时获得手指在屏幕上的X左边，而event.getX是获得相对于该组件的坐标
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each delta is taken from the previous event, so lastX and lastY are
                        // refreshed after every move. During the drag only layout() moves the
                        // view; the margins are written once, on ACTION_UP.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Parent-relative bounds are clamped against the screen size. For example,
                        // top -20 with height 80 becomes top 0 and bottom 80.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_CANCEL is not handled, so a cancelled drag neither docks nor
                        // updates the margins.
                        disposeDockEvent(dockType);
                        break;
                }
                return true;
            }
        });
    }

    private void disposeDockEvent(DockType dt) {
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        if (dt == DockType.Dock_Right) {
            if (right < screenWidth) {
                right = screenWidth;
                left = right - getWidth();
            }
        } else if (dt == DockType.Dock_Left) {
            if (left > 0) {
                left = 0;
                right = left + getWidth();
            }
        } else if (dt == DockType.Dock_Auto_Left_Right) {
            // Auto docking decides by the right edge: on a 1080 px screen, right 500 docks left
            // and right 600 docks right.
            if (right < screenWidth / 2) {
                left = 0;
                right = left + getWidth();
            } else {
                right = screenWidth;
                left = right - getWidth();
            }
        }
        // The computed dock position is applied now and kept in the margins.
        layout(left, top, right, bottom);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The cast throws if the layout params are not MarginLayoutParams. The new margins are
        // requested through setLayoutParams.
        if (null != margin) {
            // The right margin is cleared, and the left and top margins take the docked position.
            // This reproduces the spot only if the parent places the child at its left and top
            // margins.
            margin.leftMargin = left;
            margin.rightMargin = 0;
            margin.topMargin = top;
            setLayoutParams(margin);
        }
    }

}
