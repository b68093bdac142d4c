/*
 * Carries three text values (conference number, host code and meeting serial number) through plain
 * getters and setters with no checks, so any field never set stays null.
 */
package com.cynonex.xmeeting.entity.json;

public class CreateInfo {
    
    private static final long serialVersionUID = 1L;
    
    private String confNum;
    
    private String hostCode;
    
    private String meetingSerNum;

    public String getConfNum() {
        return confNum;
    }

    public String getHostCode() {
        return hostCode;
    }

    public String getMeetingSerNum() {
        return meetingSerNum;
    }

    public void setConfNum(String confNum) {
        this.confNum = confNum;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public void setMeetingSerNum(String meetingSerNum) {
        this.meetingSerNum = meetingSerNum;
    }

    
}
