/*
 * Serializable reply to a password check, holding a password string and the outcome.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 *  密码校验Res
 */
public class NtPasswordValidResponse  implements Serializable {

    private static final long serialVersionUID = 3289762687672598973L;

    private String password;     //密码
    /**
     * Boxed Boolean that is null when never set; unboxing it, as an if condition does, then throws
     * NullPointerException.
     */
    private Boolean validResult; //校验结果

    public Boolean getValidResult() {
        return validResult;
    }

    public void setValidResult(Boolean validResult) {
        this.validResult = validResult;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
