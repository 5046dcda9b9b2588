// Stand-in for com.nineoldandroidslib.animation.ObjectAnimator of a repackaged NineOldAndroids (com.nineoldandroidslib), which no registry serves: only what the tree calls.
package com.nineoldandroidslib.animation;

public class ObjectAnimator {
}
