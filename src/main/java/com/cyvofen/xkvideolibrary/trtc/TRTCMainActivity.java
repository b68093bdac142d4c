package com.cyvofen.xkvideolibrary.trtc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.priladex.common_base.service.AVDManager;
import cn.priladex.common_base.service.RoomManager;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkvideolibrary.R;
import com.cyvofen.xkvideolibrary.ctrtc.CTMeetingActivity;

/**
 * Enters the RTC room named by the extras (roomId, userId, sdkAppId, userSig, privateMapKey):
 * marks the video as started, joins the room through AVDManager and, once joined, hands over to
 * the meeting screen. Hanging up before that leaves the room and ends the video.
 */
public class TRTCMainActivity extends AppCompatActivity {

    private TextView tvStatus;
    private boolean handedOver;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trtc_main);

        Intent intent = getIntent();
        int roomId = intent.getIntExtra("roomId", 0);
        String userId = intent.getStringExtra("userId");

        TextView tvRoom = findViewById(R.id.tv_trtc_room);
        tvStatus = findViewById(R.id.tv_trtc_status);
        tvRoom.setText(getString(R.string.trtc_joining, String.valueOf(roomId), userId));
        findViewById(R.id.btn_trtc_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (roomId == 0 || userId == null || userId.isEmpty()) {
            tvStatus.setText("房间参数错误");
            return;
        }
        XKVideoServLib.getInstance().setVideoStart(true);
        started = true;
        AVDManager.getInstance().start(this, new RoomManager.RoomParams(String.valueOf(roomId), userId),
                new AVDManager.AVDSetupListener() {
                    @Override
                    public void success() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                handedOver = true;
                                startActivity(new Intent(TRTCMainActivity.this, CTMeetingActivity.class));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void error(final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(msg);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (started && !handedOver) {
            // Hung up before the meeting screen took over: leave the room and free AVDManager, as
            // the meeting screen does when it closes, so the next start() runs.
            XKVideoServLib.getInstance().setVideoStart(false);
            AVDManager.getInstance().dispose();
        }
    }
}
