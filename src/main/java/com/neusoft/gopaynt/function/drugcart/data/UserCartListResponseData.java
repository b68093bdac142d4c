/*
 * Carries the cart list screen's data: all cart products in one flat list, plus the total price
 * and item count of the checked ones. Store grouping exists only through list order, so a store's
 * items can be found by comparing storeid with the neighbouring entries.
 */
package com.neusoft.gopaynt.function.drugcart.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 药车列表数据
 */
public class UserCartListResponseData implements Serializable {

    private static final long serialVersionUID = -5532807004912876671L;

    private List<CartProductListItem> list;// 药车商品, 同一药店的商品相邻
    private BigDecimal total;// 勾选商品总价
    private int count;// 勾选商品件数

    public List<CartProductListItem> getList() {
        return list;
    }

    public void setList(List<CartProductListItem> list) {
        this.list = list;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
