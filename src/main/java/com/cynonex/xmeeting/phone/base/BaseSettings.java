package com.cynonex.xmeeting.phone.base;

import android.hardware.Camera;

/**
 * Settings of one account's calls: which camera is used and the video quality (0 low, 1 normal,
 * 2 high).
 */
public class BaseSettings {
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_NORMAL = 1;
    public static final int QUALITY_HIGH = 2;

    @SuppressWarnings("deprecation")
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int videoQuality = QUALITY_NORMAL;
}
