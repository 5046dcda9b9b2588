/*
 * Three camp progress states, declared in the order READY, ONGOING, DONE.
 */
package com.dh.mengsanguoolex.ui.kdcamp;

public enum CampStatus {
    READY, ONGOING, DONE;
}
