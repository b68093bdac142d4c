/*
 * Starts or joins a video room. startMeeting posts the brand to a room-creation endpoint and turns
 * the reply into a list of room-info JSON objects. It joins the first entry locally by launching
 * TRTCMainActivity and sends the second to the target device through XKVideoServLib. joinMeeting
 * skips the request and joins directly with the room info carried by a VideoInfoBean. One shared
 * instance holds the Context used to launch the activity, and the HTTP reply is handled on
 * OkHttp's callback thread rather than the caller's.
 */
package com.neusoft.gopaynt.jsvideo.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.gopaynt.jsvideo.bean.VideoDoubleConfigResult;
import com.neusoft.gopaynt.jsvideo.bean.VideoSingleConfigResult;
import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xksocket.bean.VideoInfoBean;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoControllerTencent {
    private static final String TAG = "VideoController";
    /**
     * Created lazily on the first getInstance call. Later calls ignore their context argument, so
     * setContext is the only way to change the context afterwards.
     */
    private static VideoControllerTencent instance;

    private Context context;

    private VideoControllerTencent(Context context) {
        this.context = context;
    }

    public static VideoControllerTencent getInstance(Context context) {
        if (instance == null) {
            instance = new VideoControllerTencent(context);
        }
        return instance;
    }


    public void joinMeeting(VideoInfoBean videoInfoBean) {
        joinMeetingByTencent(videoInfoBean.getRtcInitParam());
    }

    /**
     * roomId and sdkAppId are read as ints, and userId and userSig as strings; these four keys
     * must be present. roomKey is optional and falls back to an empty privateMapKey.
     */
    private void joinMeetingByTencent(JsonObject tencentInfo) {
        Intent joinMeetingIntent = new Intent(context, TRTCMainActivity.class);
        joinMeetingIntent.putExtra("roomId", tencentInfo.get("roomId").getAsInt());
        joinMeetingIntent.putExtra("userId", tencentInfo.get("userId").getAsString());
        joinMeetingIntent.putExtra("sdkAppId", tencentInfo.get("sdkAppId").getAsInt());
        joinMeetingIntent.putExtra("userSig", tencentInfo.get("userSig").getAsString());
        joinMeetingIntent.putExtra("privateMapKey", tencentInfo.has("roomKey") ? tencentInfo.get("roomKey").getAsString() : "");
        context.startActivity(joinMeetingIntent);
    }

    public void startMeeting(String brand, String targetDeviceToken) {
        getVideoInitInfo(brand, new VideoInitInfoListener() {
            @Override
            public void onSuccess(List<JsonObject> videoInfo) {
                // videoConfig returns an empty list when the code is not "0" or the brand is not
                // recognised, so fewer than two entries means nothing is joined and nothing is
                // sent.
                if (videoInfo == null || videoInfo.size() < 2) {
                    Log.d(TAG, "startMeeting no room info");
                    return;
                }
                //本端加入的房间信息
                JsonObject roomInfo = videoInfo.get(0);
                //发送给目标设备的房间信息
                JsonObject mobileRoomInfo = videoInfo.get(1);
                startMeetingByTencent(roomInfo);
                // The peer gets the second entry only after the local join has been launched.
                XKVideoServLib.getInstance().sendVideoInfo("9a0047a0", targetDeviceToken, brand, mobileRoomInfo);
            }
        });
    }

    private void startMeetingByTencent(JsonObject roomInfo) {
        joinMeetingByTencent(roomInfo);
    }

    /**
     * Posts the brand as a form field without blocking. On network failure it only logs: the
     * listener is not called, so startMeeting does nothing further.
     */
    private void getVideoInitInfo(String brand, VideoInitInfoListener listener) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("brand", brand)
                .build();
        client.newCall(new Request.Builder().url("http://rtc.example:8081/business//api/rtc/room/create")
                .post(formBody)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "getVideoInitInfo onFailure = " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // 响应中含有userSig等凭证，不写入日志
                Log.d(TAG, "getVideoInitInfo response received");
                listener.onSuccess(videoConfig(brand, body));
            }
        });
    }

    /**
     * The two brand groups use different reply shapes, and brands match ignoring case. For
     * "tencent" and "chinaTelecom", data is already a list and is used as is. For "chinaUnicom"
     * and "chinaMobile", data is a single object. Any other brand, or a code other than "0",
     * yields an empty list.
     */
    private List<JsonObject> videoConfig(String brand, String vedioInfo) {
        List<JsonObject> videoInfo = new ArrayList<>();
        if ("tencent".equalsIgnoreCase(brand) || "chinaTelecom".equalsIgnoreCase(brand)) {
            VideoDoubleConfigResult videoDoubleConfigResult = new Gson().fromJson(vedioInfo, VideoDoubleConfigResult.class);
            if ("0".equals(videoDoubleConfigResult.getCode())) {
                videoInfo = videoDoubleConfigResult.getData();
            }
        } else if ("chinaUnicom".equalsIgnoreCase(brand) || "chinaMobile".equalsIgnoreCase(brand)) {
            VideoSingleConfigResult videoSingleConfigResult = new Gson().fromJson(vedioInfo, VideoSingleConfigResult.class);
            if ("0".equals(videoSingleConfigResult.getCode())) {
                // One room info for both: startMeeting joins with it and sends it to the peer.
                videoInfo.add(videoSingleConfigResult.getData());
                videoInfo.add(videoSingleConfigResult.getData());
            }
        }

        return videoInfo;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    interface VideoInitInfoListener {
        void onSuccess(List<JsonObject> videoInfo);
    }
}
