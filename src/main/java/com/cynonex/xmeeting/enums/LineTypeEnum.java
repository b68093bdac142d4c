package com.cynonex.xmeeting.enums;

/**
 * Line event kinds; they carry no explicit code, so renaming or reordering changes name() and
 * ordinal().
 */
public enum LineTypeEnum {
    
    /** Line none */
    TYPE_NONE,
    
    /** Line call */
    TYPE_CALL,
    
    /** Line invided request */
    TYPE_VIDEO_INVIDEO,
    
    /** Line invided request response */
    TYPE_VIDEO_INVIDEO_ACK,
    
    /** Line exit code */
    TYPE_EXIT_CODE,
    
    /** Line parse xml */
    TYPE_PARSE_XML,
    
    /** Line message */
    TYPE_MSG,
    
    /** Line present request */
    TYPE_PRESENT_REQUEST,
    
    /** Line send result */
    TYPE_SEND_RESULTE,
    
    /** Line send MSG RTN */
    SEND_MSG_RTN,
    
    /** Line send video max size */
    TYPE_SEND_VIDEO_MAX_SIZE;
}
