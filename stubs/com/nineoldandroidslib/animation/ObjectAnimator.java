// Stand-in for com.nineoldandroidslib.animation.ObjectAnimator of a repackaged NineOldAndroids,
// which no registry serves: only what the tree calls. Hands on to android.animation.ObjectAnimator.
package com.nineoldandroidslib.animation;

import android.animation.TimeInterpolator;

/**
 * This wrapper is no Animator and takes no listeners, unlike the NineOldAndroids ObjectAnimator,
 * which extends ValueAnimator.
 */
public final class ObjectAnimator {
    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofInt(Object target, String propertyName, int... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofInt(target, propertyName, values));
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }
}
