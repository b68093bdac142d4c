/*
 * Bundles the settlement view of the cart: a grand total, the per-store groups that
 * OrderSetupExpandableListAdapter renders, and coupons split into usable and unusable lists. No
 * field is initialised here, so each list is null until set.
 */
package com.neusoft.gopaynt.function.drugcart.data;

import com.neusoft.gopaynt.function.coupon.data.CouponCodeEntity;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 药车结算数据
 */
public class CartViewData implements Serializable {

    private static final long serialVersionUID = 1209738405510946602L;

    /**
     * The total across every store group, held separately from each group's subtotal rather than
     * computed here.
     */
    private BigDecimal total;// 总价
    private List<CartStoreItemDate> cartStoreList;
    private List<CouponCodeEntity> couponCodeList;// 可用优惠券
    private List<CouponCodeEntity> unCouponCodeList;// 不可用优惠券

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public List<CartStoreItemDate> getCartStoreList() {
        return cartStoreList;
    }

    public void setCartStoreList(List<CartStoreItemDate> cartStoreList) {
        this.cartStoreList = cartStoreList;
    }

    public List<CouponCodeEntity> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<CouponCodeEntity> couponCodeList) {
        this.couponCodeList = couponCodeList;
    }

    public List<CouponCodeEntity> getUnCouponCodeList() {
        return unCouponCodeList;
    }

    public void setUnCouponCodeList(List<CouponCodeEntity> unCouponCodeList) {
        this.unCouponCodeList = unCouponCodeList;
    }
}
