/*
 * Reply of InsuranceNetOperate.getFaceResult. result is an int, so when it is never set it reads
 * 0, which the rule above counts as not passed.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对结果：result 大于 0 为通过，reason 为失败原因
 */
public class PhotoCompareResultResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private String reason;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
