/*
 * Groups one store's cart items for settlement, together with the store's subtotal, freight text,
 * coupon eligibility and used coupon value. CartViewData holds a list of these groups.
 * OrderSetupExpandableListAdapter turns each one into a group row showing the store name, freight
 * and coupon text, and subtotal; the row's children are the abled and checked entries of
 * cartItemList.
 */
package com.neusoft.gopaynt.function.drugcart.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 结算时按药店分组的药车数据
 */
public class CartStoreItemDate implements Serializable {

    private static final long serialVersionUID = -8840517283364930118L;

    private String storeid;
    private String storename;
    private String merchantid;
    private BigDecimal subtotal;// 小计
    /**
     * Freight is kept as text, and the order-setup row shows "0" when it is null.
     */
    private String yf;// 运费
    private boolean isCouponAllowed;// 是否可用优惠券
    /**
     * Whole-number face value. The order-setup row adds coupon text only when it is above zero, so
     * 0 means no coupon was used.
     */
    private int couponValue;// 已用优惠券面值
    private List<CartProductListItem> cartItemList;

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public String getYf() {
        return yf;
    }

    public void setYf(String yf) {
        this.yf = yf;
    }

    public boolean getIsCouponAllowed() {
        return isCouponAllowed;
    }

    public void setIsCouponAllowed(boolean isCouponAllowed) {
        this.isCouponAllowed = isCouponAllowed;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public List<CartProductListItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<CartProductListItem> cartItemList) {
        this.cartItemList = cartItemList;
    }
}
