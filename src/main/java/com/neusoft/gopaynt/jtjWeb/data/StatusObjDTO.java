/*
 * Status bean whose code defaults to 0 and errormsg to null until set.
 */
package com.neusoft.gopaynt.jtjWeb.data;

import com.alibaba.fastjson.JSON;

/**
 * 回传给网页的请求状态；toString 为 JSON（code、errormsg）
 */
public class StatusObjDTO {

    private int code;
    private String errormsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so the output keys are code and errormsg.
        return JSON.toJSONString(this);
    }
}
