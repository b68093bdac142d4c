/*
 * Shows the remote participant's decoded video in a centred texture view with a progress spinner
 * until the first size is known. NewVideoController reports surface and video events to
 * RemoteVideoControllerListener, which starts and stops the shared RemoteVideoDecoder on the
 * surface and resizes the view. setMainSurfaceSize fits the texture to the screen width at the
 * video's aspect ratio, or fills the parent in full-screen mode, and passes the size limits to the
 * texture for zooming. Drag events from the texture are forwarded to the view pager so paging
 * pauses while the video is moved.
 */
package com.cynonex.xmeeting.video.view;

import android.content.Context;
import android.view.Surface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.settings.SettingsManager;
import com.cynonex.xmeeting.phone.base.BaseSettings;
import com.cynonex.xmeeting.video.NewVideoController;
import com.cynonex.xmeeting.video.NewVideoModel;
import com.cynonex.xmeeting.video.RemoteVideoDecoder;

public class RemoteVideoView extends LinearLayout {
    Surface surface;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * MainSurface 的高度
     */
    private int mainSurfaceHeight = 0;

    int rotation = 0;
    /**
     * 是否全屏显示主桌面
     */
    boolean mainSurfaceEnabled = false;
    NewVideoModel videoModel;
    BaseSettings settings;
    RemoteVideoDecoder decoder;
    private RelativeLayout container;
    private Context context;
    CustomeTextureView textureView;
    NewVideoController controller;
    private NewVideoController.VideoViewListener controllerListener = new RemoteVideoControllerListener(this);


    ProgressBar progressBar;

    public RemoteVideoView(Context context, NewVideoModel newVideoModel) {
        super(context);
        this.context = context;

        settings = SettingsManager.getInstance(context).getSettings(0);
        videoModel = newVideoModel;
        decoder = RemoteVideoDecoder.getInstance(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout containerView = new RelativeLayout(context);
        addView(containerView, containerParams);
        container = new RelativeLayout(context);
        containerView.addView(container, containerParams);
        textureView = new CustomeTextureView(context);
        // Starts at 1x1 pixels and gets its real size from setMainSurfaceSize once the video size
        // is known.
        RelativeLayout.LayoutParams textureParams = new RelativeLayout.LayoutParams(1, 1);
        textureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(textureView, textureParams);
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-2, -2);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBar, barParams);

        controller = new NewVideoController(textureView, controllerListener, videoModel.getViewPager());
        controller.init();
        textureView.setOnMovingListener(new RemoteVideoMovingListener(this));
    }

    final boolean isNotCameraPage() {
        // True when there is no pager or the pager is on any page other than index 1.
        return videoModel.getViewPager() == null || videoModel.getViewPager().getCurrentItem() != 1;
    }


    private void hideCameraPage() {
        EncodeVideoView v = videoModel.getEncodeVideoView(isNotCameraPage());
        v.setVisibility(GONE);
    }

    /**
     * mzdbe selects full-screen mode. Without a known video size a 4:3 height is assumed, so a
     * 1080-pixel-wide screen gives 1080 * 3 / 4 = 810. A 1280x720 video gives 720 * 1080 / 1280 =
     * 607.
     */
    public void setMainSurfaceSize(boolean mzdbe) {
        mainSurfaceEnabled = mzdbe;
        if (textureView != null) {
            int realScreenWidth = ActivityToastHelper.getScreenWidth(context);
            int realScreenHeight = ActivityToastHelper.getScreenHeight(context);

            Log.d("NewVideoView", "setMainSurfaceSize mmm===" + videoWidth + "//" + videoHeight);
            int heightScale;
            boolean ss = videoHeight == 0 || videoWidth == 0;
            if (ss) {
                heightScale = realScreenWidth * 3 / 4;
            } else {
                heightScale = videoHeight * realScreenWidth / videoWidth;
            }
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
            // -1 is MATCH_PARENT, so full-screen mode fills the container in both directions.
            rl.width = mainSurfaceEnabled ? -1 : realScreenWidth;
            rl.height = mainSurfaceEnabled ? -1 : heightScale;

            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(rl);
            textureView.initTouchHandling();

            // 保存默认高度
            if (mainSurfaceHeight == 0) {
                // This reads 0 while the container has not yet been laid out, and a later call
                // then tries again.
                mainSurfaceHeight = container.getHeight();
            }

            Log.d("NewVideoView", "screanW = " + realScreenWidth + ",screanH = " + realScreenHeight);
            // Zoom bounds: full-screen mode uses the whole screen height, otherwise the saved
            // container height.
            textureView.setVideoMaxHeight(mzdbe ? realScreenHeight : mainSurfaceHeight);
            textureView.setVideoSize(realScreenWidth, mzdbe ? realScreenHeight : heightScale);
            textureView.setNewVideoModel(videoModel);
            // Runs only the first time the view is sized: the spinner goes and the local camera
            // view is hidden.
            if (progressBar.getVisibility() == VISIBLE) {
                progressBar.setVisibility(GONE);
                hideCameraPage();
            }
        }

    }

    /**
     * Decodes the remote stream onto the view's surface while it exists and fits the surface to
     * the video's size.
     */
    static class RemoteVideoControllerListener implements NewVideoController.VideoViewListener {
        private final RemoteVideoView view;

        RemoteVideoControllerListener(RemoteVideoView view) {
            this.view = view;
        }

        @Override
        public void onSurfaceCreated(android.graphics.SurfaceTexture surface) {
            // The decoder renders into a Surface wrapped around the controller's SurfaceTexture.
            view.decoder.start(view.controller, new android.view.Surface(surface));
        }

        @Override
        public void onSurfaceDestroyed(android.graphics.SurfaceTexture surface) {
            view.decoder.stop(view.controller);
        }

        @Override
        public void onSurfaceSizeChanged(android.graphics.SurfaceTexture surface, int width, int height) {
            view.controller.updateRemoteVideoFrameRect(RemoteVideoDecoder.KEY_VIDEO, width, height);
        }

        @Override
        public void onSurfaceUpdated(android.graphics.SurfaceTexture surface, int w, int h) {
        }

        @Override
        public void onVideoSizeChanged(int w, int h) {
            // The new video size is stored first, because setMainSurfaceSize computes the height
            // from it.
            view.videoWidth = w;
            view.videoHeight = h;
            view.setMainSurfaceSize(view.mainSurfaceEnabled);
        }

        @Override
        public void onVideoBuffer(int width, byte[] buffer, int w, int h) {
            // Resizes only while the spinner is visible. setMainSurfaceSize hides it, so this runs
            // on the first buffer.
            if (view.progressBar.getVisibility() == VISIBLE) {
                view.setMainSurfaceSize(view.mainSurfaceEnabled);
            }
        }
    }

    /**
     * While the video is dragged or pinched the pager does not page.
     */
    static class RemoteVideoMovingListener implements ZoomTextureView.OnMovingListener {
        private final RemoteVideoView view;

        RemoteVideoMovingListener(RemoteVideoView view) {
            this.view = view;
        }

        @Override
        public void startDrag() {
            if (view.videoModel.getViewPager() != null) {
                view.videoModel.getViewPager().startDrag();
            }
        }

        @Override
        public void stopDrag() {
            if (view.videoModel.getViewPager() != null) {
                view.videoModel.getViewPager().stopDrag();
            }
        }
    }
}
