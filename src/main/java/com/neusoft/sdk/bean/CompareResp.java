/*
 * Carries the result of one face comparison: whether it passed, the request id returned for it,
 * and a message to show.
 */
package com.neusoft.sdk.bean;

/**
 * SI 人脸比对结果: 是否通过、请求号与提示
 */
public class CompareResp implements java.io.Serializable {

    private boolean pass;

    private String reqid;

    private String msg;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
