package com.cynonex.xmeeting.b;

/**
 * Told when a dropped meeting should be joined again.
 */
public interface ReconnectListener {
    /**
     * Called to join again after a drop, not for the first join.
     */
    void handleReconnect();
}
