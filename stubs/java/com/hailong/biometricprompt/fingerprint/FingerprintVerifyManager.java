// Stand-in for the BiometricPrompt helper library (com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager):
// build() checks the device's fingerprint hardware and enrolment (onHwUnavailable / onNoneEnrolled),
// else shows a dialog and listens to the platform fingerprint sensor through FingerprintManagerCompat.
// A recognised finger calls onSucceeded, an unknown one onFailed; the dialog's buttons call onUsepwd
// and onCancel. Under Robolectric a test sets the outcome with ShadowFingerprintManager
// (setIsHardwareDetected, setDefaultFingerprints, authenticationSucceeds / authenticationFails).
package com.hailong.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintVerifyManager {
    private final Activity activity;
    private final FingerprintCallback callback;
    private final int color;
    private AlertDialog dialog;
    private CancellationSignal cancel;

    private FingerprintVerifyManager(Builder builder) {
        activity = builder.activity;
        callback = builder.callback;
        color = builder.color;
        start();
    }

    private void start() {
        FingerprintManagerCompat fm = FingerprintManagerCompat.from(activity);
        if (!fm.isHardwareDetected()) {
            callback.onHwUnavailable();
            return;
        }
        if (!fm.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹验证")
                .setMessage("请验证已有指纹")
                .setCancelable(false)
                .setNeutralButton("使用密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        stop();
                        callback.onUsepwd();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        stop();
                        callback.onCancel();
                    }
                })
                .create();
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(color);
        }
        cancel = new CancellationSignal();
        fm.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                stop();
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (cancel == null || cancel.isCanceled()) {
                    return;
                }
                stop();
                if (errMsgId == 5 || errMsgId == 10) {
                    callback.onCancel();
                } else {
                    callback.onFailed();
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private void stop() {
        CancellationSignal c = cancel;
        cancel = null;
        if (c != null && !c.isCanceled()) {
            c.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private int color = Color.BLACK;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder fingerprintColor(int color) {
            this.color = color;
            return this;
        }

        public FingerprintVerifyManager build() {
            if (callback == null) {
                throw new IllegalStateException("FingerprintCallback is required");
            }
            return new FingerprintVerifyManager(this);
        }
    }
}
