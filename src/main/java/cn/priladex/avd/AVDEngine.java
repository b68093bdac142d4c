/*
 * Loads the native library once, when the class is first used, and keeps one engine object that
 * records the listener, the server address and string options. init and uninit report back
 * asynchronously through a Handler on the main looper, and the room modules post their callbacks
 * there too, so callbacks run on the main thread in the order they were posted.
 * runOnLoopThreadSync lets another thread run a task there and block until it ends. Room.join
 * checks isWorking, so init with valid credentials must come first.
 */
package cn.priladex.avd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The AVD real-time engine: initialisation, options and the loop thread its callbacks run on.
 * Loads the engine's native library (libavdengine), which the room importer, live, whiteboard
 * and annotation classes call into.
 */
public class AVDEngine {
    private static final String TAG = "AVDEngine";

    static {
        // A missing library is only logged, so the class still loads and the Java-side calls below
        // keep working.
        try {
            System.loadLibrary("avdengine");
        } catch (UnsatisfiedLinkError e) {
            Tlog.e(TAG, "load avdengine failed: " + e.getMessage());
        }
    }

    public enum Option {
        eo_camera_mode_frontback,
        eo_camera_capability_default,
        eo_video_resolution_16balign,
        eo_video_codec_priority,
        eo_video_codec_hw_priority,
        eo_video_codec_hw_decode,
        eo_video_codec_hw_encode,
        eo_audio_aec_Enable,
        eo_audio_aec_DAEcho_Enable,
        eo_audio_autoGainControl_Enable
    }

    public interface Listener {
        void onInitResult(int result);
        void onUninitResult(int reason);
        void onScheduleRoomResult(int result, String roomId);
        void onGetRoomResult(int result, RoomInfo roomInfo);
        void onCancelRoomResult(int result, String roomId);
        void onFindRoomsResult(int result, java.util.List<RoomInfo> rooms);
    }

    /** Error codes of the engine. */
    public static final int ERR_OK = 0;
    public static final int ERR_NOT_INITIALIZED = 1001;
    public static final int ERR_BAD_PARAM = 1008;
    public static final int ERR_NOT_SUPPORTED = 1009;

    private static AVDEngine instance;
    private static Context appContext;
    /**
     * Created on first use and bound to the main looper; every posted callback runs there, first
     * posted first run.
     */
    private static Handler loopHandler;

    /**
     * True only after init passed the credential check and until uninit; Room.join fails with
     * ERR_NOT_INITIALIZED while it is false.
     */
    private boolean working;
    private Listener listener;
    private String serverUri;
    private String dumpFile;
    private String logParams;
    private String logFile;
    private final Map<Option, String> options = new EnumMap<>(Option.class);

    private AVDEngine() {
    }

    public static synchronized AVDEngine instance() {
        if (instance == null) {
            instance = new AVDEngine();
        }
        return instance;
    }

    /**
     * Prepares the Java side without starting the engine (used by the importer, which runs its own
     * native engine). Returns 0, or ERR_BAD_PARAM without a context.
     */
    public static int initJavaForNoEngine(Context context, boolean withAudio) {
        if (context == null) {
            return ERR_BAD_PARAM;
        }
        // Keeps the application-wide context when one exists, falling back to the given context
        // when getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return ERR_OK;
    }

    /**
     * Starts the engine against the given server. The result arrives later through
     * listener.onInitResult on the loop thread: 0 when server, app key and secret are given,
     * ERR_BAD_PARAM otherwise.
     */
    public int init(Context context, Listener listener, String serverUri, String appKey, String secretKey) {
        // Only this check fails synchronously; no callback is posted for it.
        if (context == null || listener == null) {
            return ERR_BAD_PARAM;
        }
        initJavaForNoEngine(context, true);
        this.listener = listener;
        this.serverUri = serverUri;
        // A value that is null or only whitespace counts as missing, so appKey "  " yields
        // ERR_BAD_PARAM.
        final int result = isEmpty(serverUri) || isEmpty(appKey) || isEmpty(secretKey) ? ERR_BAD_PARAM : ERR_OK;
        // Set before the callback is posted, so isWorking already reflects the outcome when init
        // returns.
        working = result == ERR_OK;
        loopHandler().post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, so an uninit that runs in between drops
                // the init result.
                if (AVDEngine.this.listener != null) {
                    AVDEngine.this.listener.onInitResult(result);
                }
            }
        });
        // Bad credentials still return ERR_OK here; the failure reaches only onInitResult.
        return ERR_OK;
    }

    public int uninit() {
        working = false;
        // The old listener is captured before the field is cleared, so it still receives
        // onUninitResult; with no listener nothing is posted.
        final Listener l = listener;
        listener = null;
        if (l != null) {
            loopHandler().post(new Runnable() {
                @Override
                public void run() {
                    l.onUninitResult(0);
                }
            });
        }
        return ERR_OK;
    }

    public boolean isWorking() {
        return working;
    }

    public String getServerUri() {
        return serverUri;
    }

    public int setOption(Option option, String value) {
        if (option == null) {
            return ERR_BAD_PARAM;
        }
        // A null value is stored as a mapping; getOption returns null for it and for unset options
        // alike.
        options.put(option, value);
        return ERR_OK;
    }

    public String getOption(Option option) {
        return options.get(option);
    }

    public int setDumpFile(String file) {
        dumpFile = file;
        return ERR_OK;
    }

    public int setLogParams(String params, String file) {
        logParams = params;
        logFile = file;
        return ERR_OK;
    }

    /**
     * Codes without a text fall back to the number, e.g. 1234 gives "error 1234".
     */
    public static String getErrorMessage(int err) {
        switch (err) {
            case ERR_OK:
                return "ok";
            case ERR_NOT_INITIALIZED:
                return "engine not initialized";
            case ERR_BAD_PARAM:
                return "invalid parameter";
            case ERR_NOT_SUPPORTED:
                return "not supported";
            default:
                return "error " + err;
        }
    }

    /**
     * Runs the task on the engine's loop thread (the main looper) and returns when it is done.
     */
    public static void runOnLoopThreadSync(final Runnable task) {
        // On the main thread the task runs inline; posting it and waiting would block the looper
        // that must run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        loopHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, possibly before the task ran, and restores the
            // thread's interrupt flag.
            Thread.currentThread().interrupt();
        }
    }

    /** Posts a task to the loop thread. */
    static void post(Runnable task) {
        loopHandler().post(task);
    }

    private static synchronized Handler loopHandler() {
        if (loopHandler == null) {
            loopHandler = new Handler(Looper.getMainLooper());
        }
        return loopHandler;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
