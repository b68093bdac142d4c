// Stand-in for the Megvii MegLive SDK (com.megvii.livenessdetection.Detector): only its version is read.
package com.megvii.livenessdetection;

public class Detector {
    /**
     * A fixed string in this stub; the MegLive SDK reports its own version.
     */
    public static String getVersion() {
        return "MegLive stand-in 1.0";
    }
}
