package com.dh.m3g.kdcamp;

/**
 * 描述：营地状态 未开启 准备的 招募中 收营
 *
 */
public enum CampStatus {
    /**
     * The order of the constants fixes ordinal() and compareTo; inserting one shifts every later
     * value.
     */
    NONE, READY, ONGOING, DONE
}
