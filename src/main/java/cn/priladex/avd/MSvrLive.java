/*
 * Controls server-side live streams for one Room, as that room's svrlive Module. Each request
 * method forwards to a native call and returns its int status at once; the outcome arrives later.
 * A native listener, created once by setListener, calls SDKListener. SDKListener wraps each result
 * in a Message and posts it to listenerHandler. That Handler is built on the engine loop thread
 * and passes each message to the app's Listener in listener4cb. The constructor calls
 * setListener(null) so this bridge exists from the start, and dispose frees the native listener.
 */
package cn.priladex.avd;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class MSvrLive extends Module {
    private static final String TAG = "MSvrLive";

    // base on Module //

    protected MSvrLive(Room room) {
        // The native module handle comes from the room, and the base class keeps it as nativeobj.
        super(room, Module.Type.svrlive, room.nativegetMSvrLive());
        Tlog.d(TAG, "MSvrLive, nativeSvrLive:" + nativeobj);
        // Building the bridge here with no app listener means early results are posted and then
        // dropped in handleMessage, rather than failing.
        setListener(null);
    }

    public static MSvrLive getSvrLive(Room room) {
        // Returns whatever the room has registered under the svrlive type, cast to this class.
        return (MSvrLive)room.getModule(Module.Type.svrlive);
    }

    @Override
    protected void dispose() {
        // The zero check together with the reset below makes a second dispose skip the native
        // free.
        if (0 != nativeListener) {
            nativeFreeListener(nativeListener);
        }
        nativeListener = 0;
        nativeobj = 0;
    }

    ///
    /*------------------------------------------------------------------------------
    	MSvrLive Listener
     ------------------------------------------------------------------------------*/
	public interface Listener {
        void onCreateLive(int result, AVDLive.LiveInfo mLiveInfo);
        void onPauseResumeLive(int result, String liveId);
        void onLiveInfo(int result, AVDLive.LiveInfo mLiveInfo);
        void onDeleteLive(int result, String liveId);
        void onSelectMedia4Live(int result, String sourcoutMixJson);
        void onMixMedia4Live(int result, String sourcoutMixJson);
	}

    /**
     * Always returns true. A later call only swaps listener4cb, because once nativeListener is
     * non-zero the native listener and the Handler are not created again. initHandler runs before
     * nativeCreateListener so that listener4native is non-null when it is handed to native code.
     */
    public boolean setListener(Listener listener) {
        Tlog.d(TAG, "setListener, listener:" + listener + ",listener4native=" + this.listener4native
                + ",listenerHandler=" + listenerHandler);
        listener4cb = listener;
        if (0 == nativeListener) {
            initHandler();
            nativeListener = nativeCreateListener(listener4native);
            Tlog.d(TAG, "setListener, Create nativelistener:" + nativeListener);
        }
        Tlog.v(TAG, "setListener, out:");
        return true;
    }

    ///

    private static final int msg_onCreateLive         = 1;
    /**
     * Message codes 1 to 6 are distinct and must match the cases in handleMessage; a code with no
     * case reaches only super.handleMessage.
     */
    private static final int msg_onSelectMedia4Live   = 2;
    private static final int msg_onMixMedia4Live      = 3;
    private static final int msg_onPauseResumeLive    = 4;
    private static final int msg_onLiveInfo           = 5;
    private static final int msg_onDeleteLive         = 6;

    /**
     * Holds the handle returned by nativeCreateListener; 0 means not created yet, or already freed
     * by dispose.
     */
    private long nativeListener = 0;
    private Listener listener4cb = null;
    private Handler listenerHandler = null;
    private SDKListener listener4native = null;

    //
    // create live
    //
    public int createLive(final AVDLive.LiveInfo liveInfos) {
        // A null liveInfos throws NullPointerException at this log line, before the native call.
        Tlog.d(TAG, "createLive, info:" + liveInfos.toString());
        return nativecreateLive(liveInfos);
    }
    //
    // select media for live
    //
    public int selectMedia4Live(final String liveId, final String selectedVideo, final String audioUserId) {
        Tlog.d(TAG, "selectMedia4Live, lvbc_id:" + liveId + ",selectedVideo:" + selectedVideo + ",audioUserId:" + audioUserId);
        return nativeselectMedia4Live(liveId, selectedVideo, audioUserId);
    }
    //
    // mix media for live
    //
    public int mixMedia4Live(final String liveId, MixVideos mixs, final String audioUserId) {
        // The log line calls mixs.toString(), so a null mixs throws NullPointerException before
        // the native call.
        Tlog.d(TAG, "mixMedia4Live, lvbc_id:" + liveId + ",mixs:" + mixs.toString() + ",audioUserId:" + audioUserId);
        return nativemixMedia4Live(liveId, mixs, audioUserId);
    }
    //
    // pause/resume video for live
    //
    public int pauseResumeLive(final String liveId, final boolean isPause) {
        Tlog.d(TAG, "pauseResumeLive, liveId:" + liveId + ",isResume:" + isPause);
        // A null or empty liveId returns 1008 without calling native code; getLiveInfo and
        // deleteLive use the same check and code.
        if (null != liveId && !liveId.isEmpty()) {
            return nativepauseResumeLive(liveId, isPause);
        } else {
            Tlog.e(TAG, "pauseResumeLive, invalid liveId.");
            return 1008;
        }
    }
    //
    // query live info
    //
    public int getLiveInfo(final String liveId) {
        Tlog.d(TAG, "getLiveInfo, liveId:" + liveId);
        if (null != liveId && !liveId.isEmpty()) {
            return nativegetLiveInfo(liveId);
        } else {
            Tlog.e(TAG, "getLiveInfo, invalid liveId.");
            return 1008;
        }
    }
    //
    // delete live
    //
    public int deleteLive(final String liveId) {
        Tlog.d(TAG, "deleteLive, liveId:" + liveId);
        if (null != liveId && !liveId.isEmpty()) {
            return nativedeleteLive(liveId);
        } else {
            Tlog.e(TAG, "deleteLive, invalid liveId.");
            return 1008;
        }
    }

    /**
     * Creates SDKListener once. It returns early if the Handler already exists. Otherwise it runs
     * initHandler_main through AVDEngine.runOnLoopThreadSync, because the no-argument Handler
     * constructor binds to the Looper of the thread it runs on, which is the engine loop thread
     * here.
     */
    private boolean initHandler() {
        if (listener4native == null) {
            listener4native = new SDKListener();
        }
        if (listenerHandler != null) {
            return true;
        }
        AVDEngine.runOnLoopThreadSync(new Runnable() {
            @Override
            public void run() {
                initHandler_main();
            }
        });
        return true;
    }

    private boolean initHandler_main() {
        listenerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Tlog.v(TAG, "handleMessage, msg:" + msg.toString());
                // With no app listener set, the message is handed to the base Handler and the
                // result is lost.
                if (listener4cb == null) {
                    super.handleMessage(msg);
                    return ;
                }
                // arg1 carries the result code. obj is cast to LiveInfo for create and info
                // messages, and to String for the rest, matching what SDKListener put in.
                switch (msg.what) {
                    case msg_onCreateLive:
                        listener4cb.onCreateLive(msg.arg1, (AVDLive.LiveInfo)msg.obj);
                        break;
                    case msg_onSelectMedia4Live:
                        listener4cb.onSelectMedia4Live(msg.arg1, (String)msg.obj);
                        break;
                    case msg_onMixMedia4Live:
                        listener4cb.onMixMedia4Live(msg.arg1, (String)msg.obj);
                        break;
                    case msg_onPauseResumeLive:
                        listener4cb.onPauseResumeLive(msg.arg1, (String)msg.obj);
                        break;
                    case msg_onLiveInfo:
                        listener4cb.onLiveInfo(msg.arg1, (AVDLive.LiveInfo)msg.obj);
                        break;
                    case msg_onDeleteLive:
                        listener4cb.onDeleteLive(msg.arg1, (String)msg.obj);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        return true;
    }

    /**
     * Receives results from native code and re-posts them onto listenerHandler's thread, so the
     * app's Listener is called there rather than on the thread native code calls from.
     */
    private class SDKListener implements Listener {
        public SDKListener() {
        }
        @Override
        public void onCreateLive(int result, AVDLive.LiveInfo mLiveInfo) {
            // If the Handler has not been created yet, the result is dropped silently; each
            // callback below does the same.
            if (listenerHandler == null) {
                return;
            }
            // The result goes into arg1, arg2 is unused and left at 0, and obj carries the payload
            // read back in handleMessage.
            Message msg = Message.obtain(listenerHandler, msg_onCreateLive, result, 0, mLiveInfo);
            listenerHandler.sendMessage(msg);
        }
        @Override
        public void onPauseResumeLive(int result, String liveId) {
            if (listenerHandler == null) {
                return;
            }
            Message msg = Message.obtain(listenerHandler, msg_onPauseResumeLive, result, 0, liveId);
            listenerHandler.sendMessage(msg);
        }
        @Override
        public void onLiveInfo(int result, AVDLive.LiveInfo mLiveInfo) {
            if (listenerHandler == null) {
                return;
            }
            Message msg = Message.obtain(listenerHandler, msg_onLiveInfo, result, 0, mLiveInfo);
            listenerHandler.sendMessage(msg);
        }
        @Override
        public void onDeleteLive(int result, String liveId) {
            if (listenerHandler == null) {
                return;
            }
            Message msg = Message.obtain(listenerHandler, msg_onDeleteLive, result, 0, liveId);
            listenerHandler.sendMessage(msg);
        }
        @Override
        public void onSelectMedia4Live(int result, final String lvbc_id) {
            if (listenerHandler == null) {
                return;
            }
            Message msg = Message.obtain(listenerHandler, msg_onSelectMedia4Live, result, 0, lvbc_id);
            listenerHandler.sendMessage(msg);
        }
        @Override
        public void onMixMedia4Live(int result, final String lvbc_id) {
            if (listenerHandler == null) {
                return;
            }
            Message msg = Message.obtain(listenerHandler, msg_onMixMedia4Live, result, 0, lvbc_id);
            listenerHandler.sendMessage(msg);
        }
    }

    //
    // video items of a mixed live layout
    //
    public static class VideoItem {
        String id;
        float x;
        float y;
        float width;
        float height;
        int zorder;
        int alpha;
        VideoRenderer.ScalingType render;
        /**
         * Geometry, zorder and alpha start at 0, and render starts at Scale_Aspect_Fit.
         */
        VideoItem() {
            height = 0;
            width = 0;
            y = 0;
            x = 0;
            zorder = 0;
            alpha = 0;
            render = VideoRenderer.ScalingType.Scale_Aspect_Fit;
        }
        /**
         * This constructor leaves alpha at 0 and render at null, because it does not set the
         * default render that the no-argument constructor sets.
         */
        VideoItem(String id, float x, float y, float width, float height, int zorder) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.zorder = zorder;
        }

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public float getX() {
            return x;
        }
        public void setX(float x) {
            this.x = x;
        }
        public float getY() {
            return y;
        }
        public void setY(float y) {
            this.y = y;
        }
        public float getWidth() {
            return width;
        }
        public void setWidth(float width) {
            this.width = width;
        }
        public float getHeight() {
            return height;
        }
        public void setHeight(float height) {
            this.height = height;
        }
        public int getZorder() {
            return zorder;
        }
        public void setZorder(int zorder) {
            this.zorder = zorder;
        }
        public int getAlpha() {
            return alpha;
        }
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
        /**
         * There is no setter for render, so it keeps whatever the constructor set.
         */
        public VideoRenderer.ScalingType getRenderType() {
            return render;
        }
        
        @Override
        public String toString() {
            String sinfo;
            // Alpha is not included in this text.
            sinfo = "video--id:" + id + " x:" + x + " y:" + y + " w:" + width + " h:" + height + " z:" + zorder + " r:" + render;
            return sinfo;
        }
    }

    public static class MixVideos {
        int mixWidth;
        int mixHeight;
        int backgroundColor;
        int outBitrate;
        int outFps;
        /**
         * Starts null, because neither constructor assigns it, and there is no setter in this
         * class.
         */
        List<VideoItem> videos;

        public MixVideos() {
            mixWidth = mixHeight = backgroundColor = outBitrate = outFps = 0;
        }

        /**
         * The background colour and outFps are set to 0 here.
         */
        public MixVideos(int w, int h, int bitrate) {
            mixWidth = w;
            mixHeight = h;
            backgroundColor = 0;
            outBitrate = bitrate;
            outFps = 0;
        }

        public int getMixWidth() {
            return mixWidth;
        }
        public void setMixWidth(int mixWidth) {
            this.mixWidth = mixWidth;
        }
        public int getMixHeight() {
            return mixHeight;
        }
        public void setMixHeight(int mixHeight) {
            this.mixHeight = mixHeight;
        }
        public int getBackgroundColor() {
            return backgroundColor;
        }
        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
        public int getOutBitrate() {
            return outBitrate;
        }
        public void setOutBitrate(int outBitrate) {
            this.outBitrate = outBitrate;
        }
        public int getOutFps() {
            return outFps;
        }
        public void setOutFps(int outFps) {
            this.outFps = outFps;
        }
        public List<VideoItem> getVideos() {
            return videos;
        }
        
        @Override
        public String toString() {
            String sinfo;
            sinfo = "MixVideos mw:" + mixWidth + ",mh:" + mixHeight + ",clr:" + backgroundColor + ",bps:" + outBitrate + ",fps:" + outFps;
            StringBuffer buffer = new StringBuffer(sinfo);
            buffer.append(" videos: ");
            // A null list adds nothing after " videos: ", and items are appended with no separator
            // between them.
            if (videos != null) {
                for (VideoItem video : videos) {
                    buffer.append(video.toString());
                }
            }
            return buffer.toString();
        }
    }

    ///
    /*------------------------------------------------------------------------------
     Native method
     ------------------------------------------------------------------------------*/
    private native int nativecreateLive(final AVDLive.LiveInfo liveInfos);
    private native int nativegetLiveInfo(final String liveId);
    private native int nativepauseResumeLive(final String liveId, final boolean isPause);
    private native int nativeselectMedia4Live(final String liveId, final String selectedVideo, final String audioUserId);
    private native int nativemixMedia4Live(final String liveId, MixVideos mixs, final String audioUserId);
    private native int nativedeleteLive(final String liveId);
    /**
     * The returned handle is stored in nativeListener, and dispose gives it back to
     * nativeFreeListener.
     */
    private native long nativeCreateListener(Listener listener);
    private native void nativeFreeListener(final long nativeobj);
}
