package com.dh.m3g.gallery;

/**
 * Turns touch events into drag, fling and scale calls of an OnGestureListener: the app gallery's
 * com.dh.mengsanguoolex.gallery.GestureDetector, whose detectors these are.
 */
public interface GestureDetector extends com.dh.mengsanguoolex.gallery.GestureDetector {
}
