/*
 * A plain room record; status starts as rs_scheduled until a caller sets it, and toString prints
 * id, name and status.
 */
package cn.priladex.avd;

/**
 * Room description returned by the engine's room queries.
 */
public class RoomInfo {
    public enum RoomStatus {
        rs_scheduled, rs_opened, rs_locked, rs_closed
    }

    public String roomId;
    public String roomName;
    public RoomStatus status = RoomStatus.rs_scheduled;

    @Override
    public String toString() {
        return "RoomInfo{roomId='" + roomId + "', roomName='" + roomName + "', status=" + status + "}";
    }
}
