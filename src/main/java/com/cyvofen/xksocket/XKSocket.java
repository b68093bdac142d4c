/*
 * Wraps one process-wide Socket.IO client shared through a singleton. connect() creates the socket
 * once, and the other methods use it: each request emits a bean's toString() text under a named
 * event, and each reply or notification handler parses the incoming JSON string with Gson and
 * passes the result to the caller's listener. Every send or listen method returns without effect
 * while no socket exists, so connect() has to run first; disconnect() clears the socket so a later
 * connect() can build a new one. Incoming call notifications get an automatic busy or
 * unsupported-brand reply before the app is involved.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvofen.xksocket.bean.BaseBean;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.RegisterBean;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;

/**
 * Socket.io客户端
 */
class XKSocket implements Serializable {

    private static final String TAG = XKSocket.class.getName();

    /**
     * Static and shared by all callers; null means connect() has not succeeded yet or disconnect()
     * ran, and every send or listen method checks it first.
     */
    private static Socket socket;

    private XKSocket() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        static final XKSocket instance = new XKSocket();
    }

    public static XKSocket getInstance() {
        return Holder.instance;
    }

    /**
     * Makes deserialization return the existing singleton instead of a second instance.
     */
    private Object readResolve() {
        return getInstance();
    }

    public interface OnConnectListener {
        void onConnect(boolean isConnect);
    }

    /**
     * Does nothing if a socket already exists, even when a different url is passed. The listener
     * only hears successful connects; errors are only logged. If IO.socket throws, for example on
     * a malformed url, the error is logged and the socket stays null.
     */
    public void connect(String url, OnConnectListener listener) {
        Log.d(TAG, "socket = " + socket);
        if (socket == null) {
            try {
                socket = IO.socket(url);
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "EVENT_CONNECT");
                        if (listener != null) {
                            listener.onConnect(true);
                        }
                    }
                });
                socket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d(TAG, "EVENT_ERROR args" + objects);
                    }
                });

                socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... objects) {
                        Log.d(TAG, "EVENT_CONNECT_ERROR args" + objects[0]);
                    }
                });

                // Connecting is asynchronous, so connected() can still be false right after this
                // returns; the listener fires later.
                socket.connect();
            } catch (Exception e) {
                Log.e(TAG, "connect error " + e);
            }
        }
    }

    public boolean connected() {
        if (socket != null)
            return socket.connected();
        return false;
    }

    /**
     * Clearing the field lets the next connect() create a fresh socket; handlers registered on the
     * old socket are discarded with it.
     */
    public void disconnect() {
        if (socket != null) {
            Log.d(TAG, "disconnect");
            socket.disconnect();
            socket = null;
        }
    }

    public interface OnRegisterListener {
        public void onRegister(RegisterBean registerBean);
    }

    public void register(Context context, DeviceBean deviceBean) {
        if (socket == null) {
            return;
        }

        // Removing the old handler first means the check below always passes, so exactly one
        // handler stays registered, and it captures this call's context and deviceBean rather than
        // those of an earlier call.
        socket.off("registerReturn");
        if (!socket.hasListeners("registerReturn")) {
            socket.on("registerReturn", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    // The first event argument is expected to be the JSON reply as a String.
                    String result = (String) objects[0];
                    Log.d(TAG, "registerReturn result = " + result);

                    RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                    // Gson yields null for null or empty input, and then nothing is saved;
                    // otherwise the returned token is stored under this device's app id.
                    if (registerBean != null) {
                        ShareUtil.setToken(context, deviceBean.getAppId(), registerBean.getDeviceToken());
                    }
                }
            });
        }


        // The handler is installed before the emit so that a fast reply is not missed.
        socket.emit("registerEvent", deviceBean.toString());
    }

    public interface OnLoginListener {
        void onLogin(BaseBean loginResBean);
    }

    public void login(DeviceBean deviceBean, OnLoginListener listener) {
        if (socket == null) {
            return;
        }

        // Each login call replaces the previous reply handler. The listener can receive null if
        // the reply is empty.
        socket.off("deviceLoginReturn");
        if (!socket.hasListeners("deviceLoginReturn")) {
            socket.on("deviceLoginReturn", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    String result = (String) objects[0];
                    Log.d(TAG, "deviceLoginReturn result = " + result);

                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    if (listener != null) {
                        listener.onLogin(baseBean);
                    }
                }
            });
        }
        Log.d(TAG, "deviceLoginEvent request = " + deviceBean.toString());

        socket.emit("deviceLoginEvent", deviceBean.toString());
    }

    public interface VideoCallReturnListener {
        void onVideoCallReturn(VideoCallResponse videoCallResponseBean);
    }

    public void videoCall(VideoCallRequest request, VideoCallReturnListener listener) {
        if (socket == null) {
            return;
        }

        // off() alone is enough to keep a single handler, because on() runs right after it.
        socket.off("videoCallReturn");
        socket.on("videoCallReturn", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                String result = (String) objects[0];
                Log.d(TAG, "videoCallReturn result = " + result);

                VideoCallResponse videoCallResponse = new Gson().fromJson(result, VideoCallResponse.class);
                if (listener != null) {
                    listener.onVideoCallReturn(videoCallResponse);
                }
            }
        });

        // The peer receives this through its onVideoCall handler, and its answer comes back on
        // videoCallReturn.
        socket.emit("videoCallNotification", request.toString());
    }

    public interface OnVideoCallListener {
        public void onCall(VideoCallRequest result);
    }

    public void onVideoCall(OnVideoCallListener callListener) {
        if (socket == null) {
            return;
        }

        // Only registers a handler and emits nothing; a later call replaces the earlier
        // callListener.
        socket.off("videoCallNotification");
        if (!socket.hasListeners("videoCallNotification")) {
            socket.on("videoCallNotification", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    String result = (String) objects[0];
                    Log.d(TAG, "videoCallNotification result = " + result);
                    VideoCallRequest request = new Gson().fromJson(result, VideoCallRequest.class);

                    String brand = request.getBrand();
                    Log.d(TAG, "videoCallNotification brand = " + brand);

                    // The reply swaps the tokens. A request with deviceToken A and target B gives
                    // a response with deviceToken B and target A, so the reply is routed back to
                    // the caller.
                    VideoCallResponse response = new VideoCallResponse();
                    response.setTargetDeviceToken(request.getDeviceToken());
                    response.setDeviceToken(request.getTargetDeviceToken());

                    // The busy check comes first: while a video is running, the reply is code 3004
                    // whatever the brand.
                    if (XKVideoServLib.getInstance().isVideoStart()) {
                        response.setCode("3004");
                        response.setMsg("对方占线");
                        videoCallReturn(response);
                        return;
                    }

                    // The brand must match one entry exactly, including case. "ChinaMobile" or a
                    // null brand fails and gets code 3002.
                    if (!Constant.BRANDS.contains(brand)) {
                        response.setCode("3002");
                        response.setMsg("不支持此厂商");
                        videoCallReturn(response);
                    } else {
                        // An accepted call gets no reply from this code; answering is left to the
                        // listener's code, for example through videoCallReturn.
                        if (callListener != null) {
                            callListener.onCall(request);
                        }
                    }

                }
            });
        }
    }

    /**
     * Used for the automatic busy and unsupported-brand replies and also open to callers; the
     * event name matches the one videoCall listens on.
     */
    public void videoCallReturn(VideoCallResponse response) {
        if (socket == null) {
            return;
        }
        Log.d(TAG, "videoCallReturn response = " + response.toString());
        socket.emit("videoCallReturn", response.toString());
    }

    /**
     * Fire-and-forget: no return event is awaited.
     */
    public void sendVideoInfo(VideoInfoBean bean) {
        if (socket == null) {
            return;
        }
        socket.emit("videoInfoNotification", bean.toString());
    }

    public interface OnVideoInfoListener {
        void onVideo(VideoInfoBean bean);
    }

    public void onVideoInfo(OnVideoInfoListener listener) {
        if (socket == null) {
            return;
        }

        // Same replacement pattern: only the latest listener receives video info.
        socket.off("videoInfoNotification");
        if (!socket.hasListeners("videoInfoNotification")) {
            socket.on("videoInfoNotification", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    String result = (String) objects[0];
                    Log.d(TAG, "videoInfoNotification result = " + result);

                    VideoInfoBean videoInfoBean = new Gson().fromJson(result, VideoInfoBean.class);
                    if (listener != null) {
                        listener.onVideo(videoInfoBean);
                    }
                }
            });
        }
    }

    public interface OnStatusReturnListener {
        void onStatusReturn(OnlineStatusResponse response);
    }

    public void onlineStatus(OnlineStatusRequest request, OnStatusReturnListener listener) {
        if (socket == null) {
            return;
        }

        // Query and reply pair: a handler for onlineStatusReturn is installed, then
        // onlineStatusQuery is emitted, and each call replaces the previous listener.
        socket.off("onlineStatusReturn");
        if (!socket.hasListeners("onlineStatusReturn")) {
            socket.on("onlineStatusReturn", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    String result = (String) objects[0];
                    Log.d(TAG, "onlineStatusReturn result = " + result);

                    OnlineStatusResponse onlineStatusResponse = new Gson().fromJson(result, OnlineStatusResponse.class);
                    if (listener != null) {
                        listener.onStatusReturn(onlineStatusResponse);
                    }
                }
            });
        }

        socket.emit("onlineStatusQuery", request.toString());
    }

}
