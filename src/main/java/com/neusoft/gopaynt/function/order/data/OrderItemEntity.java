/*
 * One product line inside an order: product id, store and product names, thumbnail reference,
 * price and quantity, all stored and read through plain accessors.
 */
package com.neusoft.gopaynt.function.order.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单中的一件商品
 */
public class OrderItemEntity implements Serializable {

    private static final long serialVersionUID = 5904458713170063011L;

    /**
     * productid and quantity are ints, so they read 0 when never set, while the String and
     * BigDecimal fields read null.
     */
    private int productid;
    private String storename;
    private String fullname;
    private String thumbnail;
    /**
     * price is a BigDecimal and stays null if never set, so a caller multiplying it by quantity
     * must handle null first.
     */
    private BigDecimal price;
    private int quantity;

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
