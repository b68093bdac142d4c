/*
 * Describes a coupon the user holds, identified by its code and tied to a merchant and store name,
 * with the par value, minimum spend and end date. The selected flag records whether the coupon is
 * chosen for use, and StoreCouponRelation carries the same code paired with a store id.
 */
package com.neusoft.gopaynt.function.coupon.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 用户已领取的优惠券 (券码)
 */
public class CouponCodeEntity implements Serializable {

    private static final long serialVersionUID = -1630271128830470045L;

    private String code;// 券码
    private String name;
    private String merchantid;// 商户id
    private String storename;
    /**
     * Par value is a whole int while minimumAmount is a BigDecimal, so comparing them needs a
     * conversion.
     */
    private int parValue;// 面值
    private BigDecimal minimumAmount;// 最低消费, null 为无门槛
    private String endDate;// 有效期至
    /**
     * A primitive, so a new instance starts unselected.
     */
    private boolean selected;// 是否选用

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
