/*
 * Wraps the XKSocket singleton as one app-facing entry point for device registration, login, video
 * call signalling and online-status queries. initWithAppId must run first: it stores the context
 * and app id, starts the connection with this object as the connect listener, and hooks incoming
 * call requests and video info to the listeners set at the moment each event arrives. When the
 * connection comes up, onConnect registers the device if no token is stored for the app id, or
 * logs in with the saved sign. Outgoing requests fill in this device's stored token and turn
 * server reply codes into listener callbacks.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.xksocket.bean.BaseBean;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK对接类
 */
public class XKVideoServLib implements XKSocket.OnConnectListener {

    private static final String TAG = XKVideoServLib.class.getSimpleName();

    /**
     * Set by initWithAppId and used with appId to read this device's stored token from ShareUtil.
     */
    private Context context;
    private String appId;
    /**
     * Kept after loginWithSign so that onConnect can log in with it once the socket connects.
     */
    private String sign;
    private LoginListener loginListener;
    private VideoCallListener videoCallListener;
    private VideoStartListener videoStartListener;

    /**
     * Only written through setVideoStart and reset by disconnect; nothing else in this class reads
     * it.
     */
    private boolean videoStart;

    private XKVideoServLib() {
    }


    private static XKVideoServLib mInstance;

    /**
     * Lazily creates the one instance; synchronized so two threads cannot each build their own.
     */
    public static synchronized XKVideoServLib getInstance() {
        if (mInstance == null) {
            mInstance = new XKVideoServLib();
        }
        return mInstance;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setVideoCallListener(VideoCallListener videoCallListener) {
        this.videoCallListener = videoCallListener;
    }

    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    public boolean isVideoStart() {
        return videoStart;
    }

    public void setVideoStart(boolean videoStart) {
        this.videoStart = videoStart;
    }

    /**
     * 初始化
     */
    public void initWithAppId(Context context, String appId, String url) {
        this.appId = appId;
        this.context = context;

        // connect is given this object, so onConnect runs when the connection is made and handles
        // register or login.
        XKSocket.getInstance().connect(url, this);
        XKSocket.getInstance().onVideoCall(new XKSocket.OnVideoCallListener() {
            @Override
            public void onCall(VideoCallRequest result) {
                // The listener field is read when the call arrives, so setVideoCallListener may be
                // called before or after init.
                if (videoCallListener != null) {
                    videoCallListener.onCall(result);
                }
            }
        });

        XKSocket.getInstance().onVideoInfo(new XKSocket.OnVideoInfoListener() {
            @Override
            public void onVideo(VideoInfoBean result) {
                // Video info without RTC init parameters is dropped and never reaches the start
                // listener.
                if (result == null || result.getRtcInitParam() == null) {
                    return;
                }
                if (videoStartListener != null) {
                    videoStartListener.onStart(result);
                }
            }
        });
    }

    public void initWithAppId(Context context, String appId) {
        // Uses the default server address from Constant.URL.
        initWithAppId(context, appId, Constant.URL);
    }


    /**
     * Returns true only when the login request is sent now; if the socket is not yet connected it
     * returns false, but the saved sign lets onConnect log in later if a token is already stored.
     * Needs appId from initWithAppId.
     */
    public boolean loginWithSign(Context context, String sign) {
        this.sign = sign;
        String deviceToken = ShareUtil.getToken(context, appId);

        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAppId(appId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.value());
        deviceBean.setDeviceToken(deviceToken);
        deviceBean.setSign(this.sign);

        if (XKSocket.getInstance().connected()) {
            XKSocket.getInstance().login(deviceBean, loginReturn);
            return true;
        }

        return false;
    }

    /** Tells the login listener (if one is set) the server's answer to a login: code "0" is success. */
    private final XKSocket.OnLoginListener loginReturn = new XKSocket.OnLoginListener() {
        @Override
        public void onLogin(BaseBean result) {
            // Copied to a local so that a disconnect clearing the field between the null check and
            // the call cannot leave it null.
            LoginListener listener = loginListener;
            if (listener != null) {
                // A null result counts as failure and passes a null message.
                listener.onLogin(result != null && "0".equals(result.getCode()), result == null ? null : result.getMsg());
            }
        }
    };

    public interface LoginListener {
        void onLogin(boolean isSuccess, String msg);
    }

    /**
     * The token is kept per app id, so the appId argument picks which stored token is returned.
     */
    public String getDeviceToken(Context context, final String appId) {
        String deviceToken = ShareUtil.getToken(context, appId);
        return deviceToken;
    }


    /**
     * Uses the context saved by initWithAppId to look up the caller's own token.
     */
    public void requestVideo(final String appId, final String brand, final String targetDeviceToken,
                             final String message, final VideoCallResponseListener listener) {

        final VideoCallRequest request = new VideoCallRequest();
        String deviceToken = getDeviceToken(context, appId);

        request.setAppId(appId);
        request.setBrand(brand);
        request.setTargetDeviceToken(targetDeviceToken);
        request.setDeviceToken(deviceToken);
        request.setMessage(message);

        XKSocket.getInstance().videoCall(request, new XKSocket.VideoCallReturnListener() {
            @Override
            public void onVideoCallReturn(VideoCallResponse response) {
                String code = response.getCode();
                String msg = response.getMsg();

                // Code "0" means accepted, "3001" refused and "3002" unsupported; any other code
                // triggers no callback at all.
                if ("0".equals(code)) {
                    request.getBrand();
                    listener.accept(msg);
                } else if ("3001".equals(code)) {
                    listener.refuse(msg);
                } else if ("3002".equals(code)) {
                    listener.unsupported(msg);
                }
            }
        });
    }

    /**
     * Sends this device's RTC parameters to the target; a receiver only passes them on to its
     * start listener when rtcInitParam is not null.
     */
    public void sendVideoInfo(String appId, String targetDeviceToken, String brand, JsonObject rtcInitParam) {
        VideoInfoBean videoInfoBean = new VideoInfoBean();
        videoInfoBean.setAppId(appId);
        videoInfoBean.setTargetDeviceToken(targetDeviceToken);
        videoInfoBean.setBrand(brand);
        videoInfoBean.setDeviceToken(getDeviceToken(context, appId));
        videoInfoBean.setRtcInitParam(rtcInitParam);

        XKSocket.getInstance().sendVideoInfo(videoInfoBean);
    }

    /**
     * Replies with code "0", which requestVideo on the calling side turns into accept; a null or
     * empty message is replaced by a default text.
     */
    public void acceptVideo(String deviceToken, String targetDeviceToken, String message) {
        VideoCallResponse response = new VideoCallResponse();
        response.setCode("0");
        if (TextUtils.isEmpty(message)) {
            response.setMsg("接受视频");
        } else {
            response.setMsg(message);
        }
        response.setDeviceToken(deviceToken);
        response.setTargetDeviceToken(targetDeviceToken);

        XKSocket.getInstance().videoCallReturn(response);
    }

    /**
     * Replies with code "3001", which the caller's requestVideo turns into refuse; a null or empty
     * message gets a default text.
     */
    public void refuseVideo(String deviceToken, String targetDeviceToken, String message) {
        VideoCallResponse response = new VideoCallResponse();
        response.setCode("3001");
        if (TextUtils.isEmpty(message)) {
            response.setMsg("拒绝视频");
        } else {
            response.setMsg(message);
        }
        response.setDeviceToken(deviceToken);
        response.setTargetDeviceToken(targetDeviceToken);

        XKSocket.getInstance().videoCallReturn(response);
    }

    public interface VideoCallListener {
        void onCall(VideoCallRequest result);
    }

    public interface VideoStartListener {
        void onStart(VideoInfoBean result);
    }

    public interface VideoCallResponseListener {
        void accept(String msg);

        void refuse(String msg);

        void unsupported(String msg);
    }

    /**
     * 不使用库时调用
     */
    public void disconnect() {
        loginListener = null;
        videoCallListener = null;
        videoStartListener = null;
        appId = null;
        videoStart = false;
        XKSocket.getInstance().disconnect();
    }

    @Override
    public void onConnect(boolean isConnect) {
        Log.i(TAG, "XKVideoServLib initial successfully!");

        String deviceToken = ShareUtil.getToken(context, appId);

        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAppId(appId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.value());

        if (TextUtils.isEmpty(deviceToken)) {
            XKSocket.getInstance().register(context, deviceBean);
        } else {
            if (!TextUtils.isEmpty(sign)) {
                deviceBean.setDeviceToken(deviceToken);
                deviceBean.setSign(sign);
                XKSocket.getInstance().login(deviceBean, loginReturn);
            }
        }
    }

    public interface OnlineStatusListener {
        void onReturn(List<DeviceBean> list);
    }

    /**
     * The listener is called once per reply; a code other than "0" gives an empty list instead of
     * the parsed devices.
     */
    public void getOnlineStatusList(String appId, List<DeviceBean> arrayList, final OnlineStatusListener listener) {
        OnlineStatusRequest request = new OnlineStatusRequest();
        request.setAppId(appId);
        request.setDeviceArray(arrayList);
        XKSocket.getInstance().onlineStatus(request, new XKSocket.OnStatusReturnListener() {
            @Override
            public void onStatusReturn(OnlineStatusResponse response) {
                List<DeviceBean> list = new ArrayList<>();
                if ("0".equals(response.getCode())) {
                    Type type = new TypeToken<List<DeviceBean>>(){}.getType();
                    // deviceArray is parsed as JSON into a list of DeviceBean through a Gson
                    // TypeToken, since a plain List class would lose the element type.
                    list = new Gson().fromJson(response.getDeviceArray(), type);
                }

                listener.onReturn(list);
            }
        });
    }


}
