// Stand-in for com.zhy.view.flowlayout.FlowLayout of hongyang flowlayout, which no registry serves: only what the tree calls.
package com.zhy.view.flowlayout;

public class FlowLayout {
}
