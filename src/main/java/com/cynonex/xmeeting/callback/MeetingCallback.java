package com.cynonex.xmeeting.callback;

import com.cynonex.xmeeting.video.view.CameraLinearLayout;

/**
 * What the meeting screen is told while a meeting runs: messages and errors to show, changes of
 * the participants, chat, recording, locking and Q&A, the camera, and the call being dropped or
 * ended.
 */
public interface MeetingCallback extends CameraLinearLayout.CameraCallback {
    void showToast(int res);

    void showCallDialog(String channelName);

    void showToastMessage(String title, String message);

    void onViewListPermissionChanged(boolean enable);

    void showErrorToast(int error);

    void onMeetingLocked(boolean lock);

    void onMeetingUpdated();

    void showErrorToastIfHidden(int error);

    void onRecordingChanged(boolean enabled);

    void refreshParticipants();

    void onUnreadChanged(int unread);

    void onMuteStateChanged(boolean muted);

    boolean isChatDetailShown();

    void dismissInviteDialog();

    void onQaStateChanged(boolean state);

    void updateTitle();

    void onLeaveMeeting();

    void onMeetingReady();

    void dismissErrorToast();

    void onDisconnected();

    void showInviteDialog();

    void dismissPrepareDialog();

    void dismissExitDialog();

    void refreshUser();

    /**
     * Also reached through the default onCameraReady(), not only from participant updates.
     */
    void onParticipantsChanged();

    /** The meeting screen shows the camera as soon as it is ready; nothing more to do. */
    @Override
    default void onCameraReady() {
        // A ready camera is passed on as onParticipantsChanged(). An implementer that does not
        // override onCameraReady gets that call whenever the camera becomes ready.
        onParticipantsChanged();
    }

    /** Coming back to the camera refreshes the local user's tile. */
    @Override
    default void onCameraResume() {
        refreshUser();
    }
}
