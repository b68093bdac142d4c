/*
 * Response body of CommFaceNetInf.getSyncFaceConfig. It has the same fields as AsyncConfigBean
 * without access, with plain getters and setters.
 */
package com.neusoft.sdk.bean;

public class SyncConfigBean {
    private String scope;
    private String sdk;
    private String act;
    /**
     * Reads 0 when never set, while the String fields read null.
     */
    private int act_num;
    private String act_list;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getAct_num() {
        return act_num;
    }

    public void setAct_num(int act_num) {
        this.act_num = act_num;
    }

    public String getAct_list() {
        return act_list;
    }

    public void setAct_list(String act_list) {
        this.act_list = act_list;
    }
}
