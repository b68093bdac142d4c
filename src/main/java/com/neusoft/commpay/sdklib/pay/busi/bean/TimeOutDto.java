/*
 * Serializable bean for a timer request made of a flag, an interval and a count. All three are
 * Strings, so the reader must parse interval and count itself and must handle null or non-numeric
 * text.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * H5 设置的定时回调: 标志、间隔秒数、次数
 */
public class TimeOutDto implements java.io.Serializable {

    private String flag;

    private String interval;

    private String count;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
