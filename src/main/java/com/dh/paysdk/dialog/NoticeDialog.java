/*
 * Builds a dialog in code: a vertical layout of a title, a text and a row of two buttons. The
 * setters fill it, and show and closeDialog open and dismiss it. The buttons do nothing until
 * their setters give them listeners. No listener here closes the dialog, so the caller must call
 * closeDialog.
 */
package com.dh.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question to the user with a title, a text and two buttons (the pay dialog asks whether an
 * unfinished order is given up).
 */
public class NoticeDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;

    public NoticeDialog(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When false, the back key and touches outside do not close the dialog.
        dialog.setCancelable(cancelable);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        LinearLayout buttons = new LinearLayout(activity);
        confirmButton = new Button(activity);
        cancelButton = new Button(activity);
        // Confirm is added first, so it sits to the left of cancel in the row, which uses
        // LinearLayout's default horizontal orientation.
        buttons.addView(confirmButton);
        buttons.addView(cancelButton);
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }
}
