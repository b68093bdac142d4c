/*
 * Carries one line of a cart change request as a plain serializable bean: the cart entry, product,
 * store, quantity and whether the line is checked for settlement. The setters do no validation, so
 * quantity can be zero or negative as set.
 */
package com.neusoft.gopaynt.function.drugcart.data;

import java.io.Serializable;

/**
 * 药车修改请求的一项
 */
public class CartItemData implements Serializable {

    /**
     * A fixed version id, so serialized copies can be read back only by a class with the same
     * number.
     */
    private static final long serialVersionUID = 7006191851707427334L;

    /**
     * Kept as text while the product id is an int, matching the cartitemid field of
     * CartProductListItem.
     */
    private String cartitemid;
    private int productid;
    private String storeid;
    private int quantity;
    private boolean check;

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

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
