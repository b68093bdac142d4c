/*
 * Body for InsuranceNetOperate.getFaceToken and getFaceTokenLogout, which reply with
 * PhotoCompareResponse. Every field is a plain string, null until set, with no allowed values
 * fixed by this class.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 申请人脸比对 token 的请求
 */
public class PhotoCompareRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The type, business and client fields are passed through as given; this class keeps no list
     * of valid codes.
     */
    private String apiType;
    private String bizId;
    private String businessType;
    private String clientType;
    /**
     * idType and idNumber are separate fields, so any pairing rule between them lies outside this
     * bean.
     */
    private String idNumber;
    private String idType;
    private String name;

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
