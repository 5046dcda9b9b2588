// Stand-in for com.flyco.tablayout.CommonTabLayout of FlycoTabLayout (support-library build), which no registry serves: only what the tree calls.
package com.flyco.tablayout;

public class CommonTabLayout {
}
