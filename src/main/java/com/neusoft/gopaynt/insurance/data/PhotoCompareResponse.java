/*
 * Reply of InsuranceNetOperate.getFaceToken and getFaceTokenLogout; token and reqId stay null
 * until deserialization or a setter fills them.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对 token 与请求号
 */
public class PhotoCompareResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String reqId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}
