package com.cynonex.xmeeting.video;

/**
 * Encodes the camera's preview frames to H.264 through the OpenH264 encoder control library.
 */
public class VideoEncoder {
    /** Key frame every two seconds at the configured frame rate. */
    private static final int KEY_FRAME_SECONDS = 2;

    private final OpenH264EncoderController encoder;
    private int width;
    private int height;
    private int orientation;
    private int format;
    private boolean running;

    VideoEncoder(OpenH264EncoderController encoder) {
        this.encoder = encoder;
    }

    /**
     * Sets the encoder up for frames of the given size and format and starts it.
     *
     * @param bitrate kbit/s
     * @param orientation rotation (degrees) the frames are encoded with
     */
    public void init(int width, int height, int frameRate, int bitrate, int format, int orientation) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.orientation = orientation;
        encoder.nativeInitOpenH264Encoder();
        // Bitrate is passed in bit/s and the key-frame interval in frames. For example, 15 fps at
        // 500 kbit/s gives 500000 and an interval of 30 frames.
        encoder.nativeSetOpenH264Param(width, height, bitrate * 1000, frameRate, frameRate * KEY_FRAME_SECONDS);
        encoder.nativeStartOpenH264Encoder();
        running = true;
    }

    /** Encodes one preview frame; frames are dropped while paused. */
    public void encode(byte[] frame) {
        // Null frames are dropped silently, as are frames that arrive before init or after pause.
        if (running && frame != null) {
            encoder.nativePutYUVDate(frame, width, height, orientation);
        }
    }

    public void pause() {
        if (running) {
            encoder.nativeStopOpenH264Encoder();
            running = false;
        }
    }

    public void release() {
        // This only stops the encoder. Calling it after pause does nothing more, because pause
        // checks running.
        pause();
    }

    public boolean isRunning() {
        return running;
    }

    public int getFormat() {
        return format;
    }
}
