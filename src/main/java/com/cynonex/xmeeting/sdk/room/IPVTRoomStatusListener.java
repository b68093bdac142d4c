/*
 * Callbacks for room events: entry with room details, a user joining with time, exit, and text
 * errors.
 */
package com.cynonex.xmeeting.sdk.room;

import com.cynonex.xmeeting.listener.BaseListener;

public interface IPVTRoomStatusListener extends BaseListener {

    void onEnterRoom(IPVTRoomInfo roomInfo);

    void onJoinUser(String userName, long joinTime);

    void onExitRoom();

    void onError(String errorMessage);

}
