// Stand-in for com.mabeijianxi.stickydotslib.view.StickyViewHelper of stickydotslib, which no registry serves: only what the tree calls.
package com.mabeijianxi.stickydotslib.view;

public class StickyViewHelper {
}
