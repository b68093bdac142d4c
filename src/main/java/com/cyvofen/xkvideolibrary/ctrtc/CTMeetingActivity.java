/*
 * Meeting screen: it binds the layout views, then hands two video views and the camera and
 * microphone callbacks to AVDManager and starts an automatic setup. Taps on the camera, microphone
 * and switch rows go to MeetingManager, whose callbacks then update the matching icon or show a
 * failure toast. Destroying the activity clears the XKVideoServLib video-start flag and disposes
 * AVDManager.
 */
package com.cyvofen.xkvideolibrary.ctrtc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.priladex.common_base.service.AVDManager;
import cn.priladex.common_base.service.MeetingManager;
import cn.priladex.common_base.util.MyToast;
import cn.priladex.common_base.view.T3VideoView;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkvideolibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议页面
 */
public class CTMeetingActivity extends AppCompatActivity implements View.OnClickListener {

    private T3VideoView videoBg;
    private T3VideoView videoTop;

    private LinearLayout llCamera;
    private LinearLayout llMicrophone;
    private LinearLayout llSwitch;
    private ImageView ivCamera;
    private ImageView ivMicrophone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);

        // initView must run first, because displayVideo reads videoTop and videoBg, and its
        // callbacks use ivCamera and ivMicrophone, which would otherwise still be null.
        initView();
        displayVideo();
    }

    private void initView() {
        videoBg = findViewById(R.id.videoBg);
        videoTop = findViewById(R.id.videoTop);

        llCamera = findViewById(R.id.tll_camera);
        llMicrophone = findViewById(R.id.tll_microphone);
        llSwitch = findViewById(R.id.tll_switch);
        ivCamera = findViewById(R.id.iv_camera);
        ivMicrophone = findViewById(R.id.iv_microphone);

        llCamera.setOnClickListener(this);
        llMicrophone.setOnClickListener(this);
        llSwitch.setOnClickListener(this);
    }

    private void displayVideo() {
        // The list order is the order in which the renders reach AVDManager: videoTop first, then
        // videoBg.
        List<T3VideoView> videoViewList = new ArrayList<>();
        videoViewList.add(videoTop);
        videoViewList.add(videoBg);
        AVDManager.getInstance().setVideoRenders(videoViewList)
                .setCameraCallback(new MeetingManager.CameraCallback() {
                    // isOpen picks the icon: true shows the open-camera image, false the closed
                    // one.
                    @Override public void success(boolean isOpen) {
                        ivCamera.setImageResource(
                            isOpen ? R.drawable.img_open_camera : R.drawable.img_close_camera);
                    }

                    @Override public void error() {
                        MyToast.showToast(CTMeetingActivity.this,"开关摄像头失败！",true);
                    }
                })
                .setMicrophoneCallback(new MeetingManager.MicrophoneCallback() {
                    @Override public void success(boolean isOpen) {
                        ivMicrophone.setImageResource(
                            isOpen ? R.drawable.img_open_microphone : R.drawable.img_close_microphone);
                    }

                    @Override
                    public void error() {
                        MyToast.showToast(CTMeetingActivity.this,"开关麦克风失败！",true);
                    }
                })
                .setup4Auto(new MeetingManager.SetupCallback() {
            @Override public void success(String conferenceId) {}

            @Override public void error(String error) {}
        });

    }

    /**
     * Each tap only asks MeetingManager to act, and the icons change later in the callbacks
     * registered in displayVideo, so an id that matches none of the three rows does nothing.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tll_camera) {
            MeetingManager.getInstance().openCloseCamera();
        } else if (id == R.id.tll_microphone) {
            MeetingManager.getInstance().openCloseMicrophone();
        } else if (id == R.id.tll_switch) {
            MeetingManager.getInstance().frontBackCameraSwitch();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the XKVideoServLib video-start flag to false, then disposes the AVDManager
        // singleton that displayVideo used for rendering.
        super.onDestroy();
        XKVideoServLib.getInstance().setVideoStart(false);
        AVDManager.getInstance().dispose();
    }

}
