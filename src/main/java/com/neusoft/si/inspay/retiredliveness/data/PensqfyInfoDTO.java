/*
 * Serializable bean that carries one qualification record as strings plus an extra map. Its
 * accessors only read and write fields, so no time or status value is parsed or checked here.
 */
package com.neusoft.si.inspay.retiredliveness.data;

import java.util.Map;

/**
 * 养老待遇资格认证信息: 流水号、认证状态 (1 已认证)、认证期间 (起止时间、格式、间隔)、下次认证时间、扩展信息
 */
public class PensqfyInfoDTO implements java.io.Serializable {

    private String sn;

    /**
     * Kept as text, so code that checks for the authenticated state compares with the string "1".
     */
    private String status;

    private String timeStart;

    private String timeEnd;

    private String timeFormat;

    private String timeBetween;

    private String next;

    /**
     * The setter keeps the caller's map itself, so later changes to that map show through getExt;
     * the field is null until set.
     */
    private Map<String,String> ext;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeBetween() {
        return timeBetween;
    }

    public void setTimeBetween(String timeBetween) {
        this.timeBetween = timeBetween;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public Map<String,String> getExt() {
        return ext;
    }

    public void setExt(Map<String,String> ext) {
        this.ext = ext;
    }
}
