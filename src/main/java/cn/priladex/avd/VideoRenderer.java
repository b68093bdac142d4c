package cn.priladex.avd;

/**
 * A render target for one video stream: remembers the stream attached to it and how it scales.
 */
public class VideoRenderer {
    public enum ScalingType {
        Scale_Aspect_Fit, Scale_Aspect_Fill, Scale_Aspect_Balanced
    }

    private String videoId;
    /**
     * Fits the whole frame unless set otherwise.
     */
    private ScalingType scalingType = ScalingType.Scale_Aspect_Fit;

    public String getVideoId() {
        return videoId;
    }

    /**
     * Package-private; set by MVideo.attachRender and cleared by MVideo.detachRender.
     */
    void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
