// Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager of trinea AutoScrollViewPager, which no registry serves: only what the tree calls.
package cn.trinea.android.view.autoscrollviewpager;

public class AutoScrollViewPager {
}
