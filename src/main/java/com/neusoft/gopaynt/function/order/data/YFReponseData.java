/*
 * Pairs a store id with its freight amount and is used as the entry type of OrderRequestData
 * storeFreight.
 */
package com.neusoft.gopaynt.function.order.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 药店运费
 */
public class YFReponseData implements Serializable {

    private static final long serialVersionUID = 4477129014552013417L;

    private String storeid;
    /**
     * BigDecimal keeps the amount exact; it is null until set, which is not the same as zero
     * freight.
     */
    private BigDecimal yf;// 运费

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public BigDecimal getYf() {
        return yf;
    }

    public void setYf(BigDecimal yf) {
        this.yf = yf;
    }
}
