// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.JoinMeetingOptions).
package us.zoom.sdk;

public class JoinMeetingOptions extends StartMeetingOptions {
    public String webinar_token;
}
