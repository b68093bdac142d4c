/*
 * Builds a VideoEncoder bound to the shared OpenH264EncoderController instance.
 */
package com.cynonex.xmeeting.video;

/**
 * Creates the camera encoder.
 */
public class VideoEncoderFactory {

    public static VideoEncoder create() {
        return new VideoEncoder(OpenH264EncoderController.getInstance());
    }
}
