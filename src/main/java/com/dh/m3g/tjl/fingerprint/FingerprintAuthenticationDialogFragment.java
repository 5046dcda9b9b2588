/*
 * Runs a fingerprint scan against a crypto object handed in beforehand with setCryptoObject, and
 * reports the result to the hosting activity. The scan is tied to the fragment's lifecycle:
 * onResume starts it with a fresh CancellationSignal, and onPause cancels it, so the reader is
 * active only while the dialog is showing. Each way out first dismisses the dialog and then calls
 * the host. A finger that does not match leaves the dialog open.
 */
package com.dh.m3g.tjl.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for a fingerprint that unlocks the key's cipher (FingerprintModule). The screen that shows
 * it (an AuthenCallback) is told: onAuthenticated when a finger matched, onVerifyPassword when the
 * user chooses the password or the reader gives up, onCancelled when the user cancels.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public interface AuthenCallback {
        void onAuthenticated();

        void onCancelled();

        void onVerifyPassword();
    }

    /**
     * Must be set before the dialog resumes; while it is null, onResume starts no scan.
     */
    private FingerprintManager.CryptoObject mCryptoObject;
    private CancellationSignal mCancellationSignal;
    private TextView mStatus;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    /**
     * The activity is looked up on each call. If there is no activity, or it does not implement
     * AuthenCallback, every report becomes a no-op instead of a crash.
     */
    private AuthenCallback callback() {
        return getActivity() instanceof AuthenCallback ? (AuthenCallback) getActivity() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot close the dialog, so the user leaves it through
        // a button or a scan result.
        setCancelable(false);
        Context context = getActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(context);
        mStatus.setText(android.R.string.fingerprint_icon_content_description);
        layout.addView(mStatus);
        Button password = new Button(context);
        password.setText("Password");
        // Dismissing removes the fragment, so onPause cancels the running scan before the host
        // asks for the password.
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback() != null) {
                    callback().onVerifyPassword();
                }
            }
        });
        layout.addView(password);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback() != null) {
                    callback().onCancelled();
                }
            }
        });
        layout.addView(cancel);
        return layout;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void onResume() {
        super.onResume();
        FingerprintManager fm = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the service or a crypto object, no scan starts; the dialog then waits for
        // Password or Cancel.
        if (fm == null || mCryptoObject == null) {
            return;
        }
        // A new signal is made on every resume because a cancelled one stays cancelled; onPause
        // cancels it and clears the field.
        mCancellationSignal = new CancellationSignal();
        fm.authenticate(mCryptoObject, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dismiss();
                if (callback() != null) {
                    callback().onAuthenticated();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that does not match keeps the scan running; only the status text is
                // reset.
                mStatus.setText(android.R.string.fingerprint_icon_content_description);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // CANCELED is the echo of our own cancel in onPause, and a fragment that is no
                // longer added is left alone, so neither sends the user to the password.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED || !isAdded()) {
                    return;
                }
                // Any other error, such as a lockout, ends the dialog and falls back to the
                // password.
                dismiss();
                if (callback() != null) {
                    callback().onVerifyPassword();
                }
            }
        }, null);
    }

    /**
     * Stops the reader whenever the dialog leaves the screen; the CANCELED error this produces is
     * ignored in onAuthenticationError.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
