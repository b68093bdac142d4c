package com.cynonex.xmeeting.callback;

import com.cynonex.xmeeting.enums.UserRoleEnum;

/**
 * Told when the local user's role in the meeting changes (host, panelist, attendee).
 */
public interface MeetingStateListener2 {
    /**
     * Only the new role arrives. To tell what changed, compare it with a role kept earlier.
     */
    void onRoleChanged(UserRoleEnum role);
}
