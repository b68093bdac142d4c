/*
 * Bundles VoIP login data (password, SIP domain, int state, user id and VoIP number) as public
 * fields that also have getters and setters, so code may read or write them either way; toString
 * renders all five.
 */
package com.cynonex.xmeeting.entity.json;

public class LoginVoipEntity { // voip model
    
    public String password;
    
    public String  sipDomain;
    
    /**
     * An int, so it reads 0 when never set, rather than null like the String fields.
     */
    public int state;
    
    public String userId;
    
    public String voipNum;

    public String getPassword() {
        return password;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public String getVoipNum() {
        return voipNum;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoipNum(String voipNum) {
        this.voipNum = voipNum;
    }

    @Override
    public String toString() {
        // The label in this output is VoipInfoEntity, not the class name, which matters when
        // searching logs for it.
        return "VoipInfoEntity [state=" + state + ", voipNum=" + voipNum + ", sipDomain=" + sipDomain + ", password="
                + password + ", userId=" + userId + "]";
    }

}
