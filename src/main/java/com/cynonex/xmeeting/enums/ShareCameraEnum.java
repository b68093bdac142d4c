package com.cynonex.xmeeting.enums;

/**
 * Camera sharing states; closing by host and closing by self are separate constants.
 */
public enum ShareCameraEnum {
    
    /** Close camera by host */
    STATE_CLOSE_CAMERA_BY_HOST,
    
    /** Close camera by self */
    STATE_CLOSE_CAMERA_BY_SELF,
    
    /** Open camera */
    STATE_OPEN_CAMERA;
}
