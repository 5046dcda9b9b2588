package com.dh.m3g.control;

/**
 * Counts the screens' events: {@link StatisticsManager} under the name the same-area friends
 * screen uses.
 */
public class EventLogger extends StatisticsManager {
}
