/*
 * Holds one EncodeVideoView, the local camera view, and moves it in and out of this layout as
 * camera and sharing states change. Before each addView the view is removed from any parent and
 * this layout is cleared, because a view can have only one parent. To start the camera unseen, the
 * layout is shrunk to 1x1 and made visible; a CameraHandler message one second later hides it and
 * calls onCameraReady. A click on the view goes full screen, and the view's share button reaches
 * showShareCamera or stopShareCamera through EncodeVideoCallback.
 */
package com.cynonex.xmeeting.video.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.manager.CallActions;

public class CameraLinearLayout extends LinearLayout
{
    /**
     * 本地相机接口
     *
     */
    public interface CameraCallback
    {
        /**
         * 全屏显示相机
         */
        public void onCameraFullscreen();

        /**
         * 显示相机
         */
        public void onCameraReady();

        /**
         * 释放相机
         */
        public void onCameraRelease();

        public void onCameraResume();

    }

    /**
     * Set through setCameraInterface.
     */
    CameraCallback cameraCallback;

    private EncodeVideoView encodeView;
    private AppConfig appConfig;

    /**
     * True while the encode view has been put in this layout.
     */
    private boolean cameraShown = false;

    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showFullScreenCamera();
            if (cameraCallback != null)
            {
                cameraCallback.onCameraFullscreen();
            }
        }
    };

    /**
     * Runs on the main looper; message 0 is the delayed hide after the 1x1 start.
     */
    private Handler uiHandler = new CameraHandler(this);

    public CameraLinearLayout(Context context)
    {
        this(context, null);
    }

    public CameraLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CameraLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 隐藏本地相机画面
     */
    public void hideCameraView()
    {
        setVisibility(GONE);
        // The layout is always hidden, but the view is detached only when the local camera is off,
        // so an enabled camera keeps its view.
        if (!encodeView.isLocalCameraEnabled())
        {
            ViewGroup parent = (ViewGroup) encodeView.getParent();
            if (parent != null)
                parent.removeView(encodeView);
            removeAllViews();
            cameraShown = false;
        }
    }

    private void initViews()
    {
        appConfig = AppConfig.getInstance();

        // Created once and reused by every show and hide call.
        encodeView = new EncodeVideoView(getContext(), clickListener, new EncodeVideoCallback(this));

        showLocalCamera();
    }

    public void setCameraMode(int cameraMode)
    {
        encodeView.judgeOrientation(cameraMode);
    }

    /**
     * 设置方向
     *
     * @param isPortrait true-portrait false-landspace
     */
    public void setCameraPortrait(boolean isPortrait)
    {
        encodeView.setCameraPortrait(isPortrait);
    }

    /**
     * 停止编码摄像头
     * @param isSelf 是否发送 131 消息
     */
    public void stopShareCamera(boolean isSelf)
    {
        ViewGroup parent = (ViewGroup) encodeView.getParent();
        if (parent != null) parent.removeView(encodeView);
        removeAllViews();
        encodeView.setLocalCamera(false);
        // Only a stop started here sends 131; EncodeVideoCallback passes true.
        if (isSelf) CallActions.sendMessage(131, 0);
        cameraShown = false;
        encodeView.setShareCameraTextView(false);
    }

    public void releaseCamera()
    {
        encodeView.pauseEncoder();
    }

    /**
     * 显示本地摄像头画面
     */
    public void showLocalCamera()
    {
        // Does nothing while the camera setting is off.
        if (appConfig.isCameraOn())
        {
            ViewGroup parent = (ViewGroup) encodeView.getParent();
            if (parent != null)
                parent.removeView(encodeView);
            removeAllViews();
            addView(encodeView);
            encodeView.setLocalCamera(true);
            cameraShown = true;
        }
    }

    /**
     * 显示分享中的摄像头
     */
    public void showShareCamera()
    {
        // The 1x1 start runs only when the view is not shown and the layout is not visible;
        // otherwise the view is just marked as shared.
        if (!cameraShown && getVisibility() != View.VISIBLE)
        {
            ViewGroup parent = (ViewGroup) encodeView.getParent();
            if (parent != null)
                parent.removeView(encodeView);
            removeAllViews();
            addView(encodeView);
            // A visible 1x1 window lets the camera view start while barely seen, until the delayed
            // message hides it.
            setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
            setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
        encodeView.setLocalCamera(true);
        cameraShown = true;
        encodeView.setShareCameraTextView(true);
    }

    /**
     * 后台恢复的时候启动摄像头
     */
    public void onResumeCamera()
    {
        if (appConfig.isCameraOn() && getVisibility() != View.VISIBLE)
        {
            Log.d("CameraLinerLayout", "onResumeCamera=======================");
            cameraCallback.onCameraResume();

            setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
            setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    public void showFullScreenCamera()
    {
        // Cancels a pending hide, which would otherwise hide the full screen view one second
        // later.
        uiHandler.removeMessages(0);
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setVisibility(View.VISIBLE);
        // With the camera setting on, the view is left in place, since showLocalCamera attaches it
        // in that case.
        if (appConfig.isCameraOn())
            return;
        ViewGroup parent = (ViewGroup) encodeView.getParent();
        if (parent != null)
            parent.removeView(encodeView);
        removeAllViews();
        addView(encodeView);
        cameraShown = true;
    }

    public void setCameraInterface(CameraCallback callback)
    {
        this.cameraCallback = callback;
    }

    public void setLocalCamera(boolean isLocal)
    {
        encodeView.setLocalCamera(false);
    }

    /**
     * Message 0: the camera had a second to start in its 1x1 window; it is hidden again and the
     * screen is told the camera is ready.
     */
    static class CameraHandler extends Handler {
        private final CameraLinearLayout layout;

        CameraHandler(CameraLinearLayout layout) {
            super(android.os.Looper.getMainLooper());
            this.layout = layout;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what != 0) {
                return;
            }
            layout.setVisibility(GONE);
            if (layout.cameraCallback != null) {
                layout.cameraCallback.onCameraReady();
            }
        }
    }

    /**
     * The camera view's share button: opening shares the camera with the meeting, closing stops
     * it.
     */
    static class EncodeVideoCallback implements EncodeVideoView.OnCameraStateListener {
        private final CameraLinearLayout layout;

        EncodeVideoCallback(CameraLinearLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onCameraStateChanged(boolean isOpen) {
            if (isOpen) {
                // The share command with value 1 goes out before the view is shown; closing sends
                // 131 through stopShareCamera(true).
                CallActions.sendMessage(CallActions.CMD_SHARE_CAMERA, 1);
                layout.showShareCamera();
            } else {
                layout.stopShareCamera(true);
            }
        }
    }
}
