// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.StartMeetingParamsWithoutLogin): who starts which meeting, with the API user's tokens.
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public int userType;
    public String displayName;
    public String meetingNo;
    public String zoomAccessToken;
}
