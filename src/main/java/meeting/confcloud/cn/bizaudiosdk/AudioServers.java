/*
 * Wraps the ZoomSDK singleton in one process-wide object that authorizes a channel, initializes
 * the SDK, and starts or joins meetings. authSdk checks connectivity, then sends the channel id
 * and an MD5 token to WebServerOperation on a background thread. On a good reply it initializes
 * ZoomSDK with the returned key and secret, with this object as the init listener, and
 * onZoomSDKInitializeResult then registers it for meeting status events. The start and join
 * methods return early unless that initialization has finished, log the operation to the server in
 * the background, and copy the UI flags held in fields into the SDK option objects. Results reach
 * the app as numeric codes on ActionListener and through the Biz listeners, to which the SDK
 * callbacks forward.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.bean.GsonBeanAuthResult;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfInMeetingServiceListener;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfMeetingServiceListener;
import meeting.confcloud.cn.bizaudiosdk.menum.BizconfMeetingStatus;
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class AudioServers implements Constants, ZoomSDKInitializeListener, MeetingServiceListener, InMeetingServiceListener, InMeetingLiveStreamController.InMeetingLiveStreamListener {
    /**
     * Passed as userType in every start-without-login request built by startMeeting.
     */
    private static final int STYPE = 100;

    /**
     * The what value that mHandler turns into action code 1004; the sender must put an Integer in
     * obj, because handleMessage unboxes it with an int cast.
     */
    public static final int SEND_TOAST_HTTP_STATUS_MESSAGE = 100001;
    private String mTag = "AudioServersFreeman";

    /**
     * Static, so it outlives the instance; it is set only when authorization succeeds and is sent
     * as text in every operation log. Before that it is 0, so the logs carry "0".
     */
    private static int authId;
    private WebServerOperation webServerOperation;
    private ActionListener mActionListener;
    /**
     * Replaced by the result of every auth call on the background thread and read back in
     * onPostExecute; it is null when the server call returns null.
     */
    private GsonBeanAuthResult gsonBeanAuthResult = new GsonBeanAuthResult();
    /**
     * Public and set by addBizConfMeetingServiceListener; when non-null it receives every meeting
     * status change, mapped to BizconfMeetingStatus.
     */
    public BizConfMeetingServiceListener bizConfMeetingServiceListener;
    private Context context;
    /**
     * Lazily created by getInstance and never cleared, so the Context given on the first call is
     * the one used for all later work.
     */
    private static AudioServers audioServers;
    private SDKInitializeListener mSDKInitializeListener;
    /**
     * Gets onMeetingFinished for the idle status and inMeetingStatus for the in-meeting status; it
     * is a single slot, so a later add replaces an earlier listener.
     */
    private BizMeetingFinishedListener mBizMeetingServiceListener;
    /**
     * Must be set before users join or leave, because the user join and leave callbacks call it
     * without a null check.
     */
    private BizInMeetingServiceListener mBizInMeetingServiceListener;
    private BizConfInMeetingServiceListener mBizConfInMeetingServiceListener;//内嵌会议
    private BizInMeetingLiveStreamListener mBizInMeetingLiveStreamListener;//内嵌会议

    private boolean disableTopBar = false; //隐藏会议顶部工具条，默认false
    private boolean disableBottomBar = false; //隐藏会议底部工具条，默认false
    private boolean disableDriverMode = false; //是否进行驾车模式，默认false
    private boolean disableCallIn = false; //是否关闭呼入电话，默认false
    private boolean disableCallOut = false; //是否关闭呼出电话，默认false
    private boolean disableMeetingTitle = false; //是否隐藏会议时间标题，默认false
    /**
     * Static and empty until authorization succeeds; the start and join logging tasks read it, so
     * logs sent before a successful auth carry an empty channel.
     */
    private static String channelId = "";
    /**
     * Copied into invite_options for every start and join.
     */
    private int InviteOptions_DATA=0;//邀请选项，默认=0
    private boolean no_invite = false; //是否启用邀请功能，默认false
    /**
     * Copied into meeting_views_options for every start and join.
     */
    private int meetingViewOptions = 0;//会议界面选项，默认值0
    /**
     * When empty, both join methods leave JoinMeetingOptions.webinar_token untouched; any other
     * value is passed through.
     */
    private String webinar_token="";

    /**
     * Private so that getInstance is the only way to build the object; WebServerOperation is
     * created once here and shared by auth and logging.
     */
    private AudioServers(Context context) {
        this.context = context;
        webServerOperation = new WebServerOperation();
    }

    public boolean isDisableTopBar() {
        return disableTopBar;
    }

    /**
     * 设置是否隐藏顶部提示栏
     *
     * @param disableTopBar
     */
    public void setDisableTopBar(boolean disableTopBar) {
        this.disableTopBar = disableTopBar;
    }

    public boolean isDisableBottomBar() {
        return disableBottomBar;
    }

    /**
     * 设置是否隐藏底部工具条
     *
     * @param disableBottomBar
     */
    public void setDisableBottomBar(boolean disableBottomBar) {
        this.disableBottomBar = disableBottomBar;
    }

    public boolean isNo_invite() {
        return no_invite;
    }

    /**
     * 设置是否禁用邀请功能
     *
     * @param no_invite true：禁用
     */
    public void setNo_invite(boolean no_invite) {
        this.no_invite = no_invite;
    }

    public int getMeetingViewOptions() {
        return meetingViewOptions;
    }

    public void setMeetingViewOptions(int meetingViewOptions) {
        this.meetingViewOptions = meetingViewOptions;
    }

    public boolean isDisableMeetingTitle() {
        return disableMeetingTitle;
    }

    public void setDisableMeetingTitle(boolean disableMeetingTitle) {
        this.disableMeetingTitle = disableMeetingTitle;
    }

    public boolean isDisableCallIn() {
        return disableCallIn;
    }

    public void setDisableCallIn(boolean disableCallIn) {
        this.disableCallIn = disableCallIn;
    }

    public boolean isDisableCallOut() {
        return disableCallOut;
    }

    public void setDisableCallOut(boolean disableCallOut) {
        this.disableCallOut = disableCallOut;
    }

    public boolean isDisableDriverMode() {
        return disableDriverMode;
    }

    /**
     * 设置进入会议后是否进入驾车模式
     *
     * @param disableDriverMode false:进入驾车模式，true：禁用驾车模式
     */
    public void setDisableDriverMode(boolean disableDriverMode) {
        this.disableDriverMode = disableDriverMode;
    }


    /**
     * Synchronized so that two threads racing on the first call cannot build two instances;
     * context is ignored once the instance exists.
     */
    public static synchronized AudioServers getInstance(Context context) {
        if (audioServers == null) {
            audioServers = new AudioServers(context);
        }
        return audioServers;
    }

    /**
     * Exposes mHandler so other code can post SEND_TOAST_HTTP_STATUS_MESSAGE and have it reach the
     * action listener on the thread that created the Handler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the singleton; only the one what value is acted on, and other messages are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == SEND_TOAST_HTTP_STATUS_MESSAGE) {
                if (mActionListener != null) {
                    mActionListener.onAction(1004, (int) msg.obj);
                }
            }
        }
    };

    /*--------------------------------------------初始化操作授权------------------------------------------------*/


    /*
     * 授权
     *
     * */
    public void authSdk(final String channelId, final String secret) {
        // Any exception in the synchronous part, such as a missing properties file, is printed and
        // swallowed, so the caller gets no callback for it.
        try {
            // With no active network the auth call is skipped and code 1005 is reported instead.
            if (isNetworkConnected()) {
                // Loads config.properties so that sdk_version can be read on the next line and
                // sent with the auth request.
                PropertiesTools.getPropertiesIns(context, "config.properties");
                String DSKVersion = PropertiesTools.getStringValue("sdk_version");
                // The token is the MD5 digest of the id and secret joined by a pipe; for example,
                // channel "abc" with secret "xyz" hashes the string "abc|xyz".
                final String token = MD5Tool.getMD5Digest(channelId + "|" + secret);
                // If the SDK is already initialized, nothing is sent and no listener is told, so a
                // second authSdk call is a silent no-op.
                if (!ZoomSDK.getInstance().isInitialized()) {
                    new AsyncTask<String, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(String... params) {
                            // The network request runs on the AsyncTask worker thread; the result
                            // is handed to onPostExecute through the shared field, not through the
                            // return value.
                            gsonBeanAuthResult = webServerOperation.auth(channelId, token, DSKVersion, context);
                            return 1;
                        }

                        @Override
                        protected void onPostExecute(Integer ret) {
                            // A status of 100 is the only result that leads to SDK initialization;
                            // every other outcome marks auth as failed and maps to an action code.
                            if (gsonBeanAuthResult != null && gsonBeanAuthResult.getStatus() == 100) {
                                GsonBeanAuthResult.DataBean data = gsonBeanAuthResult.getData();
                                authId = data.getAuthId();
                                // The static channelId is overwritten only here, after a
                                // successful reply, so the logs of later meetings carry the
                                // authorized channel.
                                AudioServers.channelId = channelId;
                                ZoomSDK zoomSDK = ZoomSDK.getInstance();
                                // Passes this object as the initialize listener, so the outcome
                                // arrives in onZoomSDKInitializeResult; isAutoSuccessed is set
                                // true before that result is known.
                                zoomSDK.initialize(context, data.getKey(), data.getSecret(), "cc.bizvideo.cn", AudioServers.this, true);
                                BizVideoService.isAutoSuccessed = true;
                            } else {
                                BizVideoService.isAutoSuccessed = false;
                                if (mActionListener != null) {
                                    // Three failure cases are handled: a null result reports 1000,
                                    // status 0 reports 1002 with 1001, and any other status
                                    // reports 1002 with the status itself.
                                    if (gsonBeanAuthResult == null) {
                                        mActionListener.onAction(1000, 0);
                                    } else if (gsonBeanAuthResult.getStatus() == 0) {
                                        mActionListener.onAction(1002, 1001);
                                    } else {
                                        mActionListener.onAction(1002, gsonBeanAuthResult.getStatus());
                                    }
                                }
                            }
                            super.onPostExecute(ret);
                        }
                    }.execute();
                }
            } else {
                if (mActionListener != null) {
                    mActionListener.onAction(1005, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断网络是否链接
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    private boolean isNetworkConnected() {
        // Reads the active network from ConnectivityManager; a state that is still connecting
        // counts as connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }


    /**
     * Forwards directly to the SDK meeting service and returns its result unchanged.
     */
    public boolean dialOutUser(String number, String voiceCallName, boolean isAutoRemindDialOut) {
        return ZoomSDK.getInstance().getMeetingService().dialOutUser(number, voiceCallName, isAutoRemindDialOut);
    }

    /**
     * Cancels only when the SDK reports a dial-out in progress; otherwise it logs and returns
     * false without calling cancel.
     */
    public boolean cancelDialOut(boolean autoRemind) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService.isDialOutInProgress()) {
            Log.d(mTag, "isDialOutInProgress: true");
            return meetingService.cancelDialOut(autoRemind);
        } else {
            Log.d(mTag, "isDialOutInProgress: false");
        }
        return false;
    }

    public void addDialOutListener(BizDialOutListener listener) {
        ZoomSDK.getInstance().getMeetingService().addDialOutListener(listener);
    }


    /**
     * 开启会议
     *
     * @param display   昵称
     * @param meetingNo 会议号
     * @param zoomToken 会议token
     * @param uId       用户唯一标识
     */
    public void startMeeting(final String uId, final String display, String zoomToken, final String meetingNo, final String cuid, String zoomAccessToken) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // When the SDK is not initialized this returns, telling the action listener if one is set.
        if (!zoomSDK.isInitialized()) {
            if (mActionListener != null) {
                mActionListener.onAction(1003, 0);
            }
            return;
        }


        // The trimmed number must be non-empty and all digits, so " 123 " passes. The untrimmed
        // string is what reaches the SDK, and a bad number is only logged, with no listener
        // callback.
        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }

        // The operation log is sent in the background and not awaited, so the meeting starts
        // whether or not the log request succeeds.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Here uId fills the fifth log argument and the seventh stays empty; the join
                // methods swap these two positions.
                webServerOperation.recordOperationLog("start", channelId, meetingNo, display, uId, authId + "", "", cuid);
                return null;
            }
        }.execute();

        MeetingService meetingService = zoomSDK.getMeetingService();

        // Every UI flag is read at call time, so setters take effect only for meetings started
        // after they are called.
        StartMeetingOptions opts = new StartMeetingOptions();
        opts.participant_id = cuid;
        opts.invite_options = InviteOptions_DATA;
        // no_audio and no_video take the two meetingSetting fields declared further down in the
        // class.
        opts.no_audio = meetingSettingConnectAudio;
        opts.no_video = meetingSettingCloseCamera;
        opts.no_titlebar = disableTopBar;
        opts.no_bottom_toolbar = disableBottomBar;
        opts.no_invite = no_invite;
        opts.no_driving_mode = disableDriverMode;
        opts.no_dial_in_via_phone = disableCallIn;
        opts.no_dial_out_to_phone = disableCallOut;
        opts.meeting_views_options = meetingViewOptions;


        StartMeetingParamsWithoutLogin paramsWithoutLogin = new StartMeetingParamsWithoutLogin();
        paramsWithoutLogin.userId = uId;
        paramsWithoutLogin.zoomToken = zoomToken;
        paramsWithoutLogin.userType = STYPE;
        paramsWithoutLogin.displayName = display;
        paramsWithoutLogin.meetingNo = meetingNo;
        // The access token falls back to zoomToken when it is null or empty, so the request always
        // carries a non-empty value if zoomToken has one.
        if (!TextUtils.isEmpty(zoomAccessToken)) {
            paramsWithoutLogin.zoomAccessToken = zoomAccessToken;
        } else {
            paramsWithoutLogin.zoomAccessToken = zoomToken;
        }

        // Uses the Context stored by getInstance, not a caller-supplied one.
        meetingService.startMeetingWithParams(context, paramsWithoutLogin, opts);
    }

    /**
     * 设置自动连接音频
     *
     * @param isAutoConnect true：自动连接
     */
    public void setAutoConnectVoIP(boolean isAutoConnect) {
        // Writes straight to the SDK settings helper, so it affects every meeting joined after the
        // call.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(isAutoConnect);
    }


    /**
     * 没有登录，直接加入会议
     *
     * @param display        昵称
     * @param meetingNo      会议号
     * @param meetingPasswrod 密码
     * @param uId            用户唯一标识
     */
    public void joinMeeting(final String display, final String meetingNo, final String meetingPasswrod, final String uId, final String cuid) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // Same rule as startMeeting: an uninitialized SDK makes the method return.
        if (!zoomSDK.isInitialized()) {
            if (mActionListener != null) {
                if (mActionListener != null) {
                    mActionListener.onAction(1003, 0);
                }
            }
            return;
        }

        // Unlike the other two entry points, an invalid meeting number returns here without
        // logging.
        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            return;
        }


        // The log sends an empty fifth argument and uId as the seventh, the reverse of
        // startMeeting.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingNo, display, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();


        MeetingService meetingService = zoomSDK.getMeetingService();

        // Built the same way as the options in startMeeting, except that webinar_token may also be
        // set.
        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.invite_options = InviteOptions_DATA;
        opts.participant_id = cuid;
        opts.no_audio = meetingSettingConnectAudio;
        opts.no_video = meetingSettingCloseCamera;
        opts.no_titlebar = disableTopBar;
        opts.no_bottom_toolbar = disableBottomBar;
        opts.no_invite = no_invite;//是否启用邀请
        opts.no_driving_mode = disableDriverMode;
        opts.no_dial_in_via_phone = disableCallIn;
        opts.no_dial_out_to_phone = disableCallOut;
        opts.meeting_views_options = meetingViewOptions;
        if (!webinar_token.equals("")) {
            opts.webinar_token = webinar_token;
        }
        // The password is passed as given, and a null or empty value is left to the SDK to handle.
        meetingService.joinMeeting(context, meetingNo, display, meetingPasswrod, opts);
    }

    /**
     * 没有登录，直接加入会议（无密码）
     *
     * @param display        昵称
     * @param meetingNo      会议号
     * @param uId            用户唯一标识
     */
    public void joinMeeting(final String display, final String meetingNo, final String uId, final String cuid) {
        // Same guard and validation order as the password overload; only the final SDK call
        // differs.
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            if (mActionListener != null) {
                mActionListener.onAction(1003, 0);
            }
            return;
        }

        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }


        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingNo, display, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();

        MeetingService meetingService = zoomSDK.getMeetingService();

        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.invite_options = InviteOptions_DATA;
        opts.participant_id = cuid;
        opts.no_audio = meetingSettingConnectAudio;
        opts.no_video = meetingSettingCloseCamera;
        opts.no_titlebar = disableTopBar;
        opts.no_bottom_toolbar = disableBottomBar;
        opts.no_invite = no_invite;
        opts.no_driving_mode = disableDriverMode;
        opts.no_dial_in_via_phone = disableCallIn;
        opts.no_dial_out_to_phone = disableCallOut;
        opts.meeting_views_options = meetingViewOptions;
        if (!webinar_token.equals("")) {
            opts.webinar_token = webinar_token;
        }

        // The SDK return code is only logged; the caller gets nothing back.
        int ret = meetingService.joinMeeting(context, meetingNo, display, opts);

        Log.i(mTag, "onClickBtnJoinMeeting, ret=" + ret);

    }



    /*
     * 授权回调
     *
     * */
    @SuppressLint("LongLogTag")
    @Deprecated
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

        // Called by the SDK after zoomSDK.initialize in authSdk; each listener set at that time is
        // told, in a fixed order.
        Log.i("onZoomSDKInitializeResult", "errorCode=" + errorCode + " internalErrorCode=" + internalErrorCode);

        if (mSDKInitializeListener != null) {
            mSDKInitializeListener.onSDKInitializeResult(errorCode, internalErrorCode);
        }

        // The meeting status listener is registered only on success, so onMeetingStatusChanged
        // receives nothing after a failed init.
        if (errorCode == 0) {
            registerMeetingServiceListener();
        }

        if (mActionListener != null) {
            // The two codes are joined as decimal text, then parsed; for example, errorCode 1 and
            // internalErrorCode 5 give "15", which is reported as 15 with code 1006.
            String errorStr = errorCode + "";
            errorStr += internalErrorCode;
            long l = Long.parseLong(errorStr);
            // Success reports code 1007 with value 0; failure reports 1006 with the joined number.
            if (errorCode == 0) {

                mActionListener.onAction(1007, errorCode);
            } else {
                mActionListener.onAction(1006, l);
            }
        }
    }

    /**
     * 注册会议服务监听器
     */
    private void registerMeetingServiceListener() {
        // The SDK meeting service is checked for null before this object is added as its listener.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (null != meetingService) {
            meetingService.addListener(this);
        }
    }


    /**
     * Reports the SDK state, not the outcome of authSdk; both stay false until init succeeds.
     */
    public boolean isInitialized() {
        return ZoomSDK.getInstance().isInitialized();
    }

    /**
     * 会议结束监听
     *
     * @param listener 监听事件
     */
    public void addMeetingFinishedListener(BizMeetingFinishedListener listener) {
        mBizMeetingServiceListener = listener;
    }

    /**
     * 内置会议中监听器
     *
     * @param listener 监听事件
     */
    public void addBizInMeetingServiceListener(BizInMeetingServiceListener listener) {
        // Stores the listener and registers this object with the in-meeting service on every call,
        // so the service must already exist when this runs.
        mBizInMeetingServiceListener = listener;
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        inMeetingService.addListener(this);

    }


    /**
     * 会议状态更改回调
     *
     * @param status          status
     * @param errorCode       错误码
     * @param internalErrCode 内部错误码
     */
    @Override
    public void onMeetingStatusChanged(final MeetingStatus status, final int errorCode, final int internalErrCode) {
        if (bizConfMeetingServiceListener != null) {
            // The SDK status is mapped to the wrapper enum before forwarding; error codes pass
            // through unchanged.
            BizconfMeetingStatus bizconfMeetingStatus = BizconfMeetingStatus.getmValue(status);
            bizConfMeetingServiceListener.onMeetingStatusChanged(bizconfMeetingStatus, errorCode, internalErrCode);
        }
        // Only the idle and in-meeting states reach mBizMeetingServiceListener; every other state
        // goes only to the BizConf listener.
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            if (mBizMeetingServiceListener != null) {
                mBizMeetingServiceListener.onMeetingFinished();
            }
        } else if (status == MeetingStatus.MEETING_STATUS_INMEETING) {
            if (mBizMeetingServiceListener != null)
                mBizMeetingServiceListener.inMeetingStatus();//会议中的状态；
        }
    }

    /**
     * Copied into no_video for every start and join.
     */
    private boolean meetingSettingCloseCamera = false;

    /**
     * 设置开始时关闭/开启视频
     *
     * @param close true: 关闭视频 false:开启视频
     */
    public void setMeetingSettingCloseCamera(boolean close) {
        meetingSettingCloseCamera = close;

    }

    /**
     * Copied into no_audio for every start and join.
     */
    private boolean meetingSettingConnectAudio = false;

    /**
     * 设置开始时关闭/开启音频
     *
     * @param close true: 关闭音频 false:开启音频
     */
    public void setMeetingSettingConnectAudio(boolean close) {
        // Writes the mute-on-join preference through the SDK settings helper.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setMuteMyMicrophoneWhenJoinMeeting(close);

    }


    /**
     * 获取Sdk版本号
     *
     * @return Sdk版本号
     */
    protected String getVersion() {
        // Asks the SDK with the stored Context.
        return ZoomSDK.getInstance().getVersion(context);
    }

    /**
     * 授权回调
     *
     * @param listener 监听事件
     */
    public void addSDKInitializeListener(SDKInitializeListener listener) {
        mSDKInitializeListener = listener;
    }

    /**
     * 加入会议和开启会议回调
     *
     * @param listener 监听事件
     */
    public void addActionListener(ActionListener listener) {
        // The single action listener receives the numeric codes from auth, init, the guards in
        // start and join, and mHandler; a later call replaces it.
        mActionListener = listener;
    }

    public ActionListener getActionListener() {
        return mActionListener;
    }

    /**
     * 设置是否关闭倒计时提醒 true:关闭
     *
     * @param disablePromptTime true:关闭,false:开启
     */
    public void setDisablePromptTime(boolean disablePromptTime) {
        // Persisted through SharedPreferencesTools, so the value survives restarts and is read
        // back by isDisablePromptTime.
        SharedPreferencesTools.INSTANCE.putBoolean(context, disablePromptTime);
    }

    /**
     * 获取是否关闭倒计时提醒设置
     *
     * @return true:关闭,false:开启
     */
    public boolean isDisablePromptTime() {
        return SharedPreferencesTools.INSTANCE.getBoolean(context);
    }

    /**
     * 自定义提醒文本
     *
     * @param text 要显示提醒文本内容
     */
    public void setPromptText(String text) {
        // Stored in shared preferences and read back by getPromptText.
        SharedPreferencesTools.INSTANCE.putSeting(context, text);
    }

    /**
     * 获取自定义提醒文本
     *
     * @return 返回提醒文本字符串
     */
    public String getPromptText() {
        return SharedPreferencesTools.INSTANCE.getString(context);
    }

    /**
     * @param webinar_token  使用“带有注册的网络研讨会”时，注册完成后服务器返回的 webinar_token。
     */
    public void setWebinar_token(String webinar_token) {
        // A non-empty value is attached to every later join until it is replaced, including joins
        // that are not webinars.
        this.webinar_token = webinar_token;
    }

    /**
     * 获取邀请选项
     *
     * @return 邀请选项
     */
    public int getInviteOptions_DATA() {
        return InviteOptions_DATA;
    }

    /**
     * 设置邀请选项
     * @param inviteOptions 邀请选项，默认=0
     */
    public void setInviteOptions_DATA(int inviteOptions) {
        // Read by start and join through the InviteOptions_DATA field.
        InviteOptions_DATA = inviteOptions;
    }


    /**
     * 是否显示直播状态提示 true:  显示
     *
     * @return true: 显示
     */
    public boolean isShowStream() {
        return SharedPreferencesTools.INSTANCE.getLiveStreamBoolean(context);
    }

    /**
     * 是否显示直播状态提示 true:  显示
     *
     * @param stream 是否显示
     */
    public void setShowStream(boolean stream) {
        // Stored in shared preferences and read back by isShowStream.
        SharedPreferencesTools.INSTANCE.putLivestreamBoolean(context, stream);
    }

    /**
     * 开始直播
     *
     * @param rtmpLink  直播地址
     * @param streamKey 直播密钥
     * @param title     直播标题
     */
    public MobileRTCSDKError addLiveStreamingURL(String rtmpLink, String streamKey, String title) {
        // Runs against the live stream controller of the current meeting and returns the SDK error
        // code for the caller to check.
        MobileRTCSDKError mobileRTCSDKError = ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().startLiveStreamWithStreamingURL(rtmpLink, streamKey, title);
        return mobileRTCSDKError;
    }

    /**
     * 结束直播
     */
    public MobileRTCSDKError stopLiveStream() {
        return ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().stopLiveStream();
    }

    /**
     * 添加第三方直播监听器
     *
     * @param listener 监听事件
     */
    public void addBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener listener) {
        // Stores the listener and adds this object to the live stream controller, which then calls
        // onLiveStreamStatusChange.
        mBizInMeetingLiveStreamListener = listener;
        InMeetingLiveStreamController inMeetingLiveStreamController = ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController();
        inMeetingLiveStreamController.addListener(this);

    }

    /**
     * 内嵌视频会议中监听器
     *
     * @param listener 监听事件
     */
    public void addBizConfInMeetingServiceListener(BizConfInMeetingServiceListener listener) {
        // Only stores the listener; it is invoked from addChatInfo, not from an SDK registration.
        mBizConfInMeetingServiceListener = listener;

    }


    /**
     * 结束会议
     *
     * @param endMeeting true：结束会议, false：离开会议
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        // true ends the meeting for all participants, and false only leaves it, as the SDK
        // defines.
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(endMeeting);
    }

    /**
     * 查看当前加入人员数据
     *
     * @return 返回用户列表
     */
    public List<Long> getInMeetingUserIdList() {
        // Returns the SDK user id list as is.
        return ZoomSDK.getInstance().getInMeetingService().getInMeetingUserList();
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param userId 用户
     * @return userName 用户名
     */
    public String getInMeetingUsername(long userId) {
        InMeetingUserInfo inMeetingUserInfo = ZoomSDK.getInstance().getInMeetingService().getUserInfoById(userId);
        // Returns null when the SDK finds no user for the id.
        if (inMeetingUserInfo == null) {
            return null;
        }
        return inMeetingUserInfo.getUserName();
    }

    /**
     * 用户进入会议回调
     *
     * @param userList userList
     */
    @Override
    public void onMeetingUserJoin(List<Long> userList) {
        // Each id is forwarded in turn, and the listener must have been set via
        // addBizInMeetingServiceListener.
        for (Long userId : userList) {
            // Logs each id before forwarding it.
            Log.i("Audioservice", "onMeetingUserJoin = " + String.valueOf(userId));
            mBizInMeetingServiceListener.getMeetingUserJoin(userId);
        }
    }

    /**
     * 用户离开回调
     *
     * @param userList userList
     */
    @Override
    public void onMeetingUserLeave(List<Long> userList) {
        // Same as join: each id is passed on, and an unset listener throws.
        for (Long userId : userList) {
            Log.i("Audioservice", "onMeetingUserLeave = " + String.valueOf(userId));
            mBizInMeetingServiceListener.getMeetingUserLeave(userId);
        }
    }

    /**
     * 收到聊天信息的回调
     */
    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        // Only logs the message; chat reaches mBizConfInMeetingServiceListener only through
        // addChatInfo.
        Log.i("AudioService", "mobileRTCLiveStreamStatus=" + inMeetingChatMessage);

    }

    /**
     * 直播状态发生变化时的回调
     */
    @Override
    public void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus mobileRTCLiveStreamStatus) {
        Log.i("AudioService", "mobileRTCLiveStreamStatus=" + mobileRTCLiveStreamStatus);
        // The status goes to the live stream listener only when one was added.
        if (mBizInMeetingLiveStreamListener != null) {
            mBizInMeetingLiveStreamListener.onLiveStreamStatusChange(mobileRTCLiveStreamStatus);
        }
    }

    /**
     * 添加内嵌SDK监听器
     *
     * @param bizConfMeetingServiceListener 监听事件
     */
    public void addBizConfMeetingServiceListener(BizConfMeetingServiceListener bizConfMeetingServiceListener) {
        // Public setter for the same public field; it replaces any earlier listener.
        this.bizConfMeetingServiceListener = bizConfMeetingServiceListener;
    }

    /**
     * 设置是否锁定会议；
     *
     * @param isLock true:锁定
     */
    public void setLockMeeting(boolean isLock) {
        // Forwards to the in-meeting service, so it applies to the meeting currently running.
        ZoomSDK.getInstance().getInMeetingService().lockMeeting(isLock);

    }

    /**
     * 设置加入会议后是否开始静音；
     *
     * @param isMuteOnEntry true:入会静音
     */
    public void setMuteOnEntry(boolean isMuteOnEntry) {
        // The SDK result is compared with success, but the method returns nothing in either case,
        // so failures are not reported.
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        MobileRTCSDKError mobileRTCSDKError = inMeetingService.getInMeetingAudioController().setMuteOnEntry(isMuteOnEntry);
        if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_SUCCESS) {
            return;
        }
    }

    /**
     * @param isOn true:关闭视频
     *             设置加入会议时是否关闭视频
     */
    public void setTurnOffMyVideoWhenJoinMeeting(boolean isOn) {
        // true turns video off on join, through the SDK settings helper.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(isOn);
    }

    /**
     * @param isDisable 启用
     *                  设置是否启用大屏共享视频场景
     */
    public void setDIsableVideoShare(boolean isDisable) {
        // The flag is passed to setLargeShareVideoSceneEnabled as is, so true turns that scene on.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setLargeShareVideoSceneEnabled(isDisable);
    }

    /**
     * @param isDisable 禁用
     *                  设置隐藏用户进出会议的提示信息
     */
    public void setDIsableHintMeeage(boolean isDisable) {
        // true hides the tips shown when users join or leave.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoUserJoinOrLeaveTipEnabled(isDisable);
    }

    /**
     * @param isDisable 禁用
     *                  禁用h323 设备打电话给其它人加入会议·
     */
    public void setDIsableH323Callout(boolean isDisable) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoInviteH323RoomCallOutEnabled(isDisable);
    }

    /**
     * @param isDisable 禁用
     *                  禁用会议邀请其它H323设备加入
     */
    public void setDIsableH323Callin(boolean isDisable) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoInviteH323RoomCallInEnabled(isDisable);
    }

    /**
     * @param isDisable 隐藏
     *                  隐藏会议字幕
     */
    public void setDIsableCaptionHiddle(boolean isDisable) {
        // true hides the closed captions.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setClosedCaptionHidden(isDisable);
    }

    /**
     * @param isDisable 禁用
     *                  禁用结束会议按钮
     */
    public void setDIsableHostLeaveMeeting(boolean isDisable) {
        // true removes the leave meeting button for the host.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoLeaveMeetingButtonForHostEnabled(isDisable);
    }

    /**
     * 收到新聊天信息回调
     *
     * @param mobileRTCMeetingChat 聊天控制器
     */
    public void addChatInfo(@Nullable InMeetingChatController mobileRTCMeetingChat, @Nullable InMeetingChatMessage chatInfo) {
        // Forwards only when both the controller and the listener are non-null; chatInfo itself
        // may still be null when forwarded.
        if (mobileRTCMeetingChat != null) {
            if (mBizConfInMeetingServiceListener != null) {
                mBizConfInMeetingServiceListener.onChatMessageReceived(chatInfo);
            }
        }
    }

    /**
     * 发送聊天信息
     *
     * @param userId 用户id
     * @param msg    聊天内容
     */
    public void sendChatToUser(long userId, String msg) {
        // Sends through the chat controller of the current meeting.
        ZoomSDK.getInstance().getInMeetingService().getInMeetingChatController().sendChatToUser(userId, msg);
    }

    /**
     * 发送聊天信息
     *
     * @param chatGroup 群组
     * @param msg       消息内容
     */
    public void sendChatToGroup(InMeetingChatController.MobileRTCChatGroup chatGroup, String msg) {
        // The group is given by the SDK chat group enum.
        ZoomSDK.getInstance().getInMeetingService().getInMeetingChatController().sendChatToGroup(chatGroup, msg);
    }

    public void oHostChanged(long l) {

    }

    /**
     * 内嵌会议中回调监听器
     */
    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    /**
     * The remaining callbacks are required by the listener interfaces and have empty bodies, so
     * those events are dropped here.
     */
    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

    }

    @Override
    public void onMeetingCoHostChanged(long l) {

    }

    @Override
    public void onMeetingFail(int i, int i1) {

    }

    @Override
    public void onMeetingHostChanged(long l) {

    }

    @Override
    public void onMeetingLeaveComplete(long l) {

    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

    }

    /**
     * The event handler is not used, so no password or display name is supplied from this class.
     */
    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {

    }

    @Override
    public void onMeetingUserUpdated(long l) {

    }

    /**
     * Microphone errors are not passed to any listener.
     */
    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {

    }

    @Override
    public void onUserAudioStatusChanged(long l) {

    }

    @Override
    public void onUserAudioTypeChanged(long l) {

    }

    @Override
    public void onUserVideoStatusChanged(long l) {

    }

    /**
     * Registration requests are ignored; a registered webinar join depends on a token set earlier
     * with setWebinar_token.
     */
    @Override
    public void onWebinarNeedRegister() {

    }


}
