// Stand-in for the BiometricPrompt helper library (com.hailong.biometricprompt.uitls.AndrVersionUtil).
package com.hailong.biometricprompt.uitls;

import android.os.Build;

public class AndrVersionUtil {
    public static boolean isAboveAndrM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
