package com.cynonex.xmeeting.b;

/**
 * Told when the meeting is left and when the network changes during it.
 */
public interface MeetingStateListener {
    void handleLeaveMeeting();

    /**
     * Called during the meeting each time the network state changes.
     */
    void handleNetworkChange(int networkState);
}
