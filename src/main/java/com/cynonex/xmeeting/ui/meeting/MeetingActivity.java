/*
 * Runs the meeting screen. It keeps four tab fragments (meeting, participants, chat, Q&A) and an
 * optional chat detail fragment in one container, and switches between them by hiding and showing
 * each one. Meeting events arrive through the MeetingCallback methods, wired up by
 * MeetingController, and role changes come from SettingsManager; both listeners are registered at
 * the end of initViews and removed in onDestroy. A main-looper handler carries delayed work:
 * hiding the toast line, returning to the chat list, refreshing the user and retrying the Q&A
 * state. Listener fields are static nested classes that read the activity's fields when they fire,
 * so they rely on initViews having run.
 */
package com.cynonex.xmeeting.ui.meeting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.SlidingBaseActivity;
import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.callback.MeetingCallback;
import com.cynonex.xmeeting.callback.MeetingStateListener2;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.common.ToastUtil;
import com.cynonex.xmeeting.common.WindowOrientationListener;
import com.cynonex.xmeeting.common.view.ChatSimpleOptionView;
import com.cynonex.xmeeting.common.view.ExitDialog;
import com.cynonex.xmeeting.common.view.InputDialog;
import com.cynonex.xmeeting.common.view.InviteUserDialog;
import com.cynonex.xmeeting.common.view.LeaveDialog;
import com.cynonex.xmeeting.common.view.PopMeetingView;
import com.cynonex.xmeeting.common.view.SimpleOptionView;
import com.cynonex.xmeeting.common.view.TabView;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.UserRoleEnum;
import com.cynonex.xmeeting.audio.AudioRouteManager;
import com.cynonex.xmeeting.manager.CallEvent;
import com.cynonex.xmeeting.settings.SettingsManager;
import com.cynonex.xmeeting.message.db.DbOperate;
import com.cynonex.xmeeting.service.MeetingController;
import com.cynonex.xmeeting.ui.meeting.fragment.ChatDetailFragment;
import com.cynonex.xmeeting.ui.meeting.fragment.ChatFragment;
import com.cynonex.xmeeting.ui.meeting.fragment.MeetingFragment;
import com.cynonex.xmeeting.ui.meeting.fragment.ParticipantFragment;
import com.cynonex.xmeeting.ui.meeting.fragment.QaFragment;
import com.cynonex.xmeeting.video.VideoController;
import com.cynonex.xmeeting.video.view.CameraLinearLayout;

/**
 * Tab clicks, meeting events and camera events all come back to this one activity, which routes
 * them to its fragments, dialogs and title views.
 */
public class MeetingActivity extends SlidingBaseActivity implements TabView.TabItemClick, MeetingCallback,
        CameraLinearLayout.CameraCallback {

    LeaveDialog leaveDialog;
    InputDialog inputDialog;
    private InviteUserDialog inviteUserDialog;
    /**
     * Shown to a host in prepare mode. Start leaves prepare mode; the other button only closes the
     * dialog.
     */
    ExitDialog prepareDialog;
    /**
     * Stays null until showCallDialog runs, and each call replaces it with a new dialog.
     */
    ExitDialog callDialog;
    /**
     * Runs messages 0 to 3 on the main looper; see MeetingHandler for what each one does.
     */
    private Handler mHandler = new MeetingHandler(this);
    private View allView;
    /**
     * Screen-bright wake lock: acquired in onResume and released in onPause, except while a
     * configuration change is being applied.
     */
    private PowerManager.WakeLock wakeLock;
    private View mainView;
    /**
     * Enabled in initViews and disabled in onDestroy; it turns device rotation into requested
     * screen orientations.
     */
    private WindowOrientationListener orientationListener;
    private TabView bottomTab;
    View tabBottomLayout;
    /**
     * The four tab fragments are added once to R.id.fragment_content under fixed tags. When the
     * activity is re-created, initFragments finds them again by those tags.
     */
    MeetingFragment meetingFragment;
    ParticipantFragment participantFragment;
    ChatFragment chatFragment;
    QaFragment qaFragment;
    SimpleOptionView titleOption;
    private ChatSimpleOptionView chatTitle;
    View toastLayout;
    View popViewDark;
    CameraLinearLayout cameraView;
    /**
     * Singletons assigned in initViews; they are null until then.
     */
    AppConfig settings;
    CallController callService;
    ExitDialog leaveMeetingDialog;
    ExitDialog deleteMsgDialog;
    ExitDialog reconnectDialog;
    /**
     * Shared by every error path: setContent replaces its text, and it is dismissed on
     * disconnection or when the network status is 0 or 1.
     */
    com.cynonex.xmeeting.common.view.ErrorDialog mErrorToast;

    /**
     * toolbarVisible is false in landscape (see applyOrientation). toastVisible is true from
     * showToastMessage until handler message 0 hides the toast.
     */
    boolean toolbarVisible = true, toastVisible = false;

    /**
     * Read by onPause, which skips releasing the wake lock while it is true; only
     * onConfigurationChanged sets it.
     */
    private boolean configChanging = false;
    /**
     * Starts as NORMAL and is replaced through MeetingStateObserver, which maps a null role to
     * NORMAL; isHost compares against it.
     */
    UserRoleEnum role = UserRoleEnum.NORMAL;

    /**
     * Becomes true when handler message 2 runs, 500 ms after initViews.
     */
    boolean ready = false;

    /**
     * Built in a field initializer, so it gets the activity before onCreate; its listener is only
     * added in initViews.
     */
    MeetingController meetingController = new MeetingController(this, this);

    /**
     * Field initializers run in textual order, but none of these listeners touches activity state
     * until it is clicked.
     */
    private View.OnClickListener chatClearListener = new ChatClearClickListener(this);

    private ChatSimpleOptionView.IOnClickListener chatBackListener = new ChatBackClickListener(this);

    private InputDialog.IDialogResult inputDialogResult = new InputResultHandler(this);

    private InviteUserDialog.IDialogInviteResult inviteResult = new InviteResultHandler(this);

    View.OnClickListener moreListener = new MoreClickListener(this);

    public View.OnClickListener titleClickListener = new TitleClickListener(this);

    private View.OnClickListener startMeetingListener = new StartMeetingClickListener(this);

    private View.OnClickListener cancelPrepareListener = new CancelPrepareClickListener(this);

    private View.OnClickListener callNowListener = new CallNowClickListener(this);

    /**
     * Closes all three meeting popups, like the tail of dismissDialogs.
     */
    public View.OnClickListener unusedListener = new ExtraClickListener(this);

    public View.OnClickListener leaveConfirmListener = new LeaveConfirmClickListener(this);

    public View.OnClickListener leaveCancelListener = new LeaveCancelClickListener(this);

    public View.OnClickListener deleteListener = new DeleteMessageClickListener(this);

    public View.OnClickListener reconnectListener = new ReconnectClickListener(this);

    public View.OnClickListener reconnectCancelListener = new ReconnectCancelClickListener(this);

    /**
     * Routes a clicked view's Integer tag to onTabChecked.
     */
    public View.OnClickListener onTabListener = new TabClickListener(this);

    private View.OnClickListener exitListener = new ExitClickListener(this);

    /**
     * Undoes shareCamera: the rest of the UI becomes visible again and the camera view is hidden.
     * Used by the back key and onCameraRelease.
     */
    private void restoreCameraView() {
        setAllViewVisible(true);
        cameraView.hideCameraView();
    }

    /**
     * Looks the fragments up by tag first, so fragments restored by the FragmentManager are reused
     * rather than added a second time. Only meetingFragment is checked, and all four are created
     * together when it is missing.
     */
    private void initFragments() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        meetingFragment = (MeetingFragment) fm.findFragmentByTag("meeting_tag");
        participantFragment = (ParticipantFragment) fm.findFragmentByTag("participant_tag");
        qaFragment = (QaFragment) fm.findFragmentByTag("qa_tag");
        chatFragment = (ChatFragment) fm.findFragmentByTag("chat_tag");
        if (meetingFragment == null) {
            meetingFragment = new MeetingFragment();
            participantFragment = new ParticipantFragment();
            qaFragment = new QaFragment();
            chatFragment = new ChatFragment();
            ft.add(R.id.fragment_content, meetingFragment, "meeting_tag");
            ft.add(R.id.fragment_content, participantFragment, "participant_tag");
            ft.add(R.id.fragment_content, qaFragment, "qa_tag");
            ft.add(R.id.fragment_content, chatFragment, "chat_tag");
        }

        // All four start hidden; showMainFragment then decides which one is visible.
        ft.hide(meetingFragment);
        ft.hide(participantFragment);
        ft.hide(qaFragment);
        ft.hide(chatFragment);
        ft.commitAllowingStateLoss();
        // Runs the transaction at once, so isHidden() and findFragmentByTag() reflect it before
        // showMainFragment runs next in initViews.
        fm.executePendingTransactions();
    }

    /**
     * Needs the dialogs built in initViews, since none of them is null-checked. It closes every
     * dialog and popup that could still be open when the meeting ends or the connection drops.
     */
    private void dismissDialogs() {
        if (leaveMeetingDialog.isShowing()) {
            leaveMeetingDialog.dismiss();
        }
        if (deleteMsgDialog.isShowing()) {
            deleteMsgDialog.dismiss();
        }
        if (inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (inviteUserDialog.isShowing()) {
            inviteUserDialog.dismiss();
        }
        PopMeetingView.dismissMeetingInfo();
        PopMeetingView.dismissMeetingInfoOrHost();
        PopMeetingView.dismissMeetingControl();
    }

    /**
     * All five checks must hold. For example, a host who is reconnecting, or whose meeting has
     * already started, never sees the prepare dialog.
     */
    private void showPrepareDialogIfNeeded() {
        if (!callService.isReconnecting() && isHost() && settings.isPrepareMode() && callService.getMeetingType() == 1
                && !settings.isMeetingStarted()) {
            prepareDialog.show();
        }
    }

    /**
     * Order matters here. settings and callService are set before views read them, initFragments
     * runs before the first showMainFragment, role is read before showPrepareDialogIfNeeded calls
     * isHost, and the role listener is added last.
     */
    private void initViews() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wake_up");
        // Audio routing is prepared before any view exists.
        AudioRouteManager.getInstance().prepare();
        settings = AppConfig.getInstance();
        callService = CallController.getInstance(this);
        tabBottomLayout = findViewById(R.id.tab_bottom_layout);
        bottomTab = (TabView) findViewById(R.id.bottom_layout);
        bottomTab.setOpenQA(settings.isQaOpen());
        toastLayout = findViewById(R.id.meeting_toast_layout);
        allView = findViewById(R.id.meeting_all_view);
        cameraView = (CameraLinearLayout) findViewById(R.id.meeting_camera_view);
        titleOption = (SimpleOptionView) findViewById(R.id.meeting_title);
        chatTitle = (ChatSimpleOptionView) findViewById(R.id.meeting_chat_title);
        popViewDark = findViewById(R.id.pop_viewdark);
        mainView = findViewById(R.id.meeting_main_view);
        titleOption.setRightOption(R.drawable.nav_exit_icon, exitListener);
        titleOption.setArrowImage(R.drawable.nav_arrow_icon);
        titleOption.setMiddleListener(titleClickListener);
        chatTitle.setLeftOption(R.drawable.nav_back_icon, chatBackListener);
        chatTitle.setRightOption(R.drawable.nav_clear_icon, chatClearListener);
        bottomTab.initBottomPanel();
        bottomTab.setBottomCallback(this);
        bottomTab.defaultBtnChecked();
        initFragments();
        // role still holds its NORMAL default at this point, so the title's middle option is
        // cleared; the onRoleChanged call at the end sets the icon for the real role.
        showMainFragment(meetingFragment, false);
        orientationListener = new MeetingOrientationListener(this, this);
        orientationListener.enable();
        inputDialog = new InputDialog(this, false, inputDialogResult);
        mErrorToast = new com.cynonex.xmeeting.common.view.ErrorDialog(this);
        inviteUserDialog = new InviteUserDialog(this, inviteResult);

        leaveDialog = new LeaveDialog(this, leaveCancelListener,

                leaveConfirmListener);
        leaveMeetingDialog = new ExitDialog(this, leaveConfirmListener, null, true).setContent(R.string.leave_meeting);
        deleteMsgDialog = new ExitDialog(this, deleteListener, null, true).setContent(R.string.delete_msg);
        reconnectDialog = new ExitDialog(this, reconnectListener, reconnectCancelListener, false).
                setContent(R.string.reconnect_show).setOK(R.string.reconnect).setDismissListener();
        prepareDialog = new ExitDialog(this, startMeetingListener, cancelPrepareListener, false).
                setContent(R.string.prepare_content).setOK(R.string.start_meeting).setCancel(R.string.prepare_meeting);
        // After 500 ms, message 2 sets ready and refreshes the local user, once the fragments have
        // had time to come up.
        mHandler.sendEmptyMessageDelayed(2, 500);
        if (toolbarVisible) {
            // In full-screen mode the tab bar starts hidden even in portrait.
            tabBottomLayout.setVisibility(settings.isFullScreen() ? View.GONE : View.VISIBLE);
        }
        // Seeds the tab badge from the stored unread count; later changes come through
        // onUnreadChanged.
        int unRead = DbOperate.getInstance(this).getUnreadCount();
        bottomTab.setUnRead(unRead);
        role = settings.getRole();
        cameraView.setCameraInterface(this);
        showPrepareDialogIfNeeded();
        meetingController.addListener();
        SettingsManager.getInstance(this).addListener(meetingStateListener);
        // Called directly so the current role is applied now, not only on the next change.
        meetingStateListener.onRoleChanged(role);
    }

    /**
     * Any role other than HOST, including the NORMAL default, counts as not host.
     */
    final boolean isHost() {
        return UserRoleEnum.HOST.equals(role);
    }

    /**
     * Dialogs are dismissed before finish so none stays attached to a finishing window. The
     * meeting is exited before the activity closes.
     */
    final void finishMeeting() {
        Log.d("MeetingActivity", "onFinish===============");
        dismissDialogs();
        meetingController.exitMeeting();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Null or already hidden fragments are skipped, so no redundant hide is queued.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null && !fragment.isHidden()) {
            ft.hide(fragment);
        }
    }

    private void hideFragments(FragmentManager fm, FragmentTransaction ft, boolean removeDetail) {
        // With removeDetail the detail fragment is removed on ft; the caller commits ft together
        // with its later hide and show calls.
        Fragment detailFragment = fm.findFragmentByTag("chat_detail_tag");
        // Without a detail fragment, only the four tab fragments are hidden.
        if (detailFragment != null) {
            if (removeDetail) {
                ft.remove(detailFragment);
            } else {
                ft.hide(detailFragment);
            }
        }

        hideFragment(meetingFragment, ft);
        hideFragment(participantFragment, ft);
        hideFragment(qaFragment, ft);
        hideFragment(chatFragment, ft);
    }

    /**
     * Picks the icon for the title's middle button. A non-host never gets one. With detail true,
     * the tab is found from whichever tab fragment is still not hidden under the chat detail.
     */
    final void updateMiddleOption(Fragment fragment, boolean detail) {
        if (!isHost()) {
            titleOption.setMiddleOption(null);
            return;
        }

        if (fragment == meetingFragment || (detail && !meetingFragment.isHidden())) {
            // Prepare mode shows no record icon, on both the title and the meeting fragment.
            if (settings.isPrepareMode()) {
                Log.d("MeetingActivity", "setActionBarMiddleImage");
                titleOption.setMiddleOption(null);
                meetingFragment.setMiddleOption(null);
            } else {
                // Example: recording allowed and running gives the stop selector, allowed but idle
                // gives the start selector, and not allowed gives null (no icon).
                Integer middleRes = settings.isRecordEnabled() ?
                        (settings.isRecording() ? R.drawable.nav_record_stop_selector : R.drawable.nav_record_start_selector) : null;
                titleOption.setMiddleOption(middleRes);
                meetingFragment.setMiddleOption(middleRes);
            }
        } else if (fragment == participantFragment || (detail && !participantFragment.isHidden())) {
            titleOption.setMiddleOption(R.drawable.menu_more_selector);
        } else if (fragment == chatFragment || (detail && !chatFragment.isHidden())) {
            titleOption.setMiddleOption(settings.isChatEnabled() ? R.drawable.nav_chat_selector : R.drawable.nav_ban_chat_selector);
        } else {
            titleOption.setMiddleOption(null);
        }
    }

    private void onNetworkChange(int status) {
        Log.d("MeetingActivity", "netWorkChange!");
        // Status -1 is ignored. 0 and 1 close a showing error toast. Any other status leaves it as
        // it is.
        if (status == -1) {
            return;
        }

        if ((status == 0 || status == 1) && mErrorToast.isShowing()) {
            mErrorToast.dismiss();
        }
    }

    final void setMeetingInfoVisible(boolean visible) {
        meetingFragment.setMeetingInfoVisible(visible);
    }

    /**
     * Reports whether the toast line is currently showing.
     */
    public boolean updateChannelLabel() {
        return toastVisible;
    }

    /**
     * Handles a back step inside the chat detail. An open panel is closed first. Otherwise the
     * keyboard is hidden, the tab bar is shown again, and the chat list follows 100 ms later. It
     * returns false when no detail is visible, so callers carry on.
     */
    public boolean showChannelPopup() {
        if (isChatDetailShown()) {
            ChatDetailFragment detailFragment = (ChatDetailFragment) getFragmentManager().findFragmentByTag("chat_detail_tag");
            if (detailFragment.isPanelShown()) {
                detailFragment.hidePanel();
                return true;
            }

            ActivityToastHelper.hideKeyboard(this);
            setTabBarVisible(true);
            // Message 1 calls showMainFragment(chatFragment, true), whose true flag removes the
            // detail fragment and shows the list.
            mHandler.sendEmptyMessageDelayed(1, 100);
            return true;
        }

        return false;
    }

    // Delayed handler: message 0 is removed when the activity pauses
    Handler delayHandler = new DelayHandler(this);
    /**
     * Called directly at the end of initViews and registered with SettingsManager there.
     */
    private MeetingStateListener2 meetingStateListener = new MeetingStateObserver(this);

    /**
     * True shows the chat title and hides the main title; false does the reverse.
     */
    public void setTitleMode(boolean mode) {
        chatTitle.setVisibility(mode ? View.VISIBLE : View.GONE);
        titleOption.setVisibility(mode ? View.GONE : View.VISIBLE);
    }

    public void setTabBarVisible(boolean visible) {
        tabBottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMeetingViewMode(boolean mode) {
        meetingFragment.setViewMode(mode);
    }

    /**
     * Null-checked because it may be called before initViews has found the camera view.
     */
    public void setLocalCamera(boolean local) {
        if (null != cameraView) {
            cameraView.setLocalCamera(local);
        }
    }

    /**
     * Switches the fragment first, then marks the chat tab as selected in the bottom bar.
     */
    public void showChatTab() {
        showMainFragment(chatFragment, false);
        bottomTab.setChatTab();
    }

    /**
     * The rest of the UI goes INVISIBLE on a black background while the camera fills the screen;
     * restoreCameraView undoes this.
     */
    public void shareCamera() {
        Log.d("MeetingActivity", "shareCamera");
        setAllViewVisible(false);
        cameraView.showFullScreenCamera();
    }

    @Override
    public void showToast(int res) {
        ToastUtil.showToast(res, this);
    }

    /**
     * updateMiddleOption runs before the early return, so the title icon is refreshed even when
     * the chat list is already showing and nothing else changes.
     */
    public void showMainFragment(Fragment fragment, boolean addToStack) {
        updateMiddleOption(fragment, false);
        if (fragment == chatFragment && !chatFragment.isHidden()) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        // pop all fragments.
        try {
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStackImmediate();
            }

            FragmentTransaction ft = fm.beginTransaction();
            // addToStack is passed as removeDetail: true removes the chat detail, false only hides
            // it.
            hideFragments(fm, ft, addToStack);
            Fragment detailFragment = fm.findFragmentByTag("chat_detail_tag");
            // Choosing the chat tab while a hidden detail still exists brings back that
            // conversation instead of the list. Message 1 passes true, so the detail is removed
            // and the list shows.
            boolean needPop = fragment == chatFragment && (null != detailFragment) && !addToStack;
            fragment = needPop ? detailFragment : fragment;
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MeetingActivity", "showFragment 1error ===" + e.getMessage());
        }
    }


    @Override
    public void showCallDialog(String channelName) {
        callDialog = new ExitDialog(this, callNowListener, null, true).
                setContent(channelName).setOK(R.string.call_now);
        callDialog.show();

    }

    @Override
    public void showToastMessage(String title, String message) {
        // Nothing happens when both title and message are empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            return;
        }

        // Cancels the pending hide, so an earlier toast's timer cannot cut this one short.
        mHandler.removeMessages(0);
        View view = toolbarVisible ? toastLayout : meetingFragment.getToastLayout();

        // In full screen the toast is hidden and toastVisible keeps its old value.
        if (settings.isFullScreen()) {
            view.setVisibility(View.GONE);
            return;
        }

        toastVisible = true;
        // Example: in portrait with the meeting tab visible, the fragment's toast layout is used;
        // with another tab visible, the activity's toastLayout is used.
        view = meetingFragment.isHidden() ? view : meetingFragment.getToastLayout();
        view.setVisibility(View.VISIBLE);
        com.cynonex.xmeeting.common.AnimationHelper.startAnimation(view, 500);
        // Text is written to both toast views whichever one is visible, so setToastHidden can swap
        // them without rewriting.
        if (!TextUtils.isEmpty(title)) {
            int mColor = getResources().getColor(R.color.ok);
            com.cynonex.xmeeting.common.TextStyleUtil.setColoredText(title, message, (TextView) findViewById(R.id.meeting_toast), mColor);
            com.cynonex.xmeeting.common.TextStyleUtil.setColoredText(title, message, meetingFragment.getToastView(), mColor);
        } else {
            ((TextView) findViewById(R.id.meeting_toast)).setText(message);
            meetingFragment.getToastView().setText(message);
        }
        // Hides the toast after 3 seconds through message 0, unless a newer toast cancels it
        // first.
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onViewListPermissionChanged(boolean enable) {
        // Every user gets the toast, but only the host's popup state is updated.
        showToastMessage(null, getString(enable ? R.string.allow_view_list : R.string.no_allow_view_list));
        if (isHost()) {
            PopMeetingView.setMeetingViewListState(enable);
        }
    }

    /**
     * With back false, any existing detail is removed immediately before the new one is added
     * under the same tag, and the chat tab is selected. The arguments come from the controller,
     * and the title is then rebuilt from its chat type and id.
     */
    public void showChatDetail(boolean back, int type, String id) {
        if (!back) {
            FragmentManager fm = getFragmentManager();
            Fragment detailFragment = fm.findFragmentByTag("chat_detail_tag");
            FragmentTransaction ft = fm.beginTransaction();
            if (null != detailFragment) {
                ft.remove(detailFragment);
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            bottomTab.setChatTab();
        }
        Fragment fragment = new ChatDetailFragment();
        fragment.setArguments(meetingController.buildChatArgs(type, id));
        showFragment(fragment, false);
        updateTitle();
    }

    /**
     * With immediate, one back stack entry is popped first. addToStack records the change on the
     * back stack. The fragment is added under the detail tag only if it is not added yet. Returns
     * false if the fragment state throws IllegalStateException.
     */
    public boolean switchToChatDetail(Fragment fragment, boolean addToStack, boolean immediate) {
        try {
            FragmentManager fm = getFragmentManager();
            if (immediate) {
                fm.popBackStackImmediate();
            }

            FragmentTransaction ft = fm.beginTransaction();
            if (addToStack) {
                ft.addToBackStack(null);
            }

            hideFragments(fm, ft, false);
            if (!fragment.isAdded()) {
                ft.add(R.id.fragment_content, fragment, "chat_detail_tag");
            }

            ft.show(fragment);
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void showErrorToast(int error) {
        mErrorToast.setContent(error);
    }

    public void showFragment(Fragment fragment, boolean addToStack) {
        switchToChatDetail(fragment, addToStack, false);
    }

    public void showErrorMessage(String error) {
        mErrorToast.setContent(error);
    }

    @Override
    public void onMeetingLocked(boolean lock) {
        meetingFragment.refreshLockState();
    }

    @Override
    public void onMeetingUpdated() {
    }

    @Override
    public void showErrorToastIfHidden(int error) {
        // An error that is already showing is kept, not overwritten.
        if (!mErrorToast.isShowing()) {
            mErrorToast.setContent(error);
        }
    }

    @Override
    public void onRecordingChanged(boolean enabled) {
        meetingFragment.updateRecordState(enabled, role);
        if (isHost() && !meetingFragment.isHidden()) {
            Integer resId = settings.isRecordEnabled() ? enabled ? R.drawable.nav_record_stop_selector : R.drawable.nav_record_start_selector : null;
            titleOption.setMiddleOption(resId);
            meetingFragment.setMiddleOption(resId);
        }
    }

    @Override
    public void refreshParticipants() {
        participantFragment.refreshParticipants();
    }

    @Override
    public void onUnreadChanged(int unread) {
        bottomTab.setUnRead(unread);
        chatTitle.setUnRead(unread);
        meetingFragment.setUnRead(unread);
    }

    @Override
    public void onMuteStateChanged(boolean muted) {
        if (isHost()) {
            PopMeetingView.setMeetingMuteState(muted);
        }
    }

    @Override
    public boolean isChatDetailShown() {
        // A detail fragment that exists but is hidden counts as not shown.
        Fragment detailFragment = getFragmentManager().findFragmentByTag("chat_detail_tag");
        return (null != detailFragment) && !detailFragment.isHidden();
    }

    @Override
    public void dismissInviteDialog() {
        inviteUserDialog.dismiss();
    }

    @Override
    public void onQaStateChanged(boolean state) {
        if (meetingFragment.isResumed()) {
            meetingFragment.updateQaState(state);
        } else {
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    @Override
    public void onCameraFullscreen() {
        // The UI comes back and the camera view is taken out of the layout with GONE.
        setAllViewVisible(true);
        cameraView.setVisibility(View.GONE);
    }

    @Override
    public void updateTitle() {
        String title = "";
        int type = meetingController.getChatType();
        String userId = meetingController.getChatId();
        if (type != 0) {
            title = getString(type == 1 ? R.string.group_chat : R.string.work_goup);
        } else {
            boolean isHistory = settings.isHistoryMode();
            String channelName = DbOperate.getInstance(this).getChannelName(userId, isHistory);
            boolean isContact = settings.isInMeeting(userId);
            if (!isContact && TextUtils.isEmpty(channelName)) {
                return;
            } else if (!TextUtils.isEmpty(userId)) {
                // Outside history mode, a user missing from the chat list shows the generic
                // attendee title if in the meeting, otherwise the channel name.
                boolean closedHistoryChat = !isHistory && !settings.getChatList().contains(userId);
                if (closedHistoryChat) {
                    title = isContact ? getString(R.string.attendee) : channelName;
                } else {
                    title = isContact ? settings.getUserName(userId) : DbOperate.getInstance(this).getUserName(userId);
                }
            }
        }
        // Example: if dip2px(203) is 609 px on a 1080 px wide screen, a title measuring over 471
        // px at 16 dp is set left-aligned, and a shorter one is set normally.
        if (ActivityToastHelper.getTextWidth(title, ActivityToastHelper.dip2px(this, 16.0F)) >
                (ActivityToastHelper.getScreenWidth(this) - ActivityToastHelper.dip2px(this, 203.0F))) {
            Log.d("MeetingActivity", "settitle left");
            chatTitle.setTitleLeft(title);
        } else {
            Log.d("MeetingActivity", "settitle nomorl");
            chatTitle.setTitle(title);
        }

    }

    @Override
    public void onLeaveMeeting() {
        // Finishes directly, without the dialog dismissal and meeting exit that finishMeeting
        // does.
        finish();
    }

    @Override
    public void onMeetingReady() {
    }

    @Override
    public void dismissErrorToast() {
        if (mErrorToast.isShowing()) {
            mErrorToast.dismiss();
        }
    }

    @Override
    public void onDisconnected() {
        // If video is still active, the reconnect dialog is shown once, guarded against repeated
        // disconnections, and onResume will not finish while it shows. Otherwise headset state is
        // reset and the screen closes.
        dismissDialogs();
        resetSlidingPane();
        if (VideoController.getInstance().isActive()) {
            Log.d("MeetingActivity", "mReconnectDialog");
            if (!reconnectDialog.isShowing()) {
                Log.d("MeetingActivity", "CodecManager !");
                callService.sendEvent(new CallEvent(null, null));
                reconnectDialog.show();
            }
            return;
        }
        HeadsetStateManager.getInstance().reset();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void showInviteDialog() {
        inviteUserDialog.show();
    }

    /**
     * Hides or shows the title and tab bar together and switches the background colour to match.
     */
    public void setChromeHidden(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        titleOption.setVisibility(visibility);
        tabBottomLayout.setVisibility(visibility);
        mainView.setBackgroundColor(getResources().getColor(hidden ? R.color.search_background : R.color.backgroud_actionbar));
    }

    public void setToastHidden(boolean b) {
        // Does nothing unless a toast is showing. True moves it from the fragment's layout to the
        // activity's, false does the reverse.
        if (toastVisible) {
            meetingFragment.getToastLayout().setVisibility(b ? View.GONE : View.VISIBLE);
            toastLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void dismissPrepareDialog() {
        prepareDialog.dismiss();
    }

    @Override
    public void dismissExitDialog() {
        // Unlike dismissPrepareDialog, this one is null-checked and dismisses only a dialog that
        // is showing.
        if (null != prepareDialog && prepareDialog.isShowing()) {
            prepareDialog.dismiss();
        }
    }

    public void setAllViewVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden views keep their layout space.
        allView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mainView.setBackgroundColor(getResources().getColor(visible ? R.color.backgroud_actionbar : R.color.black));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("MeetingActivity", "onConfigurationChanged time==========" + System.currentTimeMillis() / 1000);
        // Set while the change is applied in place; no pause follows, so it is cleared again
        // once the change has been applied.
        configChanging = true;
        // The sliding pane is closed before the layout switches orientation.
        closePaneIfOpen();
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(isLandscape);
        // The camera view gets the same landscape flag.
        cameraView.setCameraPortrait(isLandscape);
        configChanging = false;
    }

    public void applyOrientation(boolean isLandspace) {
        // Landscape hides the title, tab bar and toast line. In portrait the toast line comes back
        // only if toastVisible is still true.
        toolbarVisible = !isLandspace;
        ActivityToastHelper.setFullScreen(this, isLandspace);
        titleOption.setVisibility(isLandspace ? View.GONE : View.VISIBLE);
        toastLayout.setVisibility(toastVisible ? isLandspace ? View.GONE : View.VISIBLE : View.GONE);
        tabBottomLayout.setVisibility(isLandspace ? View.GONE : View.VISIBLE);
        // The meeting info popups are closed on every orientation change.
        PopMeetingView.dismissMeetingInfo();
        PopMeetingView.dismissMeetingInfoOrHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sliding pane content is set before the main layout; initViews comes last because it
        // finds views in R.layout.meeting.
        setLeftPaneContent(R.layout.menu);
        setContentView(R.layout.meeting);
        initHomeViews(true);
        initViews();
    }

    @Override
    public void refreshUser() {
        participantFragment.refreshSelf();
        // A null user skips updateLocalUser but is still passed to setUser.
        User user = settings.getCurrentUser();
        if (null != user) {
            meetingFragment.updateLocalUser(user);
        }
        meetingFragment.refreshLayout();
        meetingFragment.setUser(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MeetingActivity", "removeListener===");
        // Listeners are removed and both handlers are emptied, so no queued message touches the
        // destroyed activity.
        meetingController.removeListener();
        SettingsManager.getInstance(this).removeListener(meetingStateListener);
        orientationListener.disable();
        mHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MeetingActivity", "onKeyDown :" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPaneOpen()) {
                closeSlidingPane();
                return true;
            } else if (null != participantFragment && !participantFragment.isHidden()) {
                // If the participant tab does not handle back itself, control falls through to the
                // meeting tab switch below.
                if (participantFragment.handleBack()) {
                    return true;
                }
            } else if (showChannelPopup()) {
                return true;
            } else {
                // A visible chat or Q&A tab falls through to the meeting tab. Example: back on the
                // Q&A tab shows the meeting tab; back on the meeting tab with no camera opens the
                // leave dialog.
                if (!chatFragment.isHidden() || !qaFragment.isHidden()) {
                } else if (cameraView.getVisibility() == View.VISIBLE) {
                    restoreCameraView();
                    return true;
                } else {
                    (isHost() ? leaveDialog : leaveMeetingDialog).show();
                    return true;
                }
            }
            // Reached from the participant or chat/Q&A cases; it selects the meeting tab and shows
            // it.
            bottomTab.setMeetingTab();
            showMainFragment(meetingFragment, false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MeetingActivity", "onPause------------------------------------------------------");
        if (null != wakeLock && wakeLock.isHeld()) {
            // During a configuration change the lock stays held; the flag is cleared either way.
            if (!configChanging) {
                wakeLock.release();
            }
            configChanging = false;
        }
        // Cancels any pending camera release queued as message 0.
        delayHandler.removeMessages(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MeetingActivity", "onResume");
        // Held for as long as the screen is in front.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // If the call ended while the screen was away, the meeting is closed now, unless a
        // reconnect offer is still showing.
        if (!CallController.getInstance(this).isInCall() && !reconnectDialog.isShowing()) {
            finishMeeting();
        }

        cameraView.onResumeCamera();
    }

    @Override
    public void onTabChecked(int position) {
        // Positions 0 to 3 map to the four tabs; any other value is ignored.
        switch (position) {
            case 0:
                showMainFragment(meetingFragment, false);
                break;
            case 1:
                showMainFragment(participantFragment, false);
                break;
            case 2:
                showMainFragment(chatFragment, false);
                break;
            case 3:
                showMainFragment(qaFragment, false);
                break;
        }
    }

    @Override
    public void onParticipantsChanged() {
        // Only a visible participant tab in full-screen mode is refreshed here.
        if (!participantFragment.isHidden() && settings.isFullScreen()) {
            participantFragment.refreshList();
        }
    }

    public void setQaNotify(boolean icon) {
        bottomTab.setQANotify(icon);
    }

    @Override
    public void onCameraRelease() {
        restoreCameraView();
    }

    /**
     * Despite its name, this releases the camera; DelayHandler message 0 calls it.
     */
    public void hideSoftKeyboard() {
        if (null != cameraView) {
            cameraView.releaseCamera();
        }
    }

    /** 0 hides the toast line, 1 returns from a chat to the chat list, 2 fills in the local user, 3 shows the Q&A state. */
    static class MeetingHandler extends Handler {
        private final MeetingActivity activity;

        MeetingHandler(MeetingActivity activity) {
            // Bound to the main looper, so messages always run on the UI thread.
            super(android.os.Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Hides both toast layouts, since showToastMessage may have used either.
                    activity.toastVisible = false;
                    activity.toastLayout.setVisibility(View.GONE);
                    activity.meetingFragment.getToastLayout().setVisibility(View.GONE);
                    break;
                case 1:
                    // True removes the chat detail, so the chat list shows.
                    activity.showMainFragment(activity.chatFragment, true);
                    break;
                case 2:
                    // Marks the screen ready, then pushes the current user into the fragments.
                    activity.ready = true;
                    activity.refreshUser();
                    break;
                case 3:
                    // Re-reads the current Q&A setting; if the fragment is still not resumed, it
                    // schedules itself again.
                    activity.onQaStateChanged(activity.settings.isQaOpen());
                    break;
                default:
                    break;
            }
        }
    }

    /** 0: the camera is let go some time after the screen went to the background. */
    static class DelayHandler extends Handler {
        private final MeetingActivity activity;

        DelayHandler(MeetingActivity activity) {
            super(android.os.Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                activity.hideSoftKeyboard();
            }
        }
    }

    /** Clear on the chat title asks before deleting the chat's messages. */
    static class ChatClearClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        ChatClearClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.deleteMsgDialog.show();
        }
    }

    /** Back on the chat title leaves the chat for the chat list. */
    static class ChatBackClickListener implements ChatSimpleOptionView.IOnClickListener {
        private final MeetingActivity activity;

        ChatBackClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftDrawableClick() {
            // When no chat detail is visible, the chat tab is shown instead.
            if (!activity.showChannelPopup()) {
                activity.showMainFragment(activity.chatFragment, false);
            }
        }
    }

    /** The host code typed in the meeting: it is kept for claiming the host role. */
    static class InputResultHandler implements InputDialog.IDialogResult {
        private final MeetingActivity activity;

        InputResultHandler(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnOkBtnClick(String code) {
            // The code is handed to the call service before the dialog closes.
            activity.callService.setHostCode(code);
            activity.inputDialog.dismiss();
            HeadsetStateManager.getInstance().a(1010, "host code entered");
        }
    }

    /** The address typed in the invite dialog is invited to the meeting. */
    static class InviteResultHandler implements InviteUserDialog.IDialogInviteResult {
        private final MeetingActivity activity;

        InviteResultHandler(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnOkBtnClick(String address) {
            // An empty address is ignored and the dialog stays open.
            if (TextUtils.isEmpty(address)) {
                return;
            }
            HeadsetStateManager.getInstance().a(1011, "invite " + address);
            activity.inviteUserDialog.dismiss();
            // The toast line shows the invited address itself.
            activity.showToastMessage(null, address);
        }
    }

    /** The host's meeting controls (mute all, hands, list, invite). */
    static class MoreClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        MoreClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The inner listener opens the invite dialog from the controls popup.
            PopMeetingView.showMeetingControl(activity, activity.titleOption, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showInviteDialog();
                }
            });
        }
    }

    /**
     * The title's middle button: recording on the meeting tab, the controls on the participant
     * tab, chat permission on the chat tab; otherwise the meeting info.
     */
    static class TitleClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        TitleClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Host on the participant tab gets the meeting controls; host elsewhere gets the popup
            // window; others get the info-or-host-code popup, which can open inputDialog.
            if (activity.isHost() && !activity.participantFragment.isHidden()) {
                activity.moreListener.onClick(v);
            } else if (activity.isHost()) {
                PopMeetingView.showPopupWindow(activity.toolbarVisible, activity, activity.popViewDark,
                        activity.titleOption, activity.titleOption);
            } else {
                PopMeetingView.showMeetingInfoOrHostCode(activity.toolbarVisible, activity, activity.popViewDark,
                        activity.titleOption, activity.titleOption, activity.inputDialog);
            }
        }
    }

    /** "Start meeting" on the prepare dialog. */
    static class StartMeetingClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        StartMeetingClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Prepare mode is turned off before updateMiddleOption, so the record icon can appear.
            activity.settings.setPrepareMode(false);
            activity.prepareDialog.dismiss();
            activity.updateMiddleOption(activity.meetingFragment, false);
            activity.showToastMessage(null, activity.getString(R.string.start_meeting));
        }
    }

    /** "Prepare" on the prepare dialog: the host stays in prepare mode. */
    static class CancelPrepareClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        CancelPrepareClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.prepareDialog.dismiss();
        }
    }

    /** "Call now" on the call dialog. */
    static class CallNowClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        CallNowClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Null until showCallDialog has run once.
            if (activity.callDialog != null) {
                activity.callDialog.dismiss();
            }
            activity.showMainFragment(activity.meetingFragment, false);
        }
    }

    /** Closes the meeting popups. */
    static class ExtraClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        ExtraClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            PopMeetingView.dismissMeetingInfo();
            PopMeetingView.dismissMeetingInfoOrHost();
            PopMeetingView.dismissMeetingControl();
        }
    }

    /** Leaving confirmed. */
    static class LeaveConfirmClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        LeaveConfirmClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // leaveDialog is dismissed even when the confirmation came from leaveMeetingDialog;
            // finishMeeting then closes that one through dismissDialogs.
            activity.leaveDialog.dismiss();
            activity.finishMeeting();
        }
    }

    /** Leaving cancelled. */
    static class LeaveCancelClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        LeaveCancelClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.leaveDialog.dismiss();
        }
    }

    /** Deleting the open chat's messages confirmed. */
    static class DeleteMessageClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        DeleteMessageClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.deleteMsgDialog.dismiss();
            // Clears the open chat's stored messages, refreshes the detail view if present, and
            // recounts the unread badges from the database.
            com.cynonex.xmeeting.message.db.MessageDbHelper.getInstance(activity)
                    .clear(activity.meetingController.getChatId(), activity.meetingController.getChatType());
            ChatDetailFragment detail = (ChatDetailFragment) activity.getFragmentManager().findFragmentByTag("chat_detail_tag");
            if (detail != null) {
                detail.refresh();
            }
            activity.onUnreadChanged(DbOperate.getInstance(activity).getUnreadCount());
        }
    }

    /** Reconnect on the reconnect dialog: the join flow joins the meeting again. */
    static class ReconnectClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        ReconnectClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.reconnectDialog.dismiss();
            // Finishes without finishMeeting, so exitMeeting is not called on this path.
            HeadsetStateManager.getInstance().reconnect();
            activity.finish();
        }
    }

    /** Cancel on the reconnect dialog leaves the meeting. */
    static class ReconnectCancelClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        ReconnectCancelClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.reconnectDialog.dismiss();
            // Unlike reconnecting, this exits the meeting before finishing.
            activity.finishMeeting();
        }
    }

    /** A tab button whose tag is its index. */
    static class TabClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        TabClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Tags that are not Integers are ignored, and onTabChecked ignores integers outside 0
            // to 3.
            if (tag instanceof Integer) {
                activity.onTabChecked((Integer) tag);
            }
        }
    }

    /** Exit on the title: the host chooses to end or leave, others confirm leaving. */
    static class ExitClickListener implements View.OnClickListener {
        private final MeetingActivity activity;

        ExitClickListener(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            (activity.isHost() ? activity.leaveDialog : activity.leaveMeetingDialog).show();
        }
    }

    /** The local user's role changed: the host controls follow. */
    static class MeetingStateObserver implements MeetingStateListener2 {
        private final MeetingActivity activity;

        MeetingStateObserver(MeetingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRoleChanged(UserRoleEnum role) {
            // A null role is stored as NORMAL, so isHost stays false.
            activity.role = role == null ? UserRoleEnum.NORMAL : role;
            // Skipped while the fragments are not created yet; initViews calls this again once
            // they are.
            if (activity.meetingFragment != null) {
                activity.updateMiddleOption(activity.meetingFragment, false);
            }
        }
    }

    /** Turning the device turns the meeting between portrait and landscape. */
    static class MeetingOrientationListener extends WindowOrientationListener {
        private final MeetingActivity activity;

        MeetingOrientationListener(Context context, MeetingActivity activity) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onProposedRotationChanged(int rotation) {
            int requested;
            // 90 maps to landscape, 270 to reverse landscape, and 0, 180 or any other value to
            // portrait.
            switch (rotation) {
                case android.view.Surface.ROTATION_90:
                    requested = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case android.view.Surface.ROTATION_270:
                    requested = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    requested = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
            // An orientation is requested only when it differs, so repeated sensor reports cause
            // no further requests.
            if (activity.getRequestedOrientation() != requested) {
                activity.setRequestedOrientation(requested);
            }
        }
    }
}
