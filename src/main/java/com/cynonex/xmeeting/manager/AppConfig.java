/*
 * Keeps one eagerly built instance whose fields the join flow fills through the setters and the
 * one-letter methods. CallController hands each parsed conference-info list to a(AllUser).
 * Participant and permission queries read that list, and fall back to the meeting info or to fixed
 * defaults while it is still null. The meeting info, created-meeting and SIP entities are never
 * null, because their setters and reset() substitute fresh empty objects.
 */
package com.cynonex.xmeeting.manager;

import com.cynonex.xmeeting.entity.json.CreateInfo;
import com.cynonex.xmeeting.entity.json.MeetingInfoEntity;
import com.cynonex.xmeeting.entity.json.VoipEntity;
import com.cynonex.xmeeting.entity.xml.AllUser;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.MeetingStateEnum;
import com.cynonex.xmeeting.enums.RegisterFlagEnum;
import com.cynonex.xmeeting.enums.UserRoleEnum;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the current meeting as the server and the join flow reported it: the meeting info,
 * the participant list (AllUser), the SIP account, the local user and the view flags. One
 * instance for the module.
 *
 * The one-letter methods are the join flow's names: v() the instance, a(AllUser) the participant
 * list, k() the meeting info, o() the registration flag, r() the SIP account, f() the created
 * meeting, m() the stored host password.
 */
public class AppConfig {
    /**
     * Built when the class loads, so both accessors return the same object without locking. The
     * private constructor allows no other instance.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * Null until the first conference-info arrives, and null again after reset(). Several getters
     * below choose their answer based on this null.
     */
    private AllUser allUser;
    /**
     * This field and the next two start as empty objects, and their setters turn null into a new
     * empty object. As a result, getters such as getMeetingSubject can dereference them without
     * checks.
     */
    private MeetingInfoEntity meetingInfo = new MeetingInfoEntity();
    private CreateInfo createInfo = new CreateInfo();
    private VoipEntity voip = new VoipEntity();
    private int registerFlag = RegisterFlagEnum.NOT_REGISTER.getState();
    private String hostPassword;
    private String selfEntity;
    private String callTarget = "";
    private boolean cameraOn;
    private boolean cameraShared;
    private int defaultOrientation;
    private boolean fullScreen;
    private boolean prepareMode;
    private boolean historyMode;
    private boolean muteEnter;
    /**
     * Null means follow the participant list. Once setAllowViewListAll is called, the stored value
     * overrides the list until reset() sets it back to null.
     */
    private Boolean allowViewListAll;
    private boolean allMuted;
    private boolean showRealNames = true;
    private boolean waitingRoomEnabled;
    /**
     * Kept free of duplicates by addChat. Both collections are final and cleared in place, so
     * references already handed out keep seeing later changes.
     */
    private final List<String> chatList = new ArrayList<>();
    private final Set<String> friendNumbers = new LinkedHashSet<>();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig v() {
        return INSTANCE;
    }

    // ---- join flow

    /** Sets the participant list; null clears it before a new join. */
    public void a(AllUser allUser) {
        // The list is replaced wholesale, not merged. Participants missing from the new list drop
        // out of every lookup below.
        this.allUser = allUser;
    }

    public MeetingInfoEntity k() {
        return meetingInfo;
    }

    public void setMeetingInfo(MeetingInfoEntity meetingInfo) {
        this.meetingInfo = meetingInfo == null ? new MeetingInfoEntity() : meetingInfo;
    }

    /** Registration state of the local user for the meeting (RegisterFlagEnum). */
    public int o() {
        return registerFlag;
    }

    public void setRegisterFlag(int registerFlag) {
        this.registerFlag = registerFlag;
    }

    public VoipEntity r() {
        return voip;
    }

    public void setVoip(VoipEntity voip) {
        this.voip = voip == null ? new VoipEntity() : voip;
    }

    public CreateInfo f() {
        return createInfo;
    }

    public void setCreateInfo(CreateInfo createInfo) {
        this.createInfo = createInfo == null ? new CreateInfo() : createInfo;
    }

    /** The host password as stored (encoded). */
    public String m() {
        return hostPassword;
    }

    public void setHostPassword(String hostPassword) {
        this.hostPassword = hostPassword;
    }

    // ---- meeting

    public MeetingInfoEntity getMeetingInfo() {
        return meetingInfo;
    }

    /** The participant list with the meeting's region and flags, or null before one arrived. */
    public AllUser getRegionInfo() {
        return allUser;
    }

    public String getMeetingSubject() {
        return meetingInfo.getTheme();
    }

    public boolean isMeetingStarted() {
        // The participant list's live flag wins. Before any list arrives, a meeting-info status
        // that differs from NOT_START's state counts as started.
        return allUser != null ? allUser.isConfStart()
                : !MeetingStateEnum.NOT_START.getState().equals(meetingInfo.getStatus());
    }

    public boolean isQaOpen() {
        return meetingInfo.isOpenQA();
    }

    public boolean isRecordEnabled() {
        // Without a participant list, recording counts as neither allowed nor running, while chat
        // below defaults to allowed.
        return allUser != null && allUser.allowRecord();
    }

    public boolean isRecording() {
        return allUser != null && allUser.isMeetingRecord();
    }

    public boolean isChatEnabled() {
        return allUser == null || allUser.canMeetingChat();
    }

    public boolean isAllowViewListAll() {
        // For example, after setAllowViewListAll(false) this returns false even if the list allows
        // viewing, until reset().
        if (allowViewListAll != null) {
            return allowViewListAll;
        }
        return allUser == null || allUser.canMeetingViewList();
    }

    public void setAllowViewListAll(boolean allow) {
        allowViewListAll = allow;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public boolean isMuteEnter() {
        return muteEnter;
    }

    public void setMuteEnter(boolean muteEnter) {
        this.muteEnter = muteEnter;
    }

    public boolean isPrepareMode() {
        return prepareMode;
    }

    public void setPrepareMode(boolean prepareMode) {
        this.prepareMode = prepareMode;
    }

    public boolean isWaitingRoomEnabled() {
        return waitingRoomEnabled;
    }

    public void setWaitingRoomEnabled(boolean waitingRoomEnabled) {
        this.waitingRoomEnabled = waitingRoomEnabled;
    }

    // ---- participants

    public String getSelfEntity() {
        return selfEntity;
    }

    public void setSelfEntity(String selfEntity) {
        this.selfEntity = selfEntity;
    }

    public List<User> getUsers() {
        // Never returns null. It returns the list's own users when present, otherwise a new empty
        // list, so adding to that fallback changes nothing here.
        return allUser == null || allUser.getUsers() == null ? new ArrayList<User>() : allUser.getUsers();
    }

    public User getUser(String entity) {
        if (entity == null) {
            return null;
        }
        // A linear scan. The first participant with an equal entity wins, and a participant with a
        // null entity never matches.
        for (User u : getUsers()) {
            if (entity.equals(u.getEntity())) {
                return u;
            }
        }
        return null;
    }

    public User getCurrentUser() {
        // Null when selfEntity is unset or the local user is not in the current list.
        return getUser(selfEntity);
    }

    public UserRoleEnum getRole() {
        User self = getCurrentUser();
        if (self == null) {
            return UserRoleEnum.NORMAL;
        }
        // Host is checked before panelist, so a user flagged as both counts as HOST. An unknown
        // local user counts as NORMAL.
        if (self.isHost()) {
            return UserRoleEnum.HOST;
        }
        return self.isPanelist() ? UserRoleEnum.PANELIST : UserRoleEnum.NORMAL;
    }

    public boolean canManage() {
        return getRole() == UserRoleEnum.HOST;
    }

    public boolean isInMeeting(String entity) {
        return getUser(entity) != null;
    }

    /** Display name of the participant, "" when not in the meeting. */
    public String getUserName(String entity) {
        User u = getUser(entity);
        // A participant whose display is null also yields "".
        return u == null || u.getDisplay() == null ? "" : u.getDisplay();
    }

    public List<String> getOnlineNumbers() {
        List<String> numbers = new ArrayList<>();
        for (User u : getUsers()) {
            // Entities are copied in list order, nulls included, into a new list on each call.
            numbers.add(u.getEntity());
        }
        return numbers;
    }

    public Set<String> getFriendNumbers() {
        return friendNumbers;
    }

    /** Ids of the private chats open in this meeting. */
    public List<String> getChatList() {
        return chatList;
    }

    public void addChat(String entity) {
        // Null and repeated ids are ignored. Each new chat id is also added to friendNumbers.
        if (entity != null && !chatList.contains(entity)) {
            chatList.add(entity);
            friendNumbers.add(entity);
        }
    }

    public boolean isShowRealNames() {
        return showRealNames;
    }

    public void setShowRealNames(boolean showRealNames) {
        this.showRealNames = showRealNames;
    }

    // ---- local view

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
    }

    public boolean isCameraShared() {
        return cameraShared;
    }

    public void setCameraShared(boolean cameraShared) {
        this.cameraShared = cameraShared;
    }

    /** The meeting number or name shown while calling. */
    public String getCallTarget() {
        return callTarget;
    }

    public void setCallTarget(String callTarget) {
        // Null is stored as "", so the field is never null.
        this.callTarget = callTarget == null ? "" : callTarget;
    }

    public int getDefaultOrientation() {
        return defaultOrientation;
    }

    public void setDefaultOrientation(int defaultOrientation) {
        this.defaultOrientation = defaultOrientation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isHistoryMode() {
        return historyMode;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    /** Forgets everything about the meeting, after leaving it. */
    public void reset() {
        allUser = null;
        meetingInfo = new MeetingInfoEntity();
        createInfo = new CreateInfo();
        registerFlag = RegisterFlagEnum.NOT_REGISTER.getState();
        hostPassword = null;
        selfEntity = null;
        callTarget = "";
        cameraOn = cameraShared = fullScreen = prepareMode = historyMode = allMuted = muteEnter = false;
        // Back to null, so isAllowViewListAll follows the participant list again.
        allowViewListAll = null;
        // Cleared in place, so a list obtained earlier from getChatList is emptied too.
        chatList.clear();
        friendNumbers.clear();
    }
}
