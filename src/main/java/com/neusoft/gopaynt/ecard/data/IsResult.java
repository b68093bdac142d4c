/*
 * Wraps one yes/no value behind a getter and setter; a fresh instance reads false until set.
 */
package com.neusoft.gopaynt.ecard.data;

import java.io.Serializable;

/**
 * 是否结果（如医保系统是否已有临时卡）
 */
public class IsResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
