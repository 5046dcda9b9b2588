package com.dh.m3g.tjl.util;

/** One point of the gesture lock's 3x3 grid: its centre, radius, number, and whether it is touched. */
public class MyCircle {
    private float ox;
    private float oy;
    private float r;
    private int num;
    private boolean onTouch;

    public MyCircle(float ox, float oy, float r, int num) {
        this.ox = ox;
        this.oy = oy;
        this.r = r;
        this.num = num;
    }

    public float getOx() {
        return ox;
    }

    public float getOy() {
        return oy;
    }

    public float getR() {
        return r;
    }

    public int getNum() {
        return num;
    }

    public boolean isOnTouch() {
        return onTouch;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    /** Whether (x, y) lies within the circle. */
    public boolean isPointIn(float x, float y) {
        return (x - ox) * (x - ox) + (y - oy) * (y - oy) < r * r;
    }
}
