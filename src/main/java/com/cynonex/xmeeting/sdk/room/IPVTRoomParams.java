/*
 * Mutable settings for entering a room: id, layout, password, host code and whether to record.
 */
package com.cynonex.xmeeting.sdk.room;

public class IPVTRoomParams {
    public String roomId;
    public Layout layout;
    public String roomPassword;
    public String hostCode;
    public boolean record;

    public enum Layout {

        TILE_1x2("a"), TILE_2x2("b"), TILE_3x3("c"),
        TILE_4x4("d"), TILE_5x5("e"), TILE_6x6("f"), TILE_7x7("g"),

        FOCUS_1x3("1"), FOCUS_1x5("2"), FOCUS_1x7("3"), FOCUS_SOLO("4"),

        SPEAKER("speaker"), AUTO("0");

        String mValue;

        Layout(String value) {
            mValue = value;
        }

        /**
         * Returns the code string fixed at construction, e.g. TILE_3x3 yields "c", FOCUS_SOLO
         * yields "4" and AUTO yields "0".
         */
        public String getValue() {
            return mValue;
        }
    }
}
