/*
 * Describes a coupon a pharmacy offers for claiming, as shown by CouponGetListAdapter, with id,
 * name, par value, minimum spend, end date and a claim status.
 */
package com.neusoft.gopaynt.function.coupon.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 药店可领取的优惠券
 */
public class CouponEntity implements Serializable {

    private static final long serialVersionUID = 8812300674196813440L;

    private Long id;
    private String name;// 名称
    private int parValue;// 面值
    /**
     * CouponGetListAdapter shows the no-threshold text when this is null and formats the amount
     * otherwise.
     */
    private BigDecimal minimumAmount;// 最低消费, null 为无门槛
    private String endDate;// 有效期至
    /**
     * The adapter treats only 1 as claimable and shows every other value as claimed.
     */
    private int status;// 1 可领取, 2 已领取

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParValue() {
        return parValue;
    }

    public void setParValue(int parValue) {
        this.parValue = parValue;
    }

    public BigDecimal getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(BigDecimal minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
