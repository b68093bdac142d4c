// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingAudioController).
package us.zoom.sdk;

public class InMeetingAudioController {
    public enum MobileRTCMicrophoneError {
        MobileRTCMicrophoneError_MicMuted, MobileRTCMicrophoneError_FeedbackDetected,
        MobileRTCMicrophoneError_MicUnavailable
    }

    private final InMeetingService service;
    private boolean muteOnEntry;

    InMeetingAudioController(InMeetingService service) {
        this.service = service;
    }

    public MobileRTCSDKError setMuteOnEntry(boolean mute) {
        if (!service.inMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        muteOnEntry = mute;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public boolean isMuteOnEntryOn() {
        return muteOnEntry;
    }
}
