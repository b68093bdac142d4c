// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingLiveStreamController): live streaming of the current meeting. There is no
// streaming service here: a start asked for inside a meeting is accepted and then reported as failed.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingLiveStreamController {
    public enum MobileRTCLiveStreamStatus {
        MobileRTCLiveStream_Unknown, MobileRTCLiveStream_InProgress, MobileRTCLiveStream_Connecting,
        MobileRTCLiveStream_StartFailedTimeout, MobileRTCLiveStream_StartFailed, MobileRTCLiveStream_Ending
    }

    public interface InMeetingLiveStreamListener {
        void onLiveStreamStatusChange(MobileRTCLiveStreamStatus status);
    }

    private final InMeetingService service;
    private final List<InMeetingLiveStreamListener> listeners = new ArrayList<>();

    InMeetingLiveStreamController(InMeetingService service) {
        this.service = service;
    }

    public void addListener(InMeetingLiveStreamListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notify(MobileRTCLiveStreamStatus status) {
        for (InMeetingLiveStreamListener l : new ArrayList<>(listeners)) {
            l.onLiveStreamStatusChange(status);
        }
    }

    public MobileRTCSDKError startLiveStreamWithStreamingURL(String streamingURL, String streamingKey, String broadcastURL) {
        if (!service.inMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (streamingURL == null || streamingURL.isEmpty()) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        // Listeners hear both statuses synchronously, before this call returns, whereas the Zoom
        // SDK reports status changes later through its callbacks.
        notify(MobileRTCLiveStreamStatus.MobileRTCLiveStream_Connecting);
        notify(MobileRTCLiveStreamStatus.MobileRTCLiveStream_StartFailed);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError stopLiveStream() {
        return service.inMeeting() ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }
}
