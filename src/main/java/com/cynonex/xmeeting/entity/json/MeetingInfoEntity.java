/*
 * Holds one meeting's details as Serializable data: almost every field is a String kept exactly as
 * set, with plain getters and setters and no parsing or checks. The one conversion is isOpenQA,
 * which turns the text flag into a boolean. Panelists appear twice, as the raw proPanelists string
 * and as a separate List of ProPanelists set through setMyProPanelists, and nothing here keeps the
 * two in sync. toString writes out every field for logging.
 */
package com.cynonex.xmeeting.entity.json;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明    会议信息。
 */

public class MeetingInfoEntity implements Serializable {
    /**
     * Kept at 1 so Java serialization accepts older streams after fields change; fields missing
     * from an older stream read back as null.
     */
    private static final long serialVersionUID = 1L;

    private String agenda;

    /**
     * Limits, durations and times below are stored as text; a caller needing numbers must parse
     * them itself, since no getter here converts them.
     */
    private String attendLimit;

    private String clazz;

    private String duration;

    private String endTime;

    private String fileSizeLimit;

    private String gmt;

    private String hostEmail;

    private String invitesList;

    private String isOpenQA; // 0：正常 1：打开QA

    private String isRegister;

    private String master;

    private String meetingNum;

    private String meetingTimeZone;

    private String micLimit;

    /**
     * needPassword and isRegister are raw strings with no boolean helper, unlike isOpenQA, so
     * callers compare their text directly.
     */
    private String needPassword;

    private String pstn;

    private String pstnUrl;

    private String registerCheckState;

    private String registerUrl;

    private String serialNum;

    private String showEndTime;

    private String showMeetingTime;

    private String showStartTime;

    private String startTime;

    private String status;

    private String theme;

    private String type;

    private String url;

    /**
     * Raw panelist text; getProPanelists returns it unchanged and it is never parsed into
     * mProPanelists here.
     */
    private String proPanelists;

    /**
     * Filled only through setMyProPanelists; ProPanelists is Serializable, but the List instance
     * itself must also be a Serializable implementation for this entity to serialize.
     */
    private List<ProPanelists> mProPanelists;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAgenda() {
        return agenda;
    }

    public String getAttendLimit() {
        return attendLimit;
    }

    public String getClazz() {
        return clazz;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFileSizeLimit() {
        return fileSizeLimit;
    }

    public String getGmt() {
        return gmt;
    }

    public String getHostEmail() {
        return hostEmail;
    }

    public String getInvitesList() {
        return invitesList;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public String getMaster() {
        return master;
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public String getMeetingTimeZone() {
        return meetingTimeZone;
    }

    public String getMicLimit() {
        return micLimit;
    }

    /**
     * The accessor name adds My and matches neither the field name mProPanelists nor
     * getProPanelists, which returns the raw string instead of the list.
     */
    public List<ProPanelists> getMyProPanelists() {
        return mProPanelists;
    }

    public String getNeedPassword() {
        return needPassword;
    }

    public String getProPanelists() {
        return proPanelists;
    }

    public String getPstn() {
        return pstn;
    }

    public String getPstnUrl() {
        return pstnUrl;
    }

    public String getRegisterCheckState() {
        return registerCheckState;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public String getShowMeetingTime() {
        return showMeetingTime;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTheme() {
        return theme;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Shares its name with the isOpenQA field; Java keeps field and method names apart, so this
     * reads the String field and returns a boolean.
     */
    public boolean isOpenQA() {
        // The emptiness check guards against null before equals is called. Only the exact text "1"
        // gives true; null, "", "0", " 1" or "true" all give false.
        if (!TextUtils.isEmpty(isOpenQA) && isOpenQA.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    public void setAttendLimit(String attendLimit) {
        this.attendLimit = attendLimit;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFileSizeLimit(String fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    public void setHostEmail(String hostEmail) {
        this.hostEmail = hostEmail;
    }

    public void setInvitesList(String invitesList) {
        this.invitesList = invitesList;
    }

    /**
     * Stores the text as given; it is only interpreted when isOpenQA reads it.
     */
    public void setIsOpenQA(String isOpenQA) {
    	this.isOpenQA=isOpenQA;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setMeetingNum(String meetingNum) {
        this.meetingNum = meetingNum;
    }

    public void setMeetingTimeZone(String meetingTimeZone) {
        this.meetingTimeZone = meetingTimeZone;
    }

    public void setMicLimit(String micLimit) {
        this.micLimit = micLimit;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getMyProPanelists.
     */
    public void setMyProPanelists(List<ProPanelists> mProPanelists) {
        this.mProPanelists = mProPanelists;
    }

    public void setNeedPassword(String needPassword) {
        this.needPassword = needPassword;
    }

    /**
     * Setting this string does not update mProPanelists; set the list separately when both are
     * needed.
     */
    public void setProPanelists(String proPanelists) {
        this.proPanelists = proPanelists;
    }

    public void setPstn(String pstn) {
        this.pstn = pstn;
    }

    public void setPstnUrl(String pstnUrl) {
        this.pstnUrl = pstnUrl;
    }

    public void setRegisterCheckState(String registerCheckState) {
        this.registerCheckState = registerCheckState;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public void setShowMeetingTime(String showMeetingTime) {
        this.showMeetingTime = showMeetingTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Includes both panelist forms; a non-null list prints each element through
        // ProPanelists.toString, while null fields print as "null".
        return "MeetingInfoEntity [agenda=" + agenda + ", status=" + status + ", theme=" + theme + ", attendLimit="
                + attendLimit + ", needPassword=" + needPassword + ", meetingNum=" + meetingNum + ", endTime="
                + endTime + ", showEndTime=" + showEndTime + ", url=" + url + ", master=" + master + ", pstnUrl="
                + pstnUrl + ", startTime=" + startTime + ", duration=" + duration + ", meetingTimeZone="
                + meetingTimeZone + ", fileSizeLimit=" + fileSizeLimit + ", showStartTime=" + showStartTime
                + ", micLimit=" + micLimit + ", serialNum=" + serialNum + ", invitesList=" + invitesList + ", pstn="
                + pstn + ", gmt=" + gmt + ", isRegister=" + isRegister + ", registerUrl=" + registerUrl + ", type="
                + type + ", isOpenQA=" + isOpenQA + ", hostEmail=" + hostEmail + ", showMeetingTime=" + showMeetingTime
                + ", registerCheckState=" + registerCheckState + ", clazz=" + clazz + ", mProPanelists="
                + mProPanelists + ", proPanelists=" + proPanelists + "]";
    }

}
