package com.cynonex.xmeeting.video;

/**
 * Whether video is running in the meeting call (remote video shown, camera possibly sent).
 */
public class VideoController {
    private static final VideoController INSTANCE = new VideoController();
    private boolean active;

    private VideoController() {
    }

    public static VideoController getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void startVideo() {
        active = true;
    }

    /** Stops the meeting's video; the remote decoders stop with it. */
    public void stopVideo() {
        // The flag is cleared before the decoders stop, so anything reading isActive during the
        // stop already sees the video as ended.
        active = false;
        RemoteVideoDecoder.stopAll();
    }
}
