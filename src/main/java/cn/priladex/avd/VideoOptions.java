package cn.priladex.avd;

/**
 * Video options of the engine.
 */
public class VideoOptions {
    /**
     * Quality levels, from lowest to highest.
     */
    public enum VideoQuality {
        low, normal, high
    }
}
