package com.cynonex.xmeeting.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Bitrate (kbit/s) of the camera video for a quality setting (0 low, 1 normal, 2 high); on a
 * mobile network the rate is halved.
 */
public class BitrateCalculator {
    private static final int[] RATES = {256, 512, 1024};

    @SuppressWarnings("deprecation")
    public static int getBitrate(Context context, int quality) {
        // Quality is clamped to 0..2, e.g. 5 gives 1024 and -1 gives 256; on a mobile network 1024
        // becomes 512.
        int rate = RATES[Math.max(0, Math.min(RATES.length - 1, quality))];
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as not mobile.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            rate /= 2;
        }
        return rate;
    }
}
