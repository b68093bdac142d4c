/*
 * Authorizes liveness detection for a face type and reports the result through a listener. "ST"
 * succeeds at once on the caller's thread. Null, empty or "FACE" fetches a license on a new
 * thread, checks the cached license and posts 1 or 2 to a main-looper handler, which sets hasAuth
 * and calls the listener. Any other type leaves hasAuth false and never calls back. The listener
 * and flag are static, so each init replaces the previous listener.
 */
package com.neusoft.si.liveness.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.neusoft.si.liveness.face.util.ConUtil;

public class AuthManager {

    public static String FACE_TYPE_ST = "ST";
    public static String FACE_TYPE_FACE = "FACE";
    private static String uuid;
    private static boolean hasAuth;
    private static IAuthListener authListener;

    public static void init(final Context context, String faceType, IAuthListener listener) {
        authListener = listener;
        // Reset first so hasAuth() reads false until a result arrives.
        hasAuth = false;
        if (FACE_TYPE_ST.equals(faceType)) {
            hasAuth = true;
            authListener.onAuthSuccess();
        } else if (TextUtils.isEmpty(faceType) || AuthManager.FACE_TYPE_FACE.equals(faceType)) {
            // The device UUID from ConUtil is the identity sent with the network license request.
            uuid = ConUtil.getUUIDString(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 联网授权
                    Manager manager = new Manager(context);
                    LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(context);
                    manager.registerLicenseManager(livenessLicenseManager);
                    manager.takeLicenseFromNetwork(uuid);
                    // 判断缓存的序列号是否可用
                    // 联网授权成功
                    if (livenessLicenseManager.checkCachedLicense() > 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {  // 联网授权失败
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }).start();
        }
    }

    public static boolean hasAuth() {
        return hasAuth;
    }

    public interface IAuthListener {

        void onAuthSuccess();

        void onAuthFailed();

    }

    /**
     * Bound to the main looper, so results reach the listener on the UI thread. It reads the
     * static authListener when the message is handled, so the listener from the latest init is the
     * one called.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hasAuth = true;
                    authListener.onAuthSuccess();
                    break;

                case 2:
                    hasAuth = false;
                    authListener.onAuthFailed();
                    break;

            }
            super.handleMessage(msg);
        }

    };

}
