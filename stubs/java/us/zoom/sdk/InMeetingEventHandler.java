// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingEventHandler): handed to the in-meeting listener when the meeting asks for input.
package us.zoom.sdk;

public interface InMeetingEventHandler {
}
