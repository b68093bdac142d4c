/*
 * Holds one time interval within a schedule, tied to it by scheduleId, with begin and end times as
 * HH:mm strings and the count of remaining slots.
 */
package com.neusoft.gopaynt.function.doctor.data;

import java.io.Serializable;

/**
 * 排班下的就诊时段
 */
public class HisTimeIntervalEntity implements Serializable {

    private static final long serialVersionUID = -5519733076482212386L;

    private Long id;// 时段id
    private Long scheduleId;
    /**
     * HH:mm strings compare correctly as text, so "08:30" sorts before "14:00" without parsing, as
     * long as hours keep two digits.
     */
    private String beginTime;// 开始时间 HH:mm
    private String endTime;// 结束时间 HH:mm
    private int regLmt;// 剩余号源数

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRegLmt() {
        return regLmt;
    }

    public void setRegLmt(int regLmt) {
        this.regLmt = regLmt;
    }
}
