// Stand-in for com.jcodecraeer.xrecyclerview.ProgressStyle of XRecyclerView, which no registry serves: the loading indicators' names.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int SysProgress = -1;
    public static final int BallSpinFadeLoader = 22;
    public static final int BallPulse = 0;
    public static final int BallBeat = 26;
}
