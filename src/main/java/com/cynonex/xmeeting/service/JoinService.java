/*
 * Joins a meeting or room from an Activity: it checks input and network, asks RoomConnector for
 * meeting or room info, picks a register, re-register, resend-email or password dialog from that
 * info, and finally hands the meeting number and password to CallController. There are three entry
 * paths: join by meeting number (joinMeeting), join an IPVT meeting with an account
 * (joinIPVTMeeting) and join an IPVT room (joinIPVTRoom). Each path stores its arguments in
 * fields, so a retry, reconnect or permission result can repeat it. Results come back through
 * RoomConnector callbacks, HeadsetStateManager listeners, a BroadcastReceiver for SDK call-state
 * broadcasts and two CountdownTimers. A connected call opens MeetingActivity; a failure sends an
 * error code and text to mManageListener, or shows a retry dialog when mBrowseData.active is set.
 * The constructor registers the receiver and the listeners, and removeListener undoes that.
 */
package com.cynonex.xmeeting.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cynonex.xmeeting.BaseService;
import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.account.AccountManager;
import com.cynonex.xmeeting.b.AccountStatusListener;
import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.b.JoinResultListener;
import com.cynonex.xmeeting.b.MeetingStateListener;
import com.cynonex.xmeeting.b.ReconnectListener;
import com.cynonex.xmeeting.b.RegisterResultListener;
import com.cynonex.xmeeting.c.RoomConnector;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.CountdownTimer;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.common.NetWorkStatusHelper;
import com.cynonex.xmeeting.common.NewErrorCodeUtil;
import com.cynonex.xmeeting.common.PasswordUtil2;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.common.view.ExitDialog;
import com.cynonex.xmeeting.common.view.InputDialog;
import com.cynonex.xmeeting.common.view.PermissionDialog;
import com.cynonex.xmeeting.audio.AudioRouteManager;
import com.cynonex.xmeeting.manager.CallEvent;
import com.cynonex.xmeeting.api.MeetingControlApi;
import com.cynonex.xmeeting.entity.json.CreateInfo;
import com.cynonex.xmeeting.entity.json.MeetingInfoEntity;
import com.cynonex.xmeeting.entity.json.VoipEntity;
import com.cynonex.xmeeting.entity.xml.AllUser;
import com.cynonex.xmeeting.enums.JoinEventEnum;
import com.cynonex.xmeeting.enums.MeetingInfoRoleEnum;
import com.cynonex.xmeeting.enums.MeetingStateEnum;
import com.cynonex.xmeeting.enums.PasswordEnum;
import com.cynonex.xmeeting.enums.RegisterCheckStateEnum;
import com.cynonex.xmeeting.enums.RegisterEnum;
import com.cynonex.xmeeting.enums.RegisterFlagEnum;
import com.cynonex.xmeeting.sdk.room.IPVTRoomInfo;
import com.cynonex.xmeeting.sdk.room.IPVTRoomParams;
import com.cynonex.xmeeting.sdk.room.IPVTUserInfo;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;
import com.cynonex.xmeeting.ui.meeting.RegisterActivity;

public class JoinService implements CountdownTimer.TimerListener, InputDialog.IDialogResult,
        AccountStatusListener, JoinResultListener, MeetingStateListener,
        RegisterResultListener, ReconnectListener {
    private static final String TAG = "JoinService";

    public static final int REGISTER_CODE = 100;
    /**
     * Progress dialog shown while joining; cancelling it runs stopJoinMeeting through
     * LoadingCancelListener, and showLoading shows it only when mIsShowLoading is set.
     */
    private ProgressDialog mLoading;

    Activity mActivity;
    CallController mCallUtil;
    AppConfig mMeetingData;
    /**
     * Receives event codes with text, join events and the final room info from this class; this
     * object is also registered on it under five listener interfaces in registerReceiver.
     */
    HeadsetStateManager mManageListener = HeadsetStateManager.d();

    /**
     * Arguments of the last join; retry, reconnect and permission results replay a join from these
     * fields, so each entry point overwrites them at its start.
     */
    String mMeetingNum;
    String mHostCode;
    String mName;
    String mEmail;
    /**
     * Meeting password later read by registerAccount and the room callback; null means none was
     * given, and the IPVT paths replace it with roomParams.roomPassword when that is set (the
     * meeting path does so only for non-host users).
     */
    String mPassWord = null;

    /**
     * Dialogs built once in the constructor and shown by meetingInfoResult, registerAccount and
     * the failure paths; their buttons lead into the listener objects declared at the end of the
     * class.
     */
    ExitDialog mRegisterDialog;
    ExitDialog mReRegisterDialog;
    ExitDialog mReSendEmailDialog;
    InputDialog mPassDialog;
    ExitDialog mRetryDialog;
    /**
     * mJoinTimer gets a() in registerAccount and joinRoomRegisterAccount and b() on the stop
     * paths; mGetUserTimer is handled by StartGetUserTimer and stopGetUserTimer. Both take this
     * object as their listener, and onTimeOut is the listener method shown.
     */
    private CountdownTimer mJoinTimer;
    private CountdownTimer mGetUserTimer;

    /**
     * True after joinIPVTRoom, false after the other joins; it picks the room-info source in
     * toMeetingClass and the replay path in onRequestPermissionsResult, and it is passed to
     * mCallUtil.a on register success.
     */
    private boolean mIsJoinRoom = false;
    /**
     * Set only by the two IPVT joins from hasLoading; while it is false, showLoading shows
     * nothing.
     */
    private boolean mIsShowLoading = false;

    /**
     * Inputs of the last IPVT join, kept so a permission grant can repeat it; joinMeeting sets
     * mRoomParams and mUser to null, which sends replays to the number path.
     */
    private String mAccount;
    private String mLoginPsd;
    private IPVTRoomParams mRoomParams;
    private IPVTUserInfo mUser;

    /**
     * Builds the loading dialog and the five dialogs, then calls initialize, which registers the
     * receiver and listeners; creating a JoinService therefore changes state on the Activity, and
     * removeListener undoes that.
     */
    public JoinService(Activity context) {
        this.mActivity = context;
        mLoading = new ProgressDialog(mActivity);
        mLoading.setMessage("正在加入房间...");
        mLoading.setOnCancelListener(new LoadingCancelListener(this));
        mCallUtil = CallController.a(context);
        mMeetingData = AppConfig.v();
        mJoinTimer = new CountdownTimer(false, this);
        mGetUserTimer = new CountdownTimer(true, this);

        // The register and re-register dialogs share mRegisterListener, so Register on either one
        // opens RegisterActivity; the resend dialog's cancel button joins as an attendee instead.
        mRegisterDialog = new ExitDialog(mActivity, mRegisterListener, null, true)
                .setContent(R.string.register_to).setOK(R.string.register_title);

        mReRegisterDialog = new ExitDialog(mActivity, mRegisterListener, null, true)
                .setContent(R.string.reregister_title).setOK(R.string.reregister);

        mReSendEmailDialog = new ExitDialog(mActivity, mReSendEmailListener,
                mJoinByAttendeeListener, true).setContent(R.string.resend_email_title)
                .setOK(R.string.resend_email).setCancel(R.string.join_by_attendee);

        mPassDialog = new InputDialog(mActivity, true, this);
        // Retry reruns joinMeeting with the stored fields; cancel stops the join.
        mRetryDialog = new ExitDialog(mActivity, mRetryListener, mRetryCancel, true)
                .setContent(R.string.retry_content).setOK(R.string.retry);
        initialize();
    }

    /**
     * start timer
     */
    final void StartGetUserTimer() {
        mGetUserTimer.a();
    }

    /**
     * register param join meeting
     */
    private void callWithPassWord(String password) {
        // When AudioRouteManager.e().m() is true (the same check that isInputCorrect maps to
        // 1000003), the attempt is dropped: the dialog closes and that code is reported. Without
        // network the password dialog stays open, so the user can press OK again.
        if (AudioRouteManager.e().m()) {
            mCallUtil.k();
            MeetingControlApi.a();
            mPassDialog.dismiss();
            mManageListener.a(1000, getError(1000003));
        } else if (!NetWorkStatusHelper.isNetAvailable(mActivity)) {
            mManageListener.a(1000, getError(1000013));
        } else {
            // Passes the typed password with the stored meeting number, the same final step that
            // registerAccount takes.
            mCallUtil.a(mMeetingNum, password);
            onMessageResult(JoinState.CALLING, null);
            mPassDialog.dismiss();
            mManageListener.a(JoinEventEnum.EVENT_JOIN_CONINUE, null);
        }
    }

    /**
     * dismiss all dialog
     */
    final void dismissAll() {
        mPassDialog.dismiss();
        dissMissLoading();
    }

    /**
     * disSmiss loading
     */
    final void dissMissLoading() {
        // The null and isShowing checks make repeated calls harmless, since many paths call both
        // dismissAll and dissMissLoading.
        if (null != mLoading && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    final String getError(int errorCode) {
        // Turns a numeric error code into the text that goes out with event code 1000.
        return NewErrorCodeUtil.getErrorResult(mActivity, errorCode);
    }

    /**
     * init registerResult fail
     */
    final void initCall(int errorCode) {
        // Shared failure path for RoomConnector callbacks and SDK broadcasts. A browse join
        // (mBrowseData.active) gets the retry dialog instead of the error text. Either way,
        // AccountManager, the call controller and the join timer are reset.
        dismissAll();
        if (mBrowseData.active) {
            mManageListener.a(1001, "Show retry dialog !");
            mRetryDialog.show();
        } else {
            mManageListener.a(1000, getError(errorCode));
        }
        AccountManager.h().a(0, false);
        mCallUtil.k();
        stopJoinTimer();
    }

    private void initialize() {
        // The in-application flag is set before joinByBrowse runs, so a later JoinService does not
        // auto-join again while it stays set; when mCallUtil.n() is true, the meeting screen opens
        // directly instead.
        if (!mCallUtil.n() && !SharePreferenceUtil.isInApplication(mActivity)) {
            SharePreferenceUtil.setInApplication(mActivity, true);
            joinByBrowse();
        } else if (mCallUtil.n()) {
            mActivity.startActivity(new Intent(mActivity, MeetingActivity.class));
        }
        // Registration runs on every path, including the one that opens MeetingActivity.
        registerReceiver();
    }

    /**
     * judge is or not host join
     */
    private boolean isHostMeeting() {
        // Host mode is decided only by a non-empty mHostCode.
        return !TextUtils.isEmpty(mHostCode);
    }

    /**
     * input is correct
     *
     * @param meetingNum 会议号，字符串
     * @param hostCode   主持会议人密码，字符串，主持会议时候不为空，参会时可为空
     * @param userName   用户名称
     * @param userEmail  用户email
     * @param isHost     是否主持会议
     * @return 成功返回true，失败返回false
     */
    private boolean isInputCorrect(String meetingNum, String hostCode, String userName,
                                   String userEmail, boolean isHost) {
        // Checks run in a fixed order and the first failure wins: empty number gives 1000005, a
        // host without a code 1000006, an empty name 1000007, a forbidden character in the name
        // 1000008, an empty email 1000009, an email rejected by ActivityToastHelper.e 1000010, and
        // AudioRouteManager.e().m() true 1000003. For example, the name "a:b" with an empty email
        // reports 1000008, not 1000009.
        int errorCode = -1;
        if (TextUtils.isEmpty(meetingNum)) {
            errorCode = 1000005;
        } else {
            String meetingNumPrefix = null;
            // Leading zeros are stripped. For example, "00123" gives "123".
            if (meetingNum.startsWith("0")) {
                meetingNumPrefix = meetingNum.replaceFirst("^0+", "");
            }
            // A non-host passes this check even with an empty hostCode.
            if (!isHost || !TextUtils.isEmpty(hostCode)) {
                if (!TextUtils.isEmpty(userName)) {
                    // Names containing a backslash, colon, CR, LF, double quote or ampersand are
                    // rejected.
                    if (!userName.contains("\\") && !userName.contains(":")
                            && !userName.contains("\r") && !userName.contains("\n")
                            && !userName.contains("\"") && !userName.contains("&")) {
                        if (!TextUtils.isEmpty(userEmail)) {
                            if (ActivityToastHelper.e(userEmail)) {
                                //检测通话状态
                                if (AudioRouteManager.e().m()) {
                                    errorCode = 1000003;
                                } else {
                                    return true;
                                }
                            } else {
                                errorCode = 1000010;
                            }
                        } else {
                            errorCode = 1000009;
                        }
                    } else {
                        // This case builds its own text, the 1000008 message followed by
                        // ActivityToastHelper.b(userName), and returns without reaching the shared
                        // report below.
                        String tipString = NewErrorCodeUtil
                                .getErrorResult(mActivity, 1000008) +
                                ActivityToastHelper.b(userName);
                        mManageListener.a(1000, tipString);
                        return false;
                    }
                } else {
                    errorCode = 1000007;
                }
            } else {
                errorCode = 1000006;
            }
        }
        // Every other failure is reported here with the code chosen above; success returned true
        // earlier, so errorCode is never still -1 at this point.
        mManageListener.a(1000, getError(errorCode));
        return false;
    }

    /**
     * detect network
     *
     * @return 检查网络
     */
    final boolean isNetworkAvailable() {
        // As in initCall, a browse join gets the retry dialog and any other join gets error
        // 1000013; callers stop on false.
        boolean isAvailable = NetWorkStatusHelper.isNetAvailable(mActivity);
        if (!isAvailable) {
            if (mBrowseData.active) {
                mManageListener.a(1001, "Show retry dialog!");
                mRetryDialog.show();
            } else {
                mManageListener.a(1000, getError(1000013));
            }
        }
        return isAvailable;
    }

    /**
     * call by join by browse
     */
    private void joinByBrowse() {
        // Runs only when browse data is both active and set to auto-join; it uses the
        // four-argument joinMeeting, which reports 1000006 and stops if mHostCode is empty.
        if (mBrowseData.active && mBrowseData.autoJoin) {
            joinMeeting(mMeetingNum, mHostCode, mName, mEmail);
        }
    }

    /**
     * 加入IPVT会议
     */
    private void joinIPVTMeeting(String account, String loginPsd, IPVTRoomParams roomParams,
                                 IPVTUserInfo user, boolean hasLoading, String meetingPsd) {
        // Every argument is stored before any early return, so a permission grant in
        // onRequestPermissionsResult can rerun this join with the same values.
        mIsShowLoading = hasLoading;
        //  ipvt方式加入会议, 非主持方式
        mIsJoinRoom = false;
        mAccount = account;
        mLoginPsd = loginPsd;
        mRoomParams = roomParams;
        mUser = user;

        mPassWord = meetingPsd;
        // A non-host user joins with the room password when one is set; a host keeps meetingPsd.
        if(!user.needHost && !TextUtils.isEmpty(roomParams.roomPassword)){
            // 入会方请使用房间密码（如果需要密码）
            mPassWord = roomParams.roomPassword;
        }

        //加入会议需要参数
        mMeetingNum = roomParams.roomId;
        mName = user.userName;
        mEmail = user.userEmail;

        // A true ActivityToastHelper.a() ends the join before any call state is touched.
        if (ActivityToastHelper.a()) {
            return;
        }
        // mCallUtil.k() and clearing the AllUser data run before each new join, as in the other
        // entry points.
        mCallUtil.k();
        mMeetingData.a((AllUser) null);

        boolean isHost = user.needHost;
        if(TextUtils.isEmpty(mEmail)) {
            String email = SharePreferenceUtil.getUserEmail(mActivity);
            if(TextUtils.isEmpty(email)){
                email = "guest" + (int)((Math.random()*9+1)*1000*10000) + "@mail.example";
                SharePreferenceUtil.setUserEmail(mActivity, email);
            }else {
                email = SharePreferenceUtil.getUserEmail(mActivity);
            }
            mEmail = email;
        }
        // Writes the chosen email back into the caller's IPVTUserInfo, so the object passed to
        // RoomConnector carries it.
        user.userEmail = mEmail;
        Log.d(TAG, "email :" + mEmail);

        // 添加会议号
        mCallUtil.a(mMeetingNum, null);

        // Checked after the meeting number is handed to mCallUtil and before the loading dialog
        // shows; a true result ends the join with no callback pending.
        if (ActivityToastHelper.b(mActivity)) {
            return;
        }
        // 显示loading
        showLoading();

        // 加入ipvt会议
        RoomConnector.a(mActivity).c(account, loginPsd, roomParams, user,
                new IpvtMeetingCallback(this, user, isHost));
    }

    /**
     * 加入IPVT房间
     */
    private void joinIPVTRoom(String account, String loginPsd, IPVTRoomParams roomParams,
                              IPVTUserInfo user, boolean hasLoading, String meetingPsd) {
        // An empty host code becomes null before it is stored and sent, and toMeetingClass later
        // copies this value into the room info.
        if(TextUtils.isEmpty(roomParams.hostCode)){
            roomParams.hostCode = null;
        }

        mIsShowLoading = hasLoading;
        // ipvt方式加入房间
        mIsJoinRoom = true;
        mAccount = account;
        mLoginPsd = loginPsd;
        mRoomParams = roomParams;
        mUser = user;

        mPassWord = meetingPsd;
        // Unlike the meeting path, the room password here replaces meetingPsd for hosts too.
        if(!TextUtils.isEmpty(roomParams.roomPassword)){
            // 使用房间密码
            mPassWord = roomParams.roomPassword;
        }

        //加入房间需要参数
        mMeetingNum = roomParams.roomId;
        mHostCode = roomParams.hostCode;
        mName = user.userName;
        mEmail = user.userEmail;

        if (ActivityToastHelper.a()) {
            return;
        }
        mCallUtil.k();
        mMeetingData.a((AllUser) null);

        String password = mHostCode;
        // Same email fallback as in joinIPVTMeeting, including the saved guest address.
        if(TextUtils.isEmpty(mEmail)) {
            String email = SharePreferenceUtil.getUserEmail(mActivity);
            if(TextUtils.isEmpty(email)){
                email = "guest" + (int)((Math.random()*9+1)*1000*10000) + "@mail.example";
                SharePreferenceUtil.setUserEmail(mActivity, email);
            }else {
                email = SharePreferenceUtil.getUserEmail(mActivity);
            }
            mEmail = email;
        }
        user.userEmail = mEmail;
        Log.d(TAG, "email :" + mEmail);

        // 添加会议号
        mCallUtil.a(mMeetingNum, null);

        if (ActivityToastHelper.b(mActivity)) {
            return;
        }
        // 显示loading
        showLoading();

        // 加入ipvt房间
        RoomConnector.a(mActivity).a(account, loginPsd, roomParams, user, new Md5Helper(this));
    }

    /**
     * check permission and then join meeting
     *
     * @param meetingNum 会议号码
     * @param hostCode   主持人密码
     * @param name       用户名
     * @param email      用户邮箱
     * @param pwd        入会密码
     */
    final void joinMeeting(String meetingNum, String hostCode, String name, String email, String pwd) {
        // Stores the arguments and clears the IPVT fields, which marks this as a number join for
        // later replays by retry, reconnect or permission results.
        mPassWord = pwd;
        this.mMeetingNum = meetingNum;
        this.mHostCode = hostCode;
        mName = name;
        mEmail = email;
        mIsJoinRoom = false;
        mRoomParams = null;
        mUser = null;
        if (ActivityToastHelper.a()) {
            return;
        }
        mCallUtil.k();
        mMeetingData.a((AllUser) null);
        // Host mode here is simply a non-empty hostCode.
        boolean isHost = !TextUtils.isEmpty(hostCode);
        if (!isInputCorrect(meetingNum, hostCode, name, email, isHost)) {
            return;
        }
        // 添加会议号码
        mCallUtil.a(meetingNum, null);
        // Name and email are saved only after validation passes, and before the network check.
        SharePreferenceUtil.setUserName(mActivity, name);
        SharePreferenceUtil.setUserEmail(mActivity, email);
        if (!isNetworkAvailable()) {
            return;
        }
        //check url parameters
        if (mBrowseData.active) {
            if (!meetingNum.equals(mBrowseData.meetingNum)) {
                mBrowseData = new BrowseData();
            }
        }
        if (ActivityToastHelper.b(mActivity)) {
            return;
        }
        // join meeting

        RoomConnector.a(mActivity).a(meetingNum, name, email, true, hostCode, isHost,
                new JoinMeetingCallback(this, isHost));
    }

    /**
     * 加入房间注册
     */
    final void joinRoomRegisterAccount(String password) {
        // Room version of registerAccount: it always passes the password straight to mCallUtil,
        // with no meeting-info checks and no password dialog.
        mJoinTimer.a();
        boolean isHost = isHostMeeting();
        VoipEntity voipEntity = mMeetingData.r();
        String hostCode = "";
        // The host code sent is mHostCode for hosts, the browse host code for browse joins, and an
        // empty string otherwise.
        if (isHost) {
            hostCode = mHostCode;
        } else {
            if (mBrowseData.active) {
                hostCode = mBrowseData.hostCode;
            }
        }
        MeetingControlApi.a(mName, voipEntity.getVoipNum(), voipEntity.getSipDomain(),
                voipEntity.getPassword(), mEmail, hostCode, mActivity);
        mCallUtil.a(mMeetingNum, password);
        onMessageResult(JoinState.CALLING, null);
        mManageListener.a(JoinEventEnum.EVENT_JOIN_CONINUE, null);
    }

    /**
     * Runs after meeting info arrives: it reads the info from mMeetingData.k() and then either
     * stops, shows a dialog or registers.
     */
    final void meetingInfoResult(boolean isHost) {
        MeetingInfoEntity meetingInfoEntity = mMeetingData.k();
        String isRegister = meetingInfoEntity.getIsRegister();

        // Operator precedence groups the last two terms: the meeting has not started AND (host, or
        // no registration value, or no registration needed, or registration needed with
        // mMeetingData.o() not -1). That case ends the join with 20008. A non-host who needs
        // registration with o() == -1 passes on to the register checks below.
        if (MeetingStateEnum.NOT_START.getState().equals(meetingInfoEntity.getStatus())
                && (isHost || TextUtils.isEmpty(isRegister)
                || RegisterEnum.NONEED_REGISTER.getValue().equals(isRegister)
                || RegisterEnum.NEED_REGISTER.getValue()
                .equals(isRegister) && mMeetingData.o() != -1)) {
            dissMissLoading();

            mManageListener.a(1000, getError(20008));

            if (mBrowseData.active) {
                mBrowseData.active = false;
            }
            return;
        }
        // Browse joins and hosts skip the role and registration dialogs and go straight to
        // registerAccount.
        if (!isHost && !mBrowseData.active) {
            String role = meetingInfoEntity.getClazz();
            // A panelist gets the resend-email dialog; joining as attendee from it resumes with
            // registerAccount.
            if (MeetingInfoRoleEnum.PANELISTS.getState().equals(role)) {
                mManageListener.a(1005, "Show resend dialog!");

                mReSendEmailDialog.show();

                dissMissLoading();
                return;
            }
            String checkStatus = meetingInfoEntity.getRegisterCheckState();
            // When registration is required: not registered shows the register dialog, and
            // registered but not PASS_AUDIT shows the re-register dialog; any other flag value
            // falls through to registerAccount.
            if (RegisterEnum.NEED_REGISTER.getValue().equals(isRegister)) {
                if (mMeetingData.o() == RegisterFlagEnum.NOT_REGISTER.getState()) {
                    mManageListener.a(1003, "Show register dialog !");

                    mRegisterDialog.show();

                    dissMissLoading();
                    return;
                }
                if (mMeetingData.o() == RegisterFlagEnum.REGISTERED.getState() &&
                        !RegisterCheckStateEnum.PASS_AUDIT.getState().equals(checkStatus)) {
                    mManageListener.a(1004, "Show re-register dialog !");

                    mReRegisterDialog.show();

                    dissMissLoading();
                    return;
                }
            }
        }

        // mPassWord may be null here; registerAccount then asks for a password when the meeting
        // needs one.
        registerAccount(mPassWord);
    }

    /**
     * handler join meeting/register
     *
     * @param registerFailed 加入/注册失败，成功，呼叫成功
     */
    private void onMessageResult(JoinState registerFailed, Integer integer) {
        // REGISTER_FAIL needs a non-null code, and handleAccountStatus always supplies one;
        // CALLING is always passed null.
        switch (registerFailed) {
            default:
                return;
            case REGISTER_FAIL:
                // Ignored while mCallUtil.l() is true. In a browse join, codes 901 and 902 show
                // the retry dialog; any other code clears browse mode and reports the error text.
                if (!mCallUtil.l()) {
                    dismissAll();
                    if (mBrowseData.active && (integer.intValue() == 901 || integer.intValue() == 902)) {
                        mManageListener.a(1001, "Show retry dialog !");
                        mRetryDialog.show();
                    } else {
                        mBrowseData.active = false;
                        mManageListener.a(1000, getError(integer.intValue()));
                        dissMissLoading();
                    }
                    AccountManager.h().a(0, false);
                    mCallUtil.k();
                    mJoinTimer.b();
                }
                return;
            case REGISTER_SUCCESS:
                // Success stops the join timer and passes mIsJoinRoom to the call controller.
                mJoinTimer.b();
                mCallUtil.a(true, mIsJoinRoom);
                return;
            case CALLING:
                mCallUtil.a(true);
                return;
        }
    }

    final void reSendEmail() {
        // ConnectivityReceiver closes the resend dialog on success or reports the error text on
        // failure.
        RoomConnector.a(mActivity).c(new ConnectivityReceiver(this));
    }

    /**
     * 注册入会
     */
    final void registerAccount(String pwd) {
        // Final step of a meeting join: it sends the user's data with MeetingControlApi.a, picks
        // the password, and hands number and password to mCallUtil.
        mJoinTimer.a();
        boolean isHost = isHostMeeting();
        VoipEntity voipEntity = mMeetingData.r();
        String voip = "";
        if (isHost) {
            voip = mHostCode;
        } else {
            if (mBrowseData.active) {
                voip = mBrowseData.hostCode;
            }
        }
        MeetingControlApi.a(mName, voipEntity.getVoipNum(), voipEntity.getSipDomain(),
                voipEntity.getPassword(), mEmail, voip, mActivity);

        // Ordinary attendees follow the meeting's need-password flag. If no password is needed,
        // only the call state is set and no password is passed on. If one is needed but pwd is
        // empty, the input dialog opens, and its OK button leads to callWithPassWord.
        if (!isHost && !mBrowseData.active) {
            MeetingInfoEntity meetingInfoEntity = mMeetingData.k();
            if (!PasswordEnum.NEED.getValue().equals(meetingInfoEntity.getNeedPassword())) {
                onMessageResult(JoinState.CALLING, null);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                dissMissLoading();
                mManageListener.a(1006, "Show input password dialog !");

                mPassDialog.show(false);
                return;
            }
        } else {
            // Hosts use PasswordUtil2.a(mMeetingData.m()) and browse joins use the browse
            // password; the pwd argument is ignored in both cases.
            if (isHost) {
                pwd = PasswordUtil2.a(mMeetingData.m());
            } else {
                pwd = mBrowseData.password;
            }
        }
        mCallUtil.a(mMeetingNum, pwd);
        onMessageResult(JoinState.CALLING, null);
        mManageListener.a(JoinEventEnum.EVENT_JOIN_CONINUE, null);
    }

    /**
     * Listens for the two SDK actions handled in UrlParamComparator and adds this object to
     * mManageListener under five listener interfaces; removeListener removes exactly these.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.ipvt.sdk.call.state.change");
        intentFilter.addAction("com.action.ipvt.sdk.number.error");
        mActivity.registerReceiver(mReceiver, intentFilter);

        mManageListener.a((AccountStatusListener) this);
        mManageListener.a((JoinResultListener) this);
        mManageListener.a((MeetingStateListener) this);
        mManageListener.a((RegisterResultListener) this);
        mManageListener.a((ReconnectListener) this);
    }

    /**
     * showLoading
     */
    private void showLoading() {
        if (mIsShowLoading) {
            mLoading.show();
        }
    }

    final void stopGetUserTimer() {
        mGetUserTimer.b();
    }

    /**
     * stop time
     */
    final void stopJoinTimer() {
        mJoinTimer.b();
    }

    /**
     * to meeting avtivity
     */
    private void toMeetingClass() {
        // Runs when the SDK reports a connected call: it ends browse mode, clears dialogs, brings
        // the activity forward if needed, publishes the room info, then opens MeetingActivity.
        mCallUtil.d(true);
        BaseService.start(mActivity);
        dismissAll();
        if (mBrowseData.active) {
            mBrowseData.active = false;
        }
        //切换页面
        if (!AudioRouteManager.e().m()) {
            // The activity is relaunched with NEW_TASK and SINGLE_TOP only when
            // AudioRouteManager.e().m() is false and ActivityToastHelper.c returns false for this
            // activity's class name.
            if (!ActivityToastHelper.c(mActivity,
                    String.valueOf(mActivity.getClass()))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(mActivity, mActivity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
            }
        }
        dissMissLoading();

        // A room join takes the id and host code from the stored room params; other joins read the
        // id, serial number and host code from mMeetingData.f().
        if (mIsJoinRoom) {
            IPVTRoomInfo roomInfo = new IPVTRoomInfo();
            roomInfo.roomId = mRoomParams.roomId;
            roomInfo.hostcode = mRoomParams.hostCode;
            mManageListener.a(roomInfo);
        } else {
            CreateInfo data = mMeetingData.f();
            IPVTRoomInfo roomInfo = new IPVTRoomInfo();
            roomInfo.roomId = data.getConfNum();
            roomInfo.roomSerialNumber = data.getMeetingSerNum();
            roomInfo.hostcode = data.getHostCode();
            mManageListener.a(roomInfo);
        }

        Intent intent = new Intent(mActivity, MeetingActivity.class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Passes the registration URL from the meeting info, plus the stored name and email, to
     * RegisterActivity.
     */
    final void toRegister() {
        Intent intent = new Intent(mActivity, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("registerUrl", mMeetingData.k()
                .getRegisterUrl());
        bundle.putString("name", mName);
        bundle.putString("email", mEmail);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public void OnOkBtnClick(String password) {
        // The loading dialog is shown after the attempt, whichever branch callWithPassWord took.
        callWithPassWord(password);
        showLoading();
    }

    @Override
    public void handleAccountStatus(boolean status, int registerstatus) {
        // A false status is ignored; a register status of 0 means success, and any other value is
        // passed on as the failure code.
        if (status) {
            onMessageResult(registerstatus == 0 ? JoinState.REGISTER_SUCCESS : JoinState.REGISTER_FAIL, registerstatus);
        }
    }

    @Override
    public void handleLeaveMeeting() {

    }

    @Override
    public void handleNetworkChange(int networkState) {

    }

    @Override
    public void handleReconnect() {
        // A reconnect repeats the last join with its host code and meeting password.
        joinMeeting(mMeetingNum, mHostCode, mName, mEmail, mPassWord);
    }

    @Override
    public void handlerRegisterResult(String code, String message, String data, boolean success, String extra) {

    }

    /**
     * Public entry with no meeting password, so only roomParams.roomPassword can supply one.
     */
    public void joinIPVTMeeting(String account, String loginPsd, IPVTRoomParams roomParams,
                                IPVTUserInfo user, boolean hasLoading) {
        joinIPVTMeeting(account, loginPsd, roomParams, user, hasLoading, null);
    }

    /**
     * Public entry with no meeting password; a non-empty roomParams.roomPassword still replaces
     * it.
     */
    public void joinIPVTRoom(String account, String loginPsd, IPVTRoomParams roomParams,
                             IPVTUserInfo user, boolean hasLoading) {
        joinIPVTRoom(account, loginPsd, roomParams, user, hasLoading, null);
    }

    /**
     * Attendee join by number, with no host code and no password.
     */
    public void joinMeeting(String meetingNum, String name, String email) {
        joinMeeting(meetingNum, null, name, email, null);
    }

    /**
     * check permission and then join meeting
     *
     * @param meetingNum 会议号码
     * @param hostCode   主持人密码
     * @param name       用户名
     * @param email      用户邮箱
     */
    public void joinMeeting(String meetingNum, String hostCode, String name, String email) {
        // This overload is for hosts: an empty host code is reported as 1000006 before anything
        // else runs.
        if (TextUtils.isEmpty(hostCode)) {
            mManageListener.a(1000, getError(1000006));
            return;
        }
        joinMeeting(meetingNum, hostCode, name, email, null);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only request code 1 is handled. Any denied permission shows PermissionDialog and stops;
        // if all were granted, the last join is repeated, chosen by mRoomParams and mIsJoinRoom.
        if(requestCode == 1){
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mManageListener.a(1007, "Permission dialog show!");
                    new com.cynonex.xmeeting.common.view.PermissionDialog(mActivity).show();
                    return;
                }
            }
            if(mRoomParams == null) {
                joinMeeting(mMeetingNum, mHostCode, mName, mEmail, mPassWord);
            } else if(mIsJoinRoom) {
                joinIPVTRoom(mAccount, mLoginPsd, mRoomParams, mUser, mIsShowLoading, mPassWord);
            }else {
                joinIPVTMeeting(mAccount, mLoginPsd, mRoomParams, mUser, mIsShowLoading, mPassWord);
            }
        }
    }

    public void onResume() {
        // Reads a pending code from mCallUtil.e().a(); null means there is nothing to report.
        Integer integer = mCallUtil.e().a();
        if (integer != null) {
            mCallUtil.a(integer);
            String error = NewErrorCodeUtil.getErrorResult(mActivity, integer);
            // Unknown-error text is shown only for codes outside both 3900–4000 and 20009–20050.
            // For example, 3950 with unknown text stays silent, 5000 with unknown text is shown,
            // and any code with a known message is shown.
            if (!error.equals(mActivity.getString(R.string.unknownerror)) ||
                    ((integer < 3900 ||
                            integer > 4000) && (
                            integer < 20009 ||
                                    integer > 20050
                    ))) {
                mManageListener.a(1000, error);
            }
            mCallUtil.a(new CallEvent(null, null));
        }
    }

    @Override
    public void onSuccess(boolean mLeaveMeeting) {
        // Only true leads to the meeting screen; the broadcast receiver passes true on a connected
        // call.
        if (mLeaveMeeting) {
            toMeetingClass();
        }
    }

    @Override
    public void onTimeOut() {
        // Timer expiry ends the attempt like a failure: browse joins get the retry dialog and
        // other joins get error 1000004.
        dismissAll();
        MeetingControlApi.a();
        mCallUtil.k();
        if (mBrowseData.active) {
            mManageListener.a(1001, "Show retry dialog!");
            mRetryDialog.show();
        } else {
            mManageListener.a(1000, getError(1000004));
        }
    }

    public void removeListener() {
        // Undoes registerReceiver; a second call would make unregisterReceiver throw
        // IllegalArgumentException because the receiver is no longer registered.
        mActivity.unregisterReceiver(mReceiver);

        mManageListener.b((AccountStatusListener) this);
        mManageListener.b((JoinResultListener) this);
        mManageListener.b((MeetingStateListener) this);
        mManageListener.b((RegisterResultListener) this);
        mManageListener.b((ReconnectListener) this);
        stopGetUserTimer();
    }

    public void stopJoinMeeting() {
        // Cancel path used by the loading dialog and by the retry dialog's cancel button: it stops
        // both timers, clears dialogs, reports code 1002 and leaves browse mode.
        stopGetUserTimer();
        stopJoinTimer();
        RoomConnector.a(mActivity).a();
        MeetingControlApi.a();
        dismissAll();
        mManageListener.a(1002, "Cancel joing meeting.");
        mCallUtil.k();

        if (mBrowseData.active) {
            mBrowseData.active = false;
        }
    }

    /**
     * Inputs to onMessageResult: register outcomes come from handleAccountStatus, and CALLING
     * follows each hand-off of number and password to mCallUtil.
     */
    public enum JoinState {
        REGISTER_SUCCESS,
        REGISTER_FAIL,
        CALLING
    }

    private View.OnClickListener mRetryCancel = new PreferenceHelper(this);

    private View.OnClickListener mRetryListener = new RetryListener(this);

    /**
     * Browse join state. While active, failures show the retry dialog instead of an error text. It
     * is replaced when a join targets another meeting number, and switched off on success, on
     * cancel, on 20008 and on most register failures.
     */
    BrowseData mBrowseData = new BrowseData();

    class BrowseData {
        boolean active = false;
        boolean enabled = true;
        String password = "";
        String hostCode = "";
        String meetingNum = "";
        boolean autoJoin = false;

        private BrowseData() {
        }
    }
    /**
     * 注册按钮
     */
    private View.OnClickListener mRegisterListener = new RegisterListener(this);

    private View.OnClickListener mJoinByAttendeeListener = new JoinByAttendeeListener(
            this);

    private View.OnClickListener mReSendEmailListener = new SignatureComparator(this);

    private BroadcastReceiver mReceiver = new UrlParamComparator(this);

    /** Cancelling the loading dialog stops the join. */
    static class LoadingCancelListener implements android.content.DialogInterface.OnCancelListener {
        private final JoinService service;

        LoadingCancelListener(JoinService service) {
            this.service = service;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            service.stopJoinMeeting();
        }
    }

    /** Meeting info of a join by number: go on with the meeting's checks, or fail the join. */
    static class JoinMeetingCallback implements RoomConnector.Callback {
        private final JoinService service;
        private final boolean isHost;

        JoinMeetingCallback(JoinService service, boolean isHost) {
            this.service = service;
            this.isHost = isHost;
        }

        @Override
        public void onSuccess() {
            // isHost is fixed when the join starts, not read again from the service.
            service.meetingInfoResult(isHost);
        }

        @Override
        public void onFailure(int errorCode) {
            service.initCall(errorCode);
        }
    }

    /** Result of joining an IPVT meeting with an account. */
    static class IpvtMeetingCallback implements RoomConnector.Callback {
        private final JoinService service;
        private final IPVTUserInfo user;
        private final boolean isHost;

        IpvtMeetingCallback(JoinService service, IPVTUserInfo user, boolean isHost) {
            this.service = service;
            this.user = user;
            this.isHost = isHost;
        }

        @Override
        public void onSuccess() {
            // Reports the joining user's name before the meeting checks run.
            service.mManageListener.a(JoinEventEnum.EVENT_JOIN_USER, user.userName);
            service.meetingInfoResult(isHost);
        }

        @Override
        public void onFailure(int errorCode) {
            service.initCall(errorCode);
        }
    }

    /** Result of joining an IPVT room: the SIP account is registered with the room password. */
    static class Md5Helper implements RoomConnector.Callback {
        private final JoinService service;

        Md5Helper(JoinService service) {
            this.service = service;
        }

        @Override
        public void onSuccess() {
            // mPassWord holds the room password when roomParams had one; otherwise it holds the
            // meetingPsd given to joinIPVTRoom.
            service.joinRoomRegisterAccount(service.mPassWord);
        }

        @Override
        public void onFailure(int errorCode) {
            service.initCall(errorCode);
        }
    }

    /** Result of resending the registration e-mail. */
    static class ConnectivityReceiver implements RoomConnector.Callback {
        private final JoinService service;

        ConnectivityReceiver(JoinService service) {
            this.service = service;
        }

        @Override
        public void onSuccess() {
            service.mReSendEmailDialog.dismiss();
            service.mManageListener.a(1005, "Registration e-mail sent.");
        }

        @Override
        public void onFailure(int errorCode) {
            service.mManageListener.a(1000, service.getError(errorCode));
        }
    }

    /** Cancel on the retry dialog: the join ends. */
    static class PreferenceHelper implements View.OnClickListener {
        private final JoinService service;

        PreferenceHelper(JoinService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            service.mRetryDialog.dismiss();
            service.stopJoinMeeting();
        }
    }

    /** Retry on the retry dialog: the same join again. */
    static class RetryListener implements View.OnClickListener {
        private final JoinService service;

        RetryListener(JoinService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            service.mRetryDialog.dismiss();
            // Replays the join through joinMeeting with the stored fields, including the password.
            service.joinMeeting(service.mMeetingNum, service.mHostCode, service.mName, service.mEmail, service.mPassWord);
        }
    }

    /** Register on the register dialogs: the registration page opens. */
    static class RegisterListener implements View.OnClickListener {
        private final JoinService service;

        RegisterListener(JoinService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            // Both register dialogs are dismissed because either one may be showing.
            service.mRegisterDialog.dismiss();
            service.mReRegisterDialog.dismiss();
            service.toRegister();
        }
    }

    /** "Join as attendee" on the resend dialog: the join goes on without the panelist link. */
    static class JoinByAttendeeListener implements View.OnClickListener {
        private final JoinService service;

        JoinByAttendeeListener(JoinService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            service.mReSendEmailDialog.dismiss();
            // Continues with registerAccount, as meetingInfoResult would after its checks.
            service.registerAccount(service.mPassWord);
        }
    }

    /** Resend on the resend dialog. */
    static class SignatureComparator implements View.OnClickListener {
        private final JoinService service;

        SignatureComparator(JoinService service) {
            this.service = service;
        }

        @Override
        public void onClick(View v) {
            service.reSendEmail();
        }
    }

    /**
     * Broadcasts of the IPVT SDK: a call state change (extra "state": "connected" shows the
     * meeting, "failed" ends the join with extra "code") and a wrong meeting number.
     */
    static class UrlParamComparator extends BroadcastReceiver {
        private final JoinService service;

        UrlParamComparator(JoinService service) {
            this.service = service;
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.action.ipvt.sdk.number.error".equals(action)) {
                // A missing code extra falls back to 1000005.
                service.initCall(intent.getIntExtra("code", 1000005));
            } else if ("com.action.ipvt.sdk.call.state.change".equals(action)) {
                String state = intent.getStringExtra("state");
                if ("connected".equals(state)) {
                    // The join timer is stopped first, then toMeetingClass runs through
                    // onSuccess(true).
                    service.stopJoinTimer();
                    service.onSuccess(true);
                } else if ("failed".equals(state)) {
                    // A failed call without a code extra reports 1000004, the same code that
                    // onTimeOut uses.
                    service.initCall(intent.getIntExtra("code", 1000004));
                }
            }
        }
    }
}
