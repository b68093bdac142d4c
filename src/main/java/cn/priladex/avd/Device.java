package cn.priladex.avd;

/**
 * State of a media device (camera, microphone, screen) as the engine reports it.
 */
public class Device {
    /**
     * Reported for cameras, microphones and screens through the modules' status notifications.
     */
    public enum DeviceStatus {
        ds_none, ds_ready, ds_published, ds_muted
    }
}
