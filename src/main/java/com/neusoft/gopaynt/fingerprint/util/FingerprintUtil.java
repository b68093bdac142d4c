/*
 * Fingerprint helpers. A lazily created singleton opens a brand-specific fingerprint settings
 * screen. Static methods save and read a per-user status string in shared preferences and report
 * whether fingerprint authentication is usable. The singleton keeps the Context from its first
 * creation and the Build.BRAND value read in the constructor. Later getInstance arguments are
 * ignored. Status keys join a fixed prefix with the CRC32 of LoginModel's user id, so each user
 * gets a separate value.
 */
package com.neusoft.gopaynt.fingerprint.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.hailong.biometricprompt.uitls.AndrVersionUtil;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;

/**
 * fingerprint util
 */

public class FingerprintUtil {

    private static FingerprintUtil instance;
    private Context context;

    /**
     * synchronized ensures that concurrent first calls create only one instance, and that instance
     * keeps the first caller's Context for good.
     */
    public static synchronized FingerprintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FingerprintUtil(context);
        }

        return instance;
    }

    private FingerprintUtil(Context context) {
        this.context = context;
        brand = Build.BRAND;
    }

    public void startFingerprint() {
        String classReference = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        String classPackage = "com.android.settings";

        // Sony keeps the settings package but uses an enroll-suggestion activity. Oppo uses its
        // own package. Huawei and Honor keep the default FingerprintSettingsActivity. Every other
        // brand falls back to the general Settings screen.
        if (compareTextSame(SONY)) {
            classReference = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (compareTextSame(OPPO)) {
            classPackage = "com.coloros.fingerprint";
            classReference = "com.coloros.fingerprint.FingerLockActivity";
        } else if (!compareTextSame(HUAWEI) && !compareTextSame(HONOR)) {
            classReference = "com.android.settings.Settings";
        }

        if (TextUtils.isEmpty(classPackage) || TextUtils.isEmpty(classReference)) {
            return;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName(classPackage, classReference);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setComponent(comp);
        // If no activity matches the component, the exception is printed and nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String getBrand() {
        LogUtil.d("", "Board:" + Build.BRAND +  " brand:" + this.brand);
        return this.brand;
    }

    private boolean compareTextSame(String brand) {
        // Tests whether the device brand appears inside the given constant, ignoring case. With
        // BRAND "HONOR", "HONOR".indexOf("HONOR") is 0, so it returns true. An empty brand also
        // gives index 0 and therefore matches the first constant tested.
        int index = brand.toUpperCase().indexOf(getBrand().toUpperCase());
        if (index >= 0) {
            return true;
        }
        return false;
    }

    private static final String PREF_FP_PREFIX = "pref_fp_prefix_";

    public static void saveFpStatus(Context context, String status){
        try {
            // Any exception, such as from the user-id lookup or the CRC, is printed and swallowed,
            // which leaves the previous value in place.
            AppGlobalHelper.setSharePref(context, PREF_FP_PREFIX + Crc32Util.Crc32(LoginModel.getUserId()), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFpStatus(Context context){
        String flag = "0";
        try {
            flag = AppGlobalHelper.getSharePrefStr(context, PREF_FP_PREFIX + Crc32Util.Crc32(LoginModel.getUserId()));
            // A missing value, an empty value or an exception all give "0", so callers never
            // receive null.
            if(flag == null || flag.equals("")){
                flag = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static boolean supportFingerprint(Context context) {
        boolean support = false;

        // Below Android M this returns false without querying. It returns true only when hardware
        // is detected and at least one fingerprint is enrolled.
        if (AndrVersionUtil.isAboveAndrM()) {
            boolean hasFingerPrinter = FingerprintManagerCompat.from(context).isHardwareDetected();
            boolean hasEnroll = FingerprintManagerCompat.from(context).hasEnrolledFingerprints();

            if (hasFingerPrinter && hasEnroll) {
                support = true;
            }
        }

        return support;
    }


    /**
     * Set once in the constructor from Build.BRAND and compared by compareTextSame.
     */
    private String brand;

    private static final String HUAWEI = "huawei";

    private static final String HONOR = "honor";

    private static final String SONY = "sony";

    private static final String OPPO = "oppo";
}
