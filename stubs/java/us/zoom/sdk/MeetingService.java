// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.MeetingService): starts and joins meetings. There is no Zoom meeting server here:
// a start or join goes CONNECTING and then FAILED (back to IDLE), unless a test has called
// setMeetingServerReachable(true), in which case it reaches INMEETING. Status changes go to the
// listeners on the main thread.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 1;
    public static final int MEETING_ERROR_NETWORK_UNAVAILABLE = 5;
    public static final int MEETING_ERROR_NOT_INITIALIZED = 100;
    private static volatile boolean serverReachable;

    private final ZoomSDK sdk;
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final List<DialOutStatusListener> dialOutListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    final InMeetingService inMeetingService = new InMeetingService(this);
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;
    private boolean dialOutInProgress;

    /** Whether a meeting server answers joins and starts (tests call this). */
    public static void setMeetingServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addDialOutListener(DialOutStatusListener listener) {
        if (listener != null && !dialOutListeners.contains(listener)) {
            dialOutListeners.add(listener);
        }
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public String getCurrentMeetingNumber() {
        return status == MeetingStatus.MEETING_STATUS_INMEETING ? meetingNo : null;
    }

    private void setStatus(MeetingStatus s, int error) {
        status = s;
        for (MeetingServiceListener l : new ArrayList<>(listeners)) {
            l.onMeetingStatusChanged(s, error, 0);
        }
    }

    private int enter(final String number, final String displayName) {
        if (!sdk.isInitialized()) {
            return MEETING_ERROR_NOT_INITIALIZED;
        }
        if (number == null || number.isEmpty()) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNo = number;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
                if (serverReachable) {
                    setStatus(MeetingStatus.MEETING_STATUS_INMEETING, 0);
                    inMeetingService.entered(displayName);
                } else {
                    setStatus(MeetingStatus.MEETING_STATUS_FAILED, MEETING_ERROR_NETWORK_UNAVAILABLE);
                    setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
                }
            }
        });
        return MEETING_ERROR_SUCCESS;
    }

    /**
     * The Context and options are ignored, so only the meeting number and display name take
     * effect.
     */
    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        if (params == null || params.zoomToken == null || params.userId == null) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        return enter(params.meetingNo, params.displayName);
    }

    /**
     * The password and options are ignored, so any password joins once the server is set
     * reachable, whereas the SDK checks it against the meeting.
     */
    public int joinMeeting(Context context, String meetingNo, String displayName, String password, JoinMeetingOptions options) {
        return enter(meetingNo, displayName);
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, JoinMeetingOptions options) {
        return enter(meetingNo, displayName);
    }

    /**
     * The endMeeting flag is ignored, and unlike start and join, the DISCONNECTING and IDLE
     * updates are not posted but go out at once on the caller's thread.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) {
            return;
        }
        dialOutInProgress = false;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, 0);
        inMeetingService.left();
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
    }

    private void dialOutStatus(int s) {
        for (DialOutStatusListener l : new ArrayList<>(dialOutListeners)) {
            l.onDialOutStatusChanged(s);
        }
    }

    /** Calls a phone into the meeting; nobody answers here, so the call stays "calling". */
    public boolean dialOutUser(String number, String displayName, boolean isCallMe) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING || number == null || number.isEmpty() || dialOutInProgress) {
            return false;
        }
        dialOutInProgress = true;
        dialOutStatus(DialOutStatusListener.DIALOUT_STATUS_CALLING);
        return true;
    }

    public boolean isDialOutInProgress() {
        return dialOutInProgress;
    }

    public boolean cancelDialOut(boolean isCallMe) {
        if (!dialOutInProgress) {
            return false;
        }
        dialOutInProgress = false;
        dialOutStatus(DialOutStatusListener.DIALOUT_STATUS_CANCELED);
        return true;
    }
}
