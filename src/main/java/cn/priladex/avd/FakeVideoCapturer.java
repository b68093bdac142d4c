package cn.priladex.avd;

/**
 * External video source. The FourccType order is the native format number passed to the engine.
 */
public class FakeVideoCapturer {
    /**
     * Do not reorder or insert: each constant's ordinal is its native format number.
     */
    public enum FourccType {
        ft_I420, ft_YV12, ft_NV21, ft_NV12, ft_ARGB, ft_H264
    }
}
