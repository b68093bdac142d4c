/*
 * Line states, each mapped to an int code returned by getState; the codes rise in declaration
 * order but skip 1, 10 and 11.
 */
package com.cynonex.xmeeting.enums;

public enum LineStateEnum {
    
    STATUS_IDLE(0),
    STATUS_RINGING(2),
    STATUS_CALLING(3),
    STATUS_CONNECTED(4),
    STATUS_ONHOLD(5),
    STATUS_TRANSFERED(6),
    STATUS_ENDING(7),
    STATUS_FAILED(8),
    STATUS_TRANSFER(9),
    STATUS_RINGBACK(12);
    
    private int state;
    
    private LineStateEnum(int state) {
        this.state = state;
    }
    
    public int getState() {
        return state;
    }
}
