// Stand-in for the Megvii MegLive SDK (com.megvii.livenessdetection.LivenessLicenseManager): the
// cached licence is the expiry time stored in the preferences file "megvii_license"; there is no
// Megvii licence server here, so a licence exists only once a test issues one with issueLicense.
package com.megvii.livenessdetection;

import android.content.Context;
import android.content.SharedPreferences;

public class LivenessLicenseManager {
    private static volatile long issuedUntil;
    private final SharedPreferences prefs;

    /** What the licence server would grant next: a licence valid until the given time (ms). */
    public static void issueLicense(long validUntilMillis) {
        issuedUntil = validUntilMillis;
    }

    public LivenessLicenseManager(Context context) {
        prefs = context.getSharedPreferences("megvii_license", Context.MODE_PRIVATE);
    }

    /** Called by licensemanager.Manager with the server's answer (0 = none granted). */
    public void takeLicense(String uuid) {
        if (issuedUntil > System.currentTimeMillis()) {
            prefs.edit().putLong("expiry", issuedUntil).putString("uuid", uuid).commit();
        }
    }

    /** The expiry time of the cached licence, or 0 when there is none or it has expired. */
    public long checkCachedLicense() {
        long expiry = prefs.getLong("expiry", 0);
        return expiry > System.currentTimeMillis() ? expiry : 0;
    }
}
