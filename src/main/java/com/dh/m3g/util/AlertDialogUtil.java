package com.dh.m3g.util;

/**
 * The one-choice dialog of MenuDialogUtil (showInfoAlert, dismiss), as the older screens name it.
 */
public class AlertDialogUtil extends MenuDialogUtil {
}
