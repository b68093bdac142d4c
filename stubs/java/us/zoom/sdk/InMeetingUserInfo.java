// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingUserInfo): a participant.
package us.zoom.sdk;

public class InMeetingUserInfo {
    private final long userId;
    private final String userName;

    public InMeetingUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
