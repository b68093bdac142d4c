// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingService): the current meeting's participants and controllers. Inside a
// meeting the participant list holds the local user (id 1).
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the local user ever joins in this stub, and this class sends only the join and
 * leave-complete events, so no other participant, host or audio events come to the listeners.
 */
public class InMeetingService {
    private final MeetingService meetingService;
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private final InMeetingLiveStreamController liveStream = new InMeetingLiveStreamController(this);
    private final InMeetingAudioController audio = new InMeetingAudioController(this);
    private final InMeetingChatController chat = new InMeetingChatController(this);
    private boolean locked;

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    boolean inMeeting() {
        return meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    void entered(String displayName) {
        users.clear();
        users.put(1L, new InMeetingUserInfo(1L, displayName));
        List<Long> ids = new ArrayList<>(users.keySet());
        for (InMeetingServiceListener l : new ArrayList<>(listeners)) {
            l.onMeetingUserJoin(ids);
        }
    }

    void left() {
        users.clear();
        locked = false;
        for (InMeetingServiceListener l : new ArrayList<>(listeners)) {
            l.onMeetingLeaveComplete(0);
        }
    }

    public void addListener(InMeetingServiceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return liveStream;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audio;
    }

    public InMeetingChatController getInMeetingChatController() {
        return chat;
    }

    public List<Long> getInMeetingUserList() {
        return new ArrayList<>(users.keySet());
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }

    public MobileRTCSDKError lockMeeting(boolean lock) {
        if (!inMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        locked = lock;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public boolean isMeetingLocked() {
        return locked;
    }
}
