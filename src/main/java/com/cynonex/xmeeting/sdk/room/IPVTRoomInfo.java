/*
 * Mutable holder of a room's id, serial number and host code.
 */
package com.cynonex.xmeeting.sdk.room;

public class IPVTRoomInfo {
    public String roomId;
    public String roomSerialNumber;
    public String hostcode;
}
