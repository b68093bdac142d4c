package cn.priladex.avd;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A meeting room of the AVD engine. Rooms are cached per id; each room creates its modules
 * (video, audio, live, whiteboard) on first request. Join results arrive on the engine's loop
 * thread.
 */
public class Room {
    private static final String TAG = "Room";

    public enum Option {
        ro_media_use_dtls, ro_video_default_camera, ro_audio_mute_on_join
    }

    public enum ConnectionStatus {
        init, connecting, connected, connectFailed, closed
    }

    public interface JoinResultListener {
        void onJoinResult(int result);
    }

    public interface Listener extends JoinResultListener {
        void onLeaveIndication(int reason, String fromId);
        void onRoomStatusNotify(RoomInfo.RoomStatus status);
        void onConnectionStatus(ConnectionStatus status);
        void onAppDataNotify(String key, String value);
        void onPublicData(byte[] data, int len, String fromId);
        void onPrivateData(byte[] data, int len, String fromId);
        void onOutgoingInviteStatusNotify(int type, String roomId, String addr, int status, String msg);
    }

    /**
     * Guarded by the class lock, since obtain and destoryRoom are static synchronized.
     */
    private static final Map<String, Room> rooms = new HashMap<>();
    /**
     * Handles start at 1 and increase across all rooms.
     */
    private static final AtomicLong handles = new AtomicLong(1);

    private final String roomId;
    private final Map<Option, String> options = new EnumMap<>(Option.class);
    private final Map<Module.Type, Module> modules = new EnumMap<>(Module.Type.class);
    private User selfUser;
    private ConnectionStatus connectionStatus = ConnectionStatus.init;
    private Listener listener;

    private Room(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the room for the id, creating it when needed; null for an empty id.
     */
    public static synchronized Room obtain(String roomId) {
        // Whitespace-only ids are rejected, but the id is not trimmed for lookup, so " a" and "a"
        // are different rooms.
        if (roomId == null || roomId.trim().isEmpty()) {
            Tlog.e(TAG, "obtain, empty room id");
            return null;
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /**
     * Leaves the room, disposes its modules and drops it from the cache. A null room is ignored.
     */
    public static synchronized void destoryRoom(Room room) {
        if (room == null) {
            return;
        }
        // Leaves first, so the whiteboard sees the user leave before the modules are disposed.
        room.leave(0);
        for (Module module : room.modules.values()) {
            module.dispose();
        }
        room.modules.clear();
        // A later obtain with this id creates a new Room; holders of this object keep a room with
        // no modules.
        rooms.remove(room.roomId);
    }

    public String getRoomId() {
        return roomId;
    }

    public int setOption(Option option, String value) {
        options.put(option, value);
        return AVDEngine.ERR_OK;
    }

    public String getOption(Option option) {
        return options.get(option);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Asks to join with the given user. The outcome comes through cb.onJoinResult: 0 on success,
     * ERR_NOT_INITIALIZED before the engine works, ERR_BAD_PARAM without a user id.
     */
    public int join(final User user, String password, final JoinResultListener cb) {
        final int result;
        // Checked at call time, so join must follow AVDEngine.init.
        if (!AVDEngine.instance().isWorking()) {
            result = AVDEngine.ERR_NOT_INITIALIZED;
        } else if (user == null || user.getUserId() == null || user.getUserId().isEmpty()) {
            result = AVDEngine.ERR_BAD_PARAM;
        } else {
            result = AVDEngine.ERR_OK;
        }
        // Set to connecting even when the result is already a failure; the outcome is applied on
        // the loop thread.
        connectionStatus = ConnectionStatus.connecting;
        AVDEngine.post(new Runnable() {
            @Override
            public void run() {
                // selfUser is set only here, so isJoined stays false, and module calls fail, until
                // this task runs.
                if (result == AVDEngine.ERR_OK) {
                    selfUser = user;
                    connectionStatus = ConnectionStatus.connected;
                } else {
                    connectionStatus = ConnectionStatus.connectFailed;
                }
                // cb hears the result before the listener hears the new connection status.
                if (cb != null) {
                    cb.onJoinResult(result);
                }
                if (listener != null) {
                    listener.onConnectionStatus(connectionStatus);
                }
            }
        });
        // Always ERR_OK; the outcome comes only through cb.
        return AVDEngine.ERR_OK;
    }

    public int leave(int reason) {
        // Uses modules.get rather than getModule, so leaving never creates a whiteboard.
        if (selfUser != null) {
            MWhiteboard board = (MWhiteboard) modules.get(Module.Type.MWhiteboard);
            if (board != null) {
                board.onUserLeave(selfUser);
            }
        }
        // Safe to call when not joined: it only sets closed. No callback is posted.
        selfUser = null;
        connectionStatus = ConnectionStatus.closed;
        return AVDEngine.ERR_OK;
    }

    public boolean isJoined() {
        return selfUser != null;
    }

    public User getSelfUser() {
        return selfUser;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Returns the room's module of the given type, creating it on first request.
     */
    public synchronized Module getModule(Module.Type type) {
        // Each type is created once per room. Returns null for screen and chat.
        Module module = modules.get(type);
        if (module == null) {
            switch (type) {
                case video:
                    module = new MVideo(this);
                    break;
                case audio:
                    module = new MAudio(this);
                    break;
                case svrlive:
                    module = new MSvrLive(this);
                    break;
                case MWhiteboard:
                    module = new MWhiteboard(this);
                    break;
                default:
                    return null;
            }
            modules.put(type, module);
        }
        return module;
    }

    /** Handle of the room's native live-service object. */
    long nativegetMSvrLive() {
        return handles.getAndIncrement();
    }

    /** Handle of the room's native whiteboard object. */
    long nativegetMWhiteboard() {
        return handles.getAndIncrement();
    }
}
