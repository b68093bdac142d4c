/*
 * Reads a payment result map into three strings and gives back the status and result through
 * getters.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.util.Map;

/**
 * 支付宝 payV2 的同步返回：resultStatus（9000 为成功）、result、memo。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Picks out the three known keys and ignores any others; a null map, or a map without a given
     * key, leaves that field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // memo has no getter and appears only here. For example, a map with resultStatus 9000 and
        // memo x gives "resultStatus={9000};memo={x};result={null}".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
