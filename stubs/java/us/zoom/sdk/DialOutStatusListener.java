// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.DialOutStatusListener): progress of a call placed with MeetingService.dialOutUser.
package us.zoom.sdk;

public interface DialOutStatusListener {
    int DIALOUT_STATUS_CALLING = 1;
    int DIALOUT_STATUS_CANCELED = 9;

    void onDialOutStatusChanged(int status);
}
