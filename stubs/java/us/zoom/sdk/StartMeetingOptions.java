// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.StartMeetingOptions): how the meeting screen is set up.
package us.zoom.sdk;

public class StartMeetingOptions {
    public String participant_id;
    public int invite_options;
    public int meeting_views_options;
    public boolean no_audio;
    public boolean no_video;
    public boolean no_titlebar;
    public boolean no_bottom_toolbar;
    public boolean no_invite;
    public boolean no_driving_mode;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
}
