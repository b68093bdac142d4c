/*
 * Serializable holder for VoIP credentials (client id, password, SIP domain and VoIP number),
 * stored as strings with plain accessors and no validation, so any value never set stays null.
 */
package com.cynonex.xmeeting.entity.json;

import java.io.Serializable;

/**
 * 类说明    VoIp接口返回的model
 */

public class VoipEntity implements Serializable { // voip model
    /**
     * Pinned at 1, so older serialized copies still load after fields change; new fields then read
     * as null.
     */
    private static final long serialVersionUID = 1L;

    private String clientId;
    
    private String password;
    
    private String sipDomain; 
    
    private String voipNum;

    public String getClientId() {
        return clientId;
    }

    public String getPassword() {
        return password;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public String getVoipNum() {
        return voipNum;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }

    public void setVoipNum(String voipNum) {
        this.voipNum = voipNum;
    }

    @Override
    public String toString() {
        // clientId is left out of this text even though it is a field.
        return "VoipEntity [sipDomain=" + sipDomain + ", password=" + password + ", voipNum=" + voipNum + "]";
    }

}
