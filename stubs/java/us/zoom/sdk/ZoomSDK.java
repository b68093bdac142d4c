// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.ZoomSDK): initialisation and the services. There is no Zoom service here, so
// initialize reports error 3 (network unavailable) unless the key/secret are empty (1) or a test has
// set the answer with setInitializeResult (0 = success). The answer comes on the main thread.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZoomSDK {
    public static final int ZOOM_ERROR_SUCCESS = 0;
    public static final int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
    public static final int ZOOM_ERROR_NETWORK_UNAVAILABLE = 3;
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private static volatile int initializeResult = ZOOM_ERROR_NETWORK_UNAVAILABLE;

    private final MeetingService meetingService = new MeetingService(this);
    private final MeetingSettingsHelper settings = new MeetingSettingsHelper();
    private volatile boolean initialized;
    private String domain;

    /** What the Zoom service answers to the next initialize (tests call this). */
    public static void setInitializeResult(int errorCode) {
        initializeResult = errorCode;
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getDomain() {
        return domain;
    }

    public void initialize(Context context, String appKey, String appSecret, String webDomain,
                           final ZoomSDKInitializeListener listener, boolean enableLog) {
        domain = webDomain;
        final int result = appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()
                ? ZOOM_ERROR_INVALID_ARGUMENTS : initializeResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = result == ZOOM_ERROR_SUCCESS;
                if (listener != null) {
                    listener.onZoomSDKInitializeResult(result, 0);
                }
            }
        });
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return meetingService.inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return settings;
    }

    public String getVersion(Context context) {
        // This stub always returns a fixed string, whereas the real SDK reports its own version.
        return "4.0.0-stand-in";
    }
}
