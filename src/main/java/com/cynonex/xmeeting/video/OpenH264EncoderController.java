/*
 * Lazily created single instance that exposes the native OpenH264 encoder calls; the three native
 * libraries are loaded in the order listed when the class is first initialized. Frames go in as
 * YUV bytes with their width, height and rotation angle.
 */
package com.cynonex.xmeeting.video;

public class OpenH264EncoderController {
    private static OpenH264EncoderController mInstance;

    public static OpenH264EncoderController getInstance() {
        if (mInstance == null)
            mInstance = new OpenH264EncoderController();
        return mInstance;
    }

    static {
        System.loadLibrary("openh264");
        System.loadLibrary("yuv_shared");
        System.loadLibrary("openh264_encodecontrol");
    }

    public native void nativePutYUVDate(byte[] data, int width, int height, int angel);

    public native void nativeStartOpenH264Encoder();

    public native void nativeStopOpenH264Encoder();

    public native void nativeInitOpenH264Encoder();

    public native void nativeSetOpenH264Param(int width, int height, int desBit, int frameRate, int keyFrameInternal);

    public native void nativeSetOpenH264ExtParam(int key, int iPar);
}
