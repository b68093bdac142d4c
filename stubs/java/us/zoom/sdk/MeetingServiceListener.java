// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.MeetingServiceListener).
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}
