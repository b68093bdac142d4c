/*
 * Reuses the camera flow of FaceLivenessActivity with its own tip. Its image map holds the one
 * JPEG under action1 and action2, plus a "delta" entry: UTF-8 JSON holding the capture time in
 * milliseconds.
 */
package com.neusoft.si.liveness.activity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 动作活体采集页面 (ST 方式): 拍摄照片后交给 LivenessAgent 的是动作照片 (action1、action2) 与采集信息 delta
 */
public class MotionLivenessActivity extends FaceLivenessActivity {

    @Override
    protected String getTip() {
        return "请正对手机，按提示完成动作，点击开始检测后拍摄照片";
    }

    @Override
    protected Map<String, byte[]> buildImageMap(byte[] jpeg) {
        HashMap<String, byte[]> map = new HashMap<>();
        map.put("action1", jpeg);
        map.put("action2", jpeg);
        map.put("delta", ("{\"time\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
        return map;
    }
}
