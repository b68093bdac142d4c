/*
 * Builds a one-button screen in code, opens the system camera on click and reports the outcome to
 * the agent held by LivenessManager. Success sends a JPEG of the photo, failure sends a cause
 * string, and the back key sends a cancel. The delivered flag is shared by these three paths, so a
 * back press after a result does not also report a cancel. Subclasses can change the tip text, the
 * image map and the delta string.
 */
package com.neusoft.si.liveness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.si.liveness.manager.ActivityManager;
import com.neusoft.si.liveness.manager.LivenessAgent;
import com.neusoft.si.liveness.manager.LivenessManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸采集页面 (FACE 方式): 用相机拍摄正脸照片, 成功后把照片 (image_best、image_env、action1) 交给 LivenessAgent;
 * 返回键为取消, 没有相机或未拍到照片为失败。
 */
public class FaceLivenessActivity extends Activity {

    protected static final int REQUEST_CAPTURE = 1;

    /**
     * Set once any result has been reported; only onBackPressed reads it.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tip = new TextView(this);
        tip.setText(getTip());
        tip.setGravity(Gravity.CENTER);
        Button start = new Button(this);
        start.setText("开始检测");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });
        root.addView(tip);
        root.addView(start);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes this the screen ActivityManager returns as current, each time it comes to the
        // front.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    protected String getTip() {
        return "请正对手机，保证光线充足，点击开始检测后拍摄正脸照片";
    }

    private void startCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app handles the capture intent, so failure is reported at once instead of letting
        // startActivityForResult throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            fail("无法打开相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera (RESULT_CANCELED) reports nothing here; the user stays on this screen
        // and can retry or press back.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        // Without an output URI the camera returns only a small thumbnail Bitmap under the "data"
        // extra.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            fail("未采集到人脸照片");
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        LivenessAgent agent = LivenessManager.getAgent();
        // Set before the callback, so a later back press cannot add a cancel.
        delivered = true;
        if (agent != null) {
            agent.onSuccess(buildImageMap(bos.toByteArray()), getDelta());
        }
        finish();
    }

    /**
     * 采集结果: 名称 -> 照片
     */
    protected Map<String, byte[]> buildImageMap(byte[] jpeg) {
        HashMap<String, byte[]> map = new HashMap<>();
        map.put("image_best", jpeg);
        // The same JPEG is stored under all three names.
        map.put("image_env", jpeg);
        map.put("action1", jpeg);
        return map;
    }

    /**
     * MotionLivenessActivity leaves this empty and puts its delta into the image map.
     */
    protected String getDelta() {
        return "";
    }

    private void fail(String cause) {
        LivenessAgent agent = LivenessManager.getAgent();
        delivered = true;
        if (agent != null) {
            agent.onFail(cause);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; a cancel goes out only if no success or failure was
        // reported and an agent is set.
        super.onBackPressed();
        LivenessAgent agent = LivenessManager.getAgent();
        if (!delivered && agent != null) {
            delivered = true;
            agent.onCancel();
        }
    }
}
