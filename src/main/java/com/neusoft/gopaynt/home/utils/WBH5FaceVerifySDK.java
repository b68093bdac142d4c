/*
 * A single shared object links a WebView file chooser to a camera video recording. When a page
 * asks for a file whose accept type contains "video", the SDK stores the page's callback and
 * starts the video capture intent with VIDEO_REQUEST. The host activity must forward
 * onActivityResult to receiveH5FaceVerifyResult, which hands the recorded video back (or null) and
 * clears the stored callback. Only one pending callback is kept; starting a new recording replaces
 * the stored one.
 */
package com.neusoft.gopaynt.home.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 人脸核验的网页支持：网页要求上传视频（accept 含 video）时用前置摄像头录像，
 * 录好的视频通过网页的文件选择回调交回网页。其它文件选择不处理（返回 false）。
 */
public class WBH5FaceVerifySDK {

    /** 录像的 requestCode */
    public static final int VIDEO_REQUEST = 0x11;

    /**
     * One instance is shared because the pending callback must outlive the startActivityForResult
     * round trip.
     */
    private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    /**
     * Used by the older single-Uri chooser. It is set only while filePathCallback is null.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Used by the newer Uri-array chooser. It is set only while uploadMessage is null.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private WBH5FaceVerifySDK() {
    }

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    /**
     * 网页核验需要的设置：JavaScript、DOM 存储、无需手势即可播放媒体、允许访问文件
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // getDir creates the private "h5face" directory if it is missing, and its path is used as
        // the WebView database location.
        settings.setDatabasePath(context.getDir("h5face", Context.MODE_PRIVATE).getPath());
    }

    /**
     * 旧版 WebView 的文件选择：accept 含 video 时录像并返回 true
     */
    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        // Returns false without touching the callback, so the caller has to handle any chooser
        // that is not for video.
        if (acceptType == null || !acceptType.contains("video")) {
            return false;
        }
        uploadMessage = uploadMsg;
        filePathCallback = null;
        recordVideo(activity);
        return true;
    }

    /**
     * Android 5.0+ 的文件选择：accept 含 video 时录像并返回 true
     */
    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        boolean video = false;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            for (String type : fileChooserParams.getAcceptTypes()) {
                if (type != null && type.contains("video")) {
                    video = true;
                }
            }
        }
        if (!video) {
            return false;
        }
        // The other callback field is cleared so that receiveH5FaceVerifyResult delivers to this
        // one.
        filePathCallback = callback;
        uploadMessage = null;
        recordVideo(activity);
        return true;
    }

    private void recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        activity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    /**
     * 录像结果：是本 SDK 发起的录像时把视频交回网页（取消时交回 null）并返回 true
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return false;
        }
        // A cancelled or empty result gives a null uri. Delivering null still completes the
        // chooser, so the page can ask again.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // The field is cleared after delivery, so a second result cannot reach the same
            // callback twice.
            filePathCallback = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        // Returns true for every VIDEO_REQUEST result, even when no callback was pending.
        return true;
    }
}
