/*
 * Shows the local camera preview on a TextureView and, while local camera sharing is on, hands
 * every preview frame to a VideoEncoder. The camera is opened and configured when the texture
 * becomes available and released when it is destroyed. setupCamear is the one place that sets
 * format, size, frame rate and display rotation, attaches the reusable frame buffer and starts the
 * preview. Screen rotation goes through judgeOrientation, onOrientationChange and
 * calculateOrientation, which store the encoder rotation in cameraOrientation and rebuild the
 * preview. setLocalCamera turns encoding on or off, and PreviewCallback reads localCameraEnabled,
 * previewRunning, videoEncoder and frameBuffer on every frame.
 */
package com.cynonex.xmeeting.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.DrawableUtil;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.common.ToastUtil;
import com.cynonex.xmeeting.settings.SettingsManager;
import com.cynonex.xmeeting.phone.base.BaseSettings;
import com.cynonex.xmeeting.video.BitrateCalculator;
import com.cynonex.xmeeting.video.VideoEncoder;
import com.cynonex.xmeeting.video.VideoEncoderFactory;
import com.cynonex.xmeeting.video.VideoSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EncodeVideoView extends LinearLayout {
    Context context;
    Camera camera;
    private BaseSettings settings;
    private TextureView localTexture;
    /**
     * Sensor mounting angle of the open camera, copied from CameraInfo in openCamera. It keeps 270
     * until a camera is opened, and calculateOrientation uses it to tell the two front-camera
     * mountings apart.
     */
    private int sensorOrientation = 270;
    /**
     * Rotation in degrees passed to videoEncoder.init. openCamera seeds it from the sensor and
     * calculateOrientation overwrites it for the current screen orientation.
     */
    private int cameraOrientation;
    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private TextView openCameraButton;

    /**
     * Surface.ROTATION_* value last passed to judgeOrientation. setCameraDisplayOrientation turns
     * it into degrees for the preview rotation.
     */
    private int displayRotation = 0;
    private int previewFormat;
    /**
     * One preview frame at 12 bits per pixel, sized in setupCamear. The same array is queued to
     * the camera again after each frame.
     */
    byte[] frameBuffer;
    VideoEncoder videoEncoder;
    /**
     * Screen orientation from the last onOrientationChange, or -1 if there has been none. A camera
     * opened later recalculates from it instead of using the default front-camera adjustment.
     */
    private int pendingOrientation = -1;
    private View topLayout;
    private View bottomLayout;

    /**
     * Cleared when setupCamear fails so PreviewCallback stops feeding the encoder, and set again
     * by the next successful setup.
     */
    boolean previewRunning = true;
    /**
     * Whether frames are encoded. setupCamear only builds an encoder when this is set, and
     * setLocalCamera changes it.
     */
    boolean localCameraEnabled = false;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override

        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            onLocalTextureDestroyed(surfaceTexture);
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    public EncodeVideoView(Context context, View.OnClickListener cancelCameraClickListener, final OnCameraStateListener onCameraStateListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_layout, this, true);

        localTexture = (TextureView) findViewById(R.id.meeting_cameral_local);
        settings = SettingsManager.getInstance(context).getSettings(0);

        TextView cancelCamera = (TextView) findViewById(R.id.meeting_cancel_camera);
        cancelCamera.setOnClickListener(cancelCameraClickListener);

        View changeCamera = findViewById(R.id.camera_layout_change);
        ImageView turn = (ImageView) findViewById(R.id.camera_change);
        Drawable drawable = DrawableUtil.tintDrawable(getContext(), R.drawable.nav_camera_turn_icon, "#ffffff");
        turn.setImageDrawable(drawable);

        this.openCameraButton = (TextView) findViewById(R.id.meeting_open_camera);
        topLayout = findViewById(R.id.camera_layout_top);
        bottomLayout = findViewById(R.id.camera_layout_buttom);
        // The button text follows the shared state in AppConfig, and the view starts with its top
        // and bottom bars shown.
        refreshOpenCameraText();
        setCameraPortrait(false);

        openCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the listener for the opposite of the current shared state. The listener
                // decides, so this view's encoding flag does not change here.
                if (onCameraStateListener != null)
                    onCameraStateListener.onCameraStateChanged(!AppConfig.getInstance().isCameraShared());
            }
        });

        changeCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });


        localTexture.setSurfaceTextureListener(surfaceListener);
        // With this listener the camera is opened only once the texture has a SurfaceTexture, and
        // released when that texture is destroyed.
        localTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onLocalTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                onLocalTextureDestroyed(surface);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * 打开摄像头
     */
    private void openCamera(int cameraPosition, Camera.CameraInfo cameraInfo) {
        // Camera.open throws a RuntimeException if the camera is busy or missing. The catch below
        // then leaves camera null, and setupCamear returns early.
        try {
            camera = Camera.open(cameraPosition);
            cameraId = cameraPosition;
            Log.d("NewVideoEncodeView", cameraInfo.orientation + "    " + cameraOrientation);
            cameraOrientation = cameraInfo.orientation;
            sensorOrientation = cameraInfo.orientation;


            // After a rotation event the encoder angle comes from the orientation table. Otherwise
            // only the sensor angle is used, corrected below.
            if (pendingOrientation != -1) {
                calculateOrientation(pendingOrientation);
            } else {
                // On a device whose natural orientation is landscape, the front camera's angle is
                // turned by 180 degrees. For example, a sensor at 270 gives (270 + 180) % 360 =
                // 90.
                if (getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE && settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraOrientation += 180;
                    cameraOrientation = cameraOrientation % 360;

                }

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("NewVideoEncodeView", " openCamera e: " + e.getMessage());
            camera = null;
        }
    }

    /**
     * Picks the supported fps range closest to 15 fps.
     */
    private int[] chooseFpsRange(List<int[]> supportRanges) {
        // Values are in thousandths of a frame per second, so 15000 means 15 fps. An empty list
        // throws here, and setupCamear's RuntimeException handler catches it.
        int[] results = new int[2];
        int[] preRanage = supportRanges.get(supportRanges.size() - 1);
        int preDis = Math.abs(preRanage[1] - 15000);
        for (int[] range : supportRanges) {
            Log.d("NewVideoEncodeView", range[0] + "  ~  " + range[1]);
            int minDis = Math.abs(range[1] - 15000);
            // The first pass picks the range whose upper bound is nearest 15000. Because of <=, a
            // later range wins a tie, so [7000,30000] then [15000,30000] selects [15000,30000].
            if (minDis <= preDis) {
                preDis = minDis;
                results[1] = range[1];
                results[0] = range[0];
            }
        }
        // The second pass keeps that upper bound and looks for the lower bound nearest 15000 among
        // ranges that share it. For [[15000,15000],[7000,30000]] the result is [15000,15000].
        int minDis = Math.abs(results[0] - 15000);
        for (int[] range : supportRanges) {
            if (range[1] == results[1]) {
                int tempDis = Math.abs(range[0] - 15000);
                if (tempDis < minDis) {
                    minDis = tempDis;
                    results[0] = range[0];
                }
            }
        }
        Log.d("NewVideoEncodeView", "getFpsRange results :" + results[0] + "         " + results[1]);
        return results;
    }

    private void releaseEncoder() {
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
    }

    /**
     * Opens the camera whose facing matches settings.cameraFacing, which also stores the sensor
     * angle and the encoder orientation through openCamera.
     */
    private void openCameraByFacing() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();//查询每个摄像头的属性
        int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
        Log.d("NewVideoEncodeView", "cameraCount" + cameraCount);
        // On a device with one camera, its facing is written back into the settings. Later facing
        // checks, here and in calculateOrientation, then match the camera actually in use.
        if (cameraCount == 1) {
            Log.d("NewVideoEncodeView", "cameraInfo.facing :" + cameraInfo.facing);
            Camera.getCameraInfo(0, cameraInfo);
            settings.cameraFacing = cameraInfo.facing;
            openCamera(0, cameraInfo);
            return;
        } else {
            // The loop stops at the first camera with the requested facing. If none matches,
            // camera keeps its previous value.
            for (int i = 0; i < cameraCount; i++) {
                Log.d("NewVideoEncodeView", "cameraInfo.facing :" + cameraInfo.facing);
                Camera.getCameraInfo(i, cameraInfo);//获取平面得到该索引的摄像头的属性
                if (cameraInfo.facing == settings.cameraFacing) {
                    openCamera(i, cameraInfo);
                    break;
                }
            }
        }
        Log.d("NewVideoEncodeView", "openCamera mCameraOrientation=====================" + cameraOrientation);
    }

    /**
     * Returns a Configuration.ORIENTATION_* value for the device's natural orientation. It is
     * worked out from the display on devices where isGxvDevice holds, and read from AppConfig on
     * all others.
     */
    private int getDeviceDefaultOrientation() {
        if (ActivityToastHelper.isGxvDevice()) {
            return getGXVDeviceDefaultOrientation();
        } else {
            return AppConfig.getInstance().getDefaultOrientation();
        }
    }

    /**
     * 获取设备方向
     */
    private int getGXVDeviceDefaultOrientation() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration conf = getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = conf.orientation;

        // The natural orientation is landscape when the screen is landscape at rotation 0 or 180,
        // or portrait at rotation 90 or 270. A tablet held landscape at ROTATION_0 is one example.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * 设置摄像头显示的角度
     */
    private void setCameraDisplayOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            // If this throws, cameraInfo keeps its default field values and the formula below runs
            // with those.
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch (Exception e) {
            Log.d("NewVideoEncodeView", "setCameraDisplayOrientation Exception : " + e);
        }
        int rotation = displayRotation;
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // The front camera's preview is mirrored, so the angle is negated. A sensor at 270 with a
        // display at 90 degrees gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // A back camera at 90 with a display at 90 degrees gives (90 - 90 + 360) % 360 = 0.
            // The added 360 keeps the result from going negative.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        Log.d("NewVideoEncodeView", "setCameraDisplayOrientation result ===" + result);
        camera.setDisplayOrientation(result);
    }

    /**
     * Configures and starts the preview of the camera already opened, on the given surface. It is
     * called after each open and by restartPreview, and does nothing without a camera.
     */
    private void setupCamear(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
            // Prefers NV21, then YV12, then the first supported format. The chosen format is read
            // back later for the encoder.
            parameters.setPreviewFormat(previewFormats.contains(ImageFormat.NV21) ? ImageFormat.NV21 : previewFormats.contains(ImageFormat.YV12) ? ImageFormat.YV12 : previewFormats.get(0));
            camera.setParameters(parameters);
            setCameraDisplayOrientation();

            camera.setPreviewCallbackWithBuffer(new PreviewCallback(EncodeVideoView.this));
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            VideoSize videoSize;
            List<VideoSize> videoSizes = new ArrayList<VideoSize>();
            for (Camera.Size size : sizes) {
                Log.d("NewVideoEncodeView", "sizes:" + size.width + "//" + size.height);
                videoSize = new VideoSize(size.width, size.height);
                videoSizes.add(videoSize);
            }
            int width = 0, height = 0;
            // Prefers 1280x720, then 640x480, then the first listed size. The checks use
            // List.contains, so they depend on how VideoSize defines equality.
            if (videoSizes.contains(new VideoSize(1280, 720))) {
                width = 1280;
                height = 720;
            } else if (videoSizes.contains(new VideoSize(640, 480))) {
                width = 640;
                height = 480;
            } else {
                width = videoSizes.get(0).getWidth();
                height = videoSizes.get(0).getHeight();
            }

            parameters.setPreviewSize(width, height);
            // The size is read back from the parameters rather than taken from width and height,
            // so the buffer and the encoder get the size that was stored.
            previewWidth = parameters.getPreviewSize().width;
            previewHeight = parameters.getPreviewSize().height;
            Log.d("NewVideoEncodeView", "mWidth===" + previewWidth + ",mHeight==" + previewHeight);
            int[] range = chooseFpsRange(parameters.getSupportedPreviewFpsRange());
            parameters.setPreviewFpsRange(range[0], range[1]);
            camera.setParameters(parameters);

            // The size is width * height * 3 / 2 bytes. For example, 1280x720 gives 1,382,400
            // bytes.
            frameBuffer = new byte[previewWidth * previewHeight * 3 / 2];
            Log.d("NewVideoEncodeView", previewWidth + "   " + previewHeight + "    bitrate=" + BitrateCalculator.getBitrate(getContext(), settings.videoQuality));
            previewFormat = parameters.getPreviewFormat();
            // The encoder is created or re-initialised only while sharing is on, with the new
            // preview size, format and cameraOrientation. Without this, a rotation or camera
            // switch would keep encoding with the old settings.
            if (localCameraEnabled) {
                if (videoEncoder == null) {
                    videoEncoder = VideoEncoderFactory.create();
                }
                videoEncoder.init(previewWidth, previewHeight, 15, BitrateCalculator.getBitrate(getContext(), settings.videoQuality), previewFormat, cameraOrientation);
                Log.d("NewVideoEncodeView", "setupCamear initEncoder mCameraOrientation===========" + cameraOrientation);
            }

            // With setPreviewCallbackWithBuffer, frames are delivered only into queued buffers.
            // That is why a buffer is queued before the preview starts.
            camera.addCallbackBuffer(frameBuffer);
            try {
                // A failure to attach the texture is only printed. The preview is still started
                // after it.
                camera.setPreviewTexture(surface);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
            previewRunning = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("NewVideoEncodeView", "setupCamear RuntimeException ==" + e.getMessage());
            previewRunning = false;
            ToastUtil.showToast(R.string.initcamarafail, context);
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // Releases the current camera entirely, flips the stored facing, and opens and sets up the
        // other camera on the same texture.
        if (camera == null) return;
        camera.stopPreview();//停掉原来摄像头的预览
        camera.setPreviewCallback(null);
        camera.release();//释放资源
        camera = null;//取消原来摄像头
        if (videoEncoder != null) {
            videoEncoder.release();
        }
        // Anything other than the back camera counts as front here, so the facing always ends up
        // back or front. openCameraByFacing then searches for that facing.
        settings.cameraFacing = (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;//切换前后摄像头
        openCameraByFacing();
        // setupCamear re-inits the encoder for the new camera if sharing is on.
        setupCamear(localTexture.getSurfaceTexture());
    }

    /**
     * Computes the encoder orientation for the given screen orientation.
     */
    public void calculateOrientation(int cameraState) {
        // Maps the requested ActivityInfo screen orientation to the encoder rotation. The table
        // depends on the device's natural orientation, the camera facing and, for the front camera
        // on portrait devices, the sensor angle. For example, landscape with a front sensor at 270
        // gives 0, and with a sensor at 90 gives 180.
        if (getDeviceDefaultOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (cameraState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = 90;
                } else {
                    // A front sensor angle other than 90 or 270, or an orientation not listed,
                    // leaves cameraOrientation as it was.
                    if (sensorOrientation == 270) {
                        cameraOrientation = 270;
                    } else if (sensorOrientation == 90) {
                        cameraOrientation = 90;
                    }
                }
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (settings.cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (sensorOrientation == 270) {
                        cameraOrientation = 0;
                    } else if (sensorOrientation == 90) {
                        cameraOrientation = 180;
                    }
                } else {
                    cameraOrientation = 0;
                }
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                if (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = 270;
                } else {
                    if (sensorOrientation == 270) {
                        cameraOrientation = 90;
                    } else if (sensorOrientation == 90) {
                        cameraOrientation = 270;
                    }
                }
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                if (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = 180;
                } else {
                    if (sensorOrientation == 270) {
                        cameraOrientation = 180;
                    } else if (sensorOrientation == 90) {
                        cameraOrientation = 0;
                    }
                }
            }
        } else {
            // On devices whose natural orientation is landscape, only the landscape cases depend
            // on facing. Portrait gives 0 and reverse portrait gives 180 for either camera.
            if (cameraState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                cameraOrientation = 0;
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = 270;
                } else {
                    cameraOrientation = 90;
                }
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                cameraOrientation = 180;
            } else if (cameraState == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                if (settings.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = 90;
                } else {
                    cameraOrientation = 270;
                }
            }
        }
        Log.d("NewVideoEncodeView", "calculateOrientation mCameraOrientation=================================" + cameraOrientation);
    }

    /**
     * Stops and releases the camera and drops the encoder. The next onLocalTextureAvailable opens
     * the camera again from scratch.
     */
    public void onLocalTextureDestroyed(SurfaceTexture surface) {
        Log.d("NewVideoEncodeView", "onLocalTextureDestroyed");
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                releaseEncoder();
            } catch (RuntimeException e) {
                e.printStackTrace();
                camera = null;
            }
        }
    }

    public void onLocalTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("NewVideoEncodeView", "onLocalTextureAvailable");
        // Opening must come before setup, because setupCamear returns at once when camera is null.
        openCameraByFacing();
        setupCamear(surface);
    }

    public void pauseEncoder() {
        if (videoEncoder != null) {
            videoEncoder.pause();
        }
    }

    /**
     * rotation is a Surface.ROTATION_* value from the caller. The display's own rotation is read
     * only for comparison in the log.
     */
    public void judgeOrientation(int rotation) {
        Log.d("NewVideoEncodeView", "judgeOrientation rotation===========" + rotation);
        int rotation2 = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Log.d("NewVideoEncodeView", "judgeOrientation rotation2 ================" + rotation2);
        // Stored before the orientation change, so the setupCamear run by restartPreview rotates
        // the preview for this rotation.
        this.displayRotation = rotation;


        if (rotation != rotation2) {
            Log.d("NewVideoEncodeView",
                    ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }

        if (rotation == Surface.ROTATION_0) {
            onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (rotation == Surface.ROTATION_90) {
            // For 90 and 270, the change is triggered only when the configuration's orientation
            // value differs from the target ActivityInfo constant. Rotations 0 and 180 always
            // trigger it.
            if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (rotation == Surface.ROTATION_180) {
            onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (rotation == Surface.ROTATION_270) {
            if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    /**
     * 屏幕旋转事件
     */
    public void onOrientationChange(int orientation) {
        Log.d("NewVideoEncodeView", "onOrientationChange========== : " + orientation);
        // Remembered so that a camera reopened later, for example after the texture is recreated,
        // applies the same orientation.
        pendingOrientation = orientation;
        calculateOrientation(orientation);
        restartPreview();
    }

    /**
     * 是否打开了本地摄像头
     */
    public boolean isLocalCameraEnabled() {
        return localCameraEnabled;
    }


    /**
     * Keeps the open camera but stops its preview and drops the encoder, then runs setupCamear
     * again. A new rotation or orientation therefore takes effect with a freshly built encoder.
     */
    public void restartPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // If stopping fails, camera is nulled, so the setupCamear call below does nothing.
                camera = null;
            }
            releaseEncoder();
        }
        setupCamear(localTexture.getSurfaceTexture());
    }

    public void refreshOpenCameraText() {
        if (this.openCameraButton != null)
            openCameraButton.setText(AppConfig.getInstance().isCameraShared() ? R.string.close : R.string.open);
    }

    public void setCameraPortrait(boolean isPortrait) {
        Log.d("NewVideoEncodeView", "setPrimoteView :" + isPortrait);
        if (isPortrait) {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
        } else {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);

            // Each bar gets half of the screen height left after the middle 27/64. A 1280-pixel
            // screen gives 1280 * 27 / 64 = 540, so each bar is (1280 - 540) / 2 = 370.
            int height = (ActivityToastHelper.getScreenHeight(context) - ActivityToastHelper.getScreenHeight(context) * 27 / 64) / 2;
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(bottomParams);
        }
    }

    /**
     * Enabling uses the preview size and format from the latest setupCamear and the current
     * cameraOrientation. Disabling drops the encoder and reports sharing as off to CallController.
     */
    public void setLocalCamera(boolean enableCamera) {
        if (enableCamera) {
            if (videoEncoder == null) {
                videoEncoder = VideoEncoderFactory.create();
            }
            videoEncoder.init(previewWidth, previewHeight, 15, BitrateCalculator.getBitrate(getContext(), settings.videoQuality), previewFormat, cameraOrientation);
            Log.d("NewVideoEncodeView", "setLocalCamera initEncoder mCameraOrientation===========" + cameraOrientation);
        } else {
            releaseEncoder();
            CallController.getInstance(context).setCameraShared(false);
        }
        // The flag is set only after the encoder exists, so PreviewCallback never sees the flag on
        // while videoEncoder is still null from this call.
        localCameraEnabled = enableCamera;
    }

    /**
     * Sets the button text from the given state, unlike refreshOpenCameraText, which reads
     * AppConfig.
     */
    public void setShareCameraTextView(boolean isOpending) {
        if (openCameraButton != null)
            openCameraButton.setText(isOpending ? R.string.close : R.string.open);
    }

    public interface OnCameraStateListener {
        void onCameraStateChanged(boolean isOpen);
    }

    /**
     * Each preview frame goes to the encoder while the local camera is shared, and its buffer is
     * queued again for the next frame.
     */
    @SuppressWarnings("deprecation")
    static class PreviewCallback implements Camera.PreviewCallback {
        private final EncodeVideoView view;

        PreviewCallback(EncodeVideoView view) {
            this.view = view;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // data is the queued frameBuffer. Frames are dropped while sharing is off, after a
            // failed setup or while no encoder exists.
            if (view.localCameraEnabled && view.previewRunning && view.videoEncoder != null) {
                view.videoEncoder.encode(data);
            }
            // The buffer is queued again on every frame, encoded or not. Without this the camera
            // has no buffer left and stops delivering frames.
            if (camera != null && view.frameBuffer != null) {
                camera.addCallbackBuffer(view.frameBuffer);
            }
        }
    }
}
