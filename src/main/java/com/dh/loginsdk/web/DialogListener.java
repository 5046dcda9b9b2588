package com.dh.loginsdk.web;

/**
 * Told when a web dialog closes, with the result it was closed with (false when just dismissed).
 */
public interface DialogListener {
   void onDismiss(boolean result);
}
