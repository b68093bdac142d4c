package com.cynonex.xmeeting.b;

/**
 * Told when a join succeeded; the flag says whether the meeting screen should now be shown.
 */
public interface JoinResultListener {
    /**
     * With showMeeting false the join succeeded, but the meeting screen is not to be shown.
     */
    void onSuccess(boolean showMeeting);
}
