package com.cynonex.xmeeting.enums;

/**
 * Info message kinds sent to the meeting; they carry no code, so reordering changes ordinal().
 */
public enum SendInfoTypeEnum {
    
    /** Send MUTE_SELF */
    TYPE_MUTE_SELF,
    
    /** Send Hand */
    TYPE_HAND,
    
    /** Send Mute Meeting */
    TYPE_MUTE_MEETING,
    
    /** Send Mute User */
    TYPE_MUTE_USER,
    
    /** Send Host Meeting */
    TYPE_HOST_MEETING,
    
    /** Send Record */
    TYPE_RECORD,
    
    /** Send Start Conference */
    TYPE_START_CONF,
    
    /** Send set role */
    TYPE_SET_ROLE,
    
    /** Send other */
    TYPE_OTHER;
}
