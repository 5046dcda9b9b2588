package com.dh.platform.callback;

/**
 * What a platform web page asks of the screen that shows it: go back, or close.
 */
public interface JsInteraction {
   void onBack();

   void webClose();
}
