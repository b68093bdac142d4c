package com.cynonex.xmeeting.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the decoding of the remote video and presentation streams for the
 * controllers whose surfaces are ready.
 */
public class RemoteVideoDecoder {
    /** Stream key of the meeting's remote video. */
    public static final int KEY_VIDEO = 0;
    private static RemoteVideoDecoder instance;
    private final List<NewVideoController> controllers = new ArrayList<>();

    private RemoteVideoDecoder() {
    }

    public static synchronized RemoteVideoDecoder getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteVideoDecoder();
        }
        return instance;
    }

    /** The controller's surface is ready: its stream is decoded onto it. */
    public void start(NewVideoController controller, Object surface) {
        // The surface is set before decoding starts, so the decoder has a target.
        controller.setDecoderManager(this);
        controller.setRemoteVideoSurfaceRGB(KEY_VIDEO, surface);
        controller.startVideoMediacodecDecode(KEY_VIDEO);
        // A controller is listed only once, even if start is called again.
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
        // The video is started on every call, including for a controller that is already decoding.
        VideoController.getInstance().startVideo();
    }

    public void stop(NewVideoController controller) {
        // Only listed controllers are stopped, so a second stop does nothing; decoding ends before
        // the surface is cleared.
        if (controllers.remove(controller)) {
            controller.stopVideoMediacodecDecode(KEY_VIDEO);
            controller.setRemoteVideoSurfaceRGB(KEY_VIDEO, null);
        }
    }

    public boolean isDecoding(NewVideoController controller) {
        return controllers.contains(controller);
    }

    static synchronized void stopAll() {
        if (instance != null) {
            // Iterates over a copy because stop removes controllers from the list.
            for (NewVideoController c : new ArrayList<>(instance.controllers)) {
                instance.stop(c);
            }
        }
    }
}
