// Stand-in for the BiometricPrompt helper library (com.hailong.biometricprompt.fingerprint.FingerprintCallback).
package com.hailong.biometricprompt.fingerprint;

public interface FingerprintCallback {
    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();

    void onHwUnavailable();

    void onNoneEnrolled();
}
