// Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui.FaceLivenessActivity):
// there is no camera here. The screen lists the actions of the current FaceConfig; with no face seen
// it ends with Error_DetectTimeout after the config's detect time. A test puts a face in front of
// it with setNextResult (status and base64 images, e.g. "bestImage0"), delivered when the screen
// resumes; mIsCompletion is true when all actions were passed (status OK).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    private static FaceStatusEnum nextStatus;
    private static HashMap<String, String> nextImages;

    protected boolean mIsCompletion = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tips;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            complete(FaceStatusEnum.Error_DetectTimeout, "未检测到人脸", new HashMap<String, String>());
        }
    };

    /** What the camera will see next: the outcome and the images (tests call this). */
    public static void setNextResult(FaceStatusEnum status, HashMap<String, String> base64Images) {
        nextStatus = status;
        nextImages = base64Images;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        StringBuilder text = new StringBuilder("请把脸移入框内，依次完成：");
        for (LivenessTypeEnum type : config.getLivenessTypeList()) {
            text.append('\n').append(type.getDesc());
        }
        tips = new TextView(this);
        tips.setText(text);
        setContentView(tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsCompletion) {
            return;
        }
        FaceStatusEnum status = nextStatus;
        if (status != null) {
            HashMap<String, String> images = nextImages != null ? nextImages : new HashMap<String, String>();
            nextStatus = null;
            nextImages = null;
            complete(status, status == FaceStatusEnum.OK ? "活体检测成功" : "活体检测失败", images);
        } else {
            handler.postDelayed(timeout, FaceSDKManager.getInstance().getFaceConfig().getTimeDetectModule());
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    private void complete(FaceStatusEnum status, String message, HashMap<String, String> images) {
        handler.removeCallbacks(timeout);
        mIsCompletion = status == FaceStatusEnum.OK;
        onLivenessCompletion(status, message, images);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (tips != null) {
            tips.setText(message);
        }
    }
}
