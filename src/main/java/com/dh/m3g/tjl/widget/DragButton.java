/*
 * Makes a button that the user drags within screen bounds and that snaps to a side when released.
 * init stores the display size and installs a touch listener. ACTION_DOWN records the finger's raw
 * position, each ACTION_MOVE shifts the view by the finger's movement and clamps it, and ACTION_UP
 * passes the current DockType to disposeDockEvent. All moves go straight through layout() and are
 * never written to layout params.
 */
package com.dh.m3g.tjl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class DragButton extends Button {
    private int screenWidth;
    private int screenHeight;

    public enum DockType {
        Dock_Left,
        Dock_Right,
        Dock_Auto_Left_Right,
        Dock_No
    }

    /**
     * By default the button snaps to the nearer side; Dock_No leaves it where it was released.
     */
    private DockType dockType = DockType.Dock_Auto_Left_Right;

    public DockType getDockType() {
        return dockType;
    }

    public void setDockType(DockType dt) {
        dockType = dt;
    }

    public DragButton(Context context) {
        super(context);
        init();
    }

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom limit is 50 pixels above the display height.
        screenHeight = dm.heightPixels - 50;
        // The listener returns true for every event, so Button's own onTouchEvent never runs and
        // touches don't fire click listeners. The anonymous class keeps lastX and lastY between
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
                        // Each delta is measured from the previous event rather than from the drag
                        // start, which is why lastX and lastY are refreshed after every move.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Clamping compares parent-relative bounds with the screen size. For
                        // example, width 100, left 950 and dx 60 on a 1080 px screen give right
                        // 1110, which is clamped to 1080 with left 980.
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
                    //当手抬起后，贴边，保持y轴方向不变。主要方法是每次抬手后记录布局，然后重新布局（重新计算左右上下坐标）
                    case MotionEvent.ACTION_UP:
                        // ACTION_CANCEL is not handled, so a cancelled drag is not docked.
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
            // Auto docking decides by the right edge: on a 1080 px screen, right 500 snaps to the
            // left edge and right 600 snaps to the right edge.
            if (right < screenWidth / 2) {
                left = 0;
                right = left + getWidth();
            } else {
                right = screenWidth;
                left = right - getWidth();
            }
        }
        // This also runs for Dock_No, where it reapplies the unchanged bounds. Bounds set through
        // layout() last only until the parent lays the button out again.
        layout(left, top, right, bottom);
    }

}
