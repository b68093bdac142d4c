/*
 * Creates and joins the meeting room as a singleton service. getInstance(RoomParams) stores the
 * room id and user name. init obtains the room; if none is returned it posts Room_obtainFailure
 * with -1 and stops. Otherwise it enables DTLS media and joins with a generated user id, the
 * supplied name or a second generated id, and the join callback from CallbackManager. getRoom
 * hands the room to MeetingManager, and dispose destroys the room and drops the parameters.
 */
package cn.priladex.common_base.service;

import cn.priladex.avd.Room;
import cn.priladex.avd.User;
import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.RxBus;
import cn.priladex.common_base.util.StringUtils;

public class RoomManager implements IBaseService {
    private Room room;
    /**
     * Static so getInstance(RoomParams) can set it before init; dispose nulls it, so each new room
     * needs new parameters.
     */
    private static RoomParams roomParams;

    private RoomManager() {
    }

    private static class Builder {
        private static final RoomManager INSTANCE = new RoomManager();
    }

    public static RoomManager getInstance() {
        return Builder.INSTANCE;
    }

    public static RoomManager getInstance(RoomParams roomParams) {
        RoomManager.roomParams = roomParams;
        return Builder.INSTANCE;
    }

    @Override
    public void init() {
        room = Room.obtain(roomParams.getRoomId());
        if (room == null) {
            RxBus.getInstance().post(
                    new RxBusMsgObj(RxBusMsgObj.MsgTag.Room_obtainFailure, -1));
            return;
        }
        room.setOption(Room.Option.ro_media_use_dtls, "true");

        // Each init uses a fresh UUID as the user id. An empty or missing name is replaced by
        // another UUID, so the display name is never empty.
        User user = new User(StringUtils.getUUID(),
                StringUtils.isNotEmpty(roomParams.getUserName()) ? roomParams.userName : StringUtils.getUUID(), "");
        room.join(user, "", CallbackManager.getInstance().getRoomJoinCallback());
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public void dispose() {
        Room.destoryRoom(room);
        roomParams = null;
    }

    public static class RoomParams {
        private String roomId;
        private String userName;

        public RoomParams(String roomId) {
            this.roomId = roomId;
        }

        public RoomParams(String roomId, String userName) {
            this.roomId = roomId;
            this.userName = userName;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
