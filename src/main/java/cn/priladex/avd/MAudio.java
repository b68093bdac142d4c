/*
 * Tracks whether the microphone is open for a joined room and reports each open or close to its
 * listener asynchronously on the engine's loop thread; the room creates it on the first
 * getModule(Type.audio) request.
 */
package cn.priladex.avd;

/**
 * Microphone module of a room.
 */
public class MAudio extends Module {

    public static class AudioInfo {
        public String userId;
        public int inputLevel;
        public int outputLevel;
    }

    public interface Listener {
        void onOpenMicrophoneResult(int result);
        void onCloseMicrophoneResult(int result);
        void onMicrophoneStatusNotify(Device.DeviceStatus status, String userId);
        void onAudioLevelMonitorNotify(AudioInfo info);
    }

    /**
     * Set by openMicrophone, cleared by closeMicrophone and dispose.
     */
    private boolean microphoneOpen;
    private Listener listener;

    protected MAudio(Room room) {
        super(room, Type.audio, 0);
    }

    public static MAudio getAudio(Room room) {
        return (MAudio) room.getModule(Type.audio);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isOpenMicrophone() {
        return microphoneOpen;
    }

    /** Opens the microphone; ERR_NOT_INITIALIZED outside a joined room. */
    public int openMicrophone() {
        // Being joined means the room has a self user, which a successful join sets.
        if (!room.isJoined()) {
            return AVDEngine.ERR_NOT_INITIALIZED;
        }
        microphoneOpen = true;
        notifyResult(true);
        return AVDEngine.ERR_OK;
    }

    public int closeMicrophone() {
        if (!room.isJoined()) {
            return AVDEngine.ERR_NOT_INITIALIZED;
        }
        microphoneOpen = false;
        notifyResult(false);
        return AVDEngine.ERR_OK;
    }

    /**
     * Always reports result 0, and reads the listener when the task runs, so a listener cleared by
     * dispose gets nothing.
     */
    private void notifyResult(final boolean open) {
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (open) {
                    listener.onOpenMicrophoneResult(0);
                } else {
                    listener.onCloseMicrophoneResult(0);
                }
            }
        });
    }

    @Override
    protected void dispose() {
        // Clearing the listener here also silences results still queued on the loop thread.
        microphoneOpen = false;
        listener = null;
    }
}
