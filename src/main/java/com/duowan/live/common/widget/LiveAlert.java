/*
 * Builds an AlertDialog from an Activity by chaining the message and the button text, then shows
 * it.
 */
package com.duowan.live.common.widget;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message box with one button that closes it.
 */
public class LiveAlert {
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder message(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder positive(int textId) {
            // With no listener, tapping the button only dismisses the dialog.
            builder.setPositiveButton(textId, null);
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
