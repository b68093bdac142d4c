/*
 * Holds one product line in the drug cart: its store and merchant, display names, image, current
 * and previous price, quantity and three independent flags. Instances are grouped per store inside
 * CartStoreItemDate and listed flat in UserCartListResponseData. The order-setup list shows an
 * item only when both abled and check are true, so a checked item that cannot be bought is left
 * off the confirmation screen. The selected flag is separate from check, so toggling items in edit
 * mode does not change what goes to settlement.
 */
package com.neusoft.gopaynt.function.drugcart.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 药车中的一件商品
 */
public class CartProductListItem implements Serializable {

    private static final long serialVersionUID = 3822419175018409566L;

    /**
     * Text id of the cart entry itself, separate from the numeric product id, and matching the
     * cartitemid field of CartItemData.
     */
    private String cartitemid;// 药车条目id
    private int productid;// 商品id
    private String storeid;// 药店id
    private String storename;
    private String merchantid;// 商户id
    private String name;// 通用名
    private String fullname;// 全称
    private String brandname;// 品牌
    private String thumbnail;// 缩略图
    /**
     * Prices are BigDecimal so amounts keep exact decimal digits. The confirmation row prints
     * cityprice as the unit price next to the x-quantity text.
     */
    private BigDecimal cityprice;// 现价
    private BigDecimal oldcityprice;// 原价
    private int quantity;// 数量
    /**
     * The order-setup list includes the item only when both abled and check are true.
     */
    private boolean abled;// 是否可购买
    private boolean check;// 是否勾选结算
    private boolean selected;// 编辑模式下是否选中

    public String getCartitemid() {
        return cartitemid;
    }

    public void setCartitemid(String cartitemid) {
        this.cartitemid = cartitemid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public BigDecimal getCityprice() {
        return cityprice;
    }

    public void setCityprice(BigDecimal cityprice) {
        this.cityprice = cityprice;
    }

    public BigDecimal getOldcityprice() {
        return oldcityprice;
    }

    public void setOldcityprice(BigDecimal oldcityprice) {
        this.oldcityprice = oldcityprice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isAbled() {
        return abled;
    }

    public void setAbled(boolean abled) {
        this.abled = abled;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
