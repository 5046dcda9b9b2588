// Stand-in for com.flyco.tablayout.SlidingTabLayout of FlycoTabLayout (support-library build), which no registry serves: only what the tree calls.
package com.flyco.tablayout;

public class SlidingTabLayout {
}
