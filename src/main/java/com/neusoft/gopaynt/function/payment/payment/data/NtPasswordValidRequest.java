/*
 * Serializable request bean for a password check that holds its three inputs as plain strings; the
 * setters store them as given, with no trimming or validation.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * 南通密码验证Req
 */
public class NtPasswordValidRequest  implements Serializable {

    /**
     * A fixed UID, so deserialization accepts streams written with this value.
     */
    private static final long serialVersionUID = -4472453906962938959L;

    private String personId;                  //身份证号
    private String signNo;                    //签约号
    private String password;                  //密码

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
