/*
 * Only declares the ScreenWindow record (id, owner, title) and the Listener interface for screen
 * subscribe, publish, data and status events.
 */
package cn.priladex.avd;

/**
 * Screen-sharing types of a room.
 */
public class MScreen {

    public static class ScreenWindow {
        public String id;
        public String ownerId;
        public String title;
    }

    public interface Listener {
        void onSubscribeResult(int result, String id);
        void onUnsubscribeResult(int result, String id);
        void onPublishScreenNotify(ScreenWindow screen);
        void onUnpublishScreenNotify(ScreenWindow screen);
        void onScreenDataNotify(int operation, String id, String data);
        void onScreenStatusNotify(Device.DeviceStatus status, String id);
    }
}
