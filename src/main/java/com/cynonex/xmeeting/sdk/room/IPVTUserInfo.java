/*
 * Mutable holder of a user's name, email and a needs-host flag.
 */
package com.cynonex.xmeeting.sdk.room;

public class IPVTUserInfo {
    public String userName;
    public String userEmail;
    public boolean needHost = false;
}
